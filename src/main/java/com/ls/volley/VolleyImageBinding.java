package com.ls.volley;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * One view's image loaded through Volley: the URL, the placeholder and error images, the resize
 * target and the request in flight. VolleyScalableImageView and VolleyImageView each show what it
 * loads in their own way.
 */
abstract class VolleyImageBinding {

    private final View mView;

    /** The URL of the network image to load */
    private String mUrl;

    /**
     * Resource ID of the image to be used as a placeholder until the network
     * image is loaded.
     */
    private int mDefaultImageId;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    private int mErrorImageId;

    /** Local copy of the ImageLoader. */
    private ImageLoader mImageLoader;

    /** Current ImageContainer. (either in-flight or finished) */
    private ImageLoader.ImageContainer mImageContainer;
    /**
     * Resize target in pixels. Both must be greater than 0 for a sized request, otherwise the full
     * image is requested.
     */
    private int mResizeWidth;
    private int mResizeHeigh;
    /**
     * When true, every load attempt overwrites the resize target with the current view size.
     */
    private boolean mResizeToViewSize;

    /** We only want to load bitmap once. */
    private boolean wasLoadedBitmapSeted;

    VolleyImageBinding(View theView) {
        mView = theView;
    }

    /** Shows the loaded image. */
    protected abstract void showBitmap(Bitmap theBitmap);

    /** Shows the placeholder or the error image. */
    protected abstract void showResource(int theResId);

    protected abstract void onError();

    protected abstract void onSuccess();

    void setImageUrl(String url, ImageLoader imageLoader, boolean resizeToViewSize) {
        mUrl = url;
        mImageLoader = imageLoader;
        mResizeToViewSize = resizeToViewSize;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    /**
     * If mResizeToViewSize is still true from an earlier call, the view size replaces these
     * dimensions on the next load attempt.
     */
    void setImageUrl(String url, ImageLoader imageLoader, int width, int height) {
        mUrl = url;
        mImageLoader = imageLoader;
        mResizeWidth = width;
        mResizeHeigh = height;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = mView.getWidth();
        int height = mView.getHeight();

        // Layout params are null until the view has a parent.
        boolean isFullyWrapContent = mView.getLayoutParams() != null
                && mView.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && mView.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
        // if the view's bounds aren't known yet, and this is not a wrap-content/wrap-content
        // view, hold off on loading the image.
        if (width == 0 && height == 0 && !isFullyWrapContent) {
            return;
        }

        // For example, a 720x1280 view requests a 720x1280 decode. A zero dimension fails the
        // check before the request, so the full size is loaded.
        if (mResizeToViewSize) {
            mResizeWidth = width;
            mResizeHeigh = height;
        }

        // if the URL to be loaded in this view is empty, cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            // A matching URL is skipped only after its bitmap was shown. After an error or a
            // placeholder-only response, the same URL is requested again.
            if (wasLoadedBitmapSeted && mImageContainer.getRequestUrl().equals(mUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it 
                // if we have another request.
                mImageContainer.cancelRequest();
                // The placeholder is shown while the replacement request is in flight.
                setDefaultImageOrNull();
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new image
        // from the network.
        ImageLoader.ImageContainer newContainer;
        wasLoadedBitmapSeted = false;

        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 0 means no error image, so the current content stays.
                if (mErrorImageId != 0) {
                    showResource(mErrorImageId);
                }
                // A cleared flag lets the next layout pass retry the URL.
                wasLoadedBitmapSeted = false;

                onError();
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // If this was an immediate response that was delivered inside of a layout
                // pass do not set the image immediately as it will trigger a requestLayout
                // inside of a layout. Instead, defer setting the image by posting back to
                // the main thread.
                if (isImmediate && isInLayoutPass) {
                    // Runs on the main thread after the current layout pass, where the image can
                    // safely request a new layout.
                    mView.post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }

                // A bitmap is applied only while the flag is clear. A response without a bitmap,
                // such as the immediate reply on a cache miss, shows the placeholder and clears
                // the flag.
                if (response.getBitmap() != null && !wasLoadedBitmapSeted) {
                    showBitmap(response.getBitmap());
                    wasLoadedBitmapSeted = true;
                } else if (mDefaultImageId != 0) {
                    showResource(mDefaultImageId);
                    wasLoadedBitmapSeted = false;
                }

                // Success is reported only when the flag ends up set, never for placeholder
                // responses.
                if (wasLoadedBitmapSeted) {
                    onSuccess();
                }
            }
        };

        if (mResizeWidth > 0 && mResizeHeigh > 0) {
            newContainer = mImageLoader.get(mUrl, listener, mResizeWidth, mResizeHeigh);
        } else {
            newContainer = mImageLoader.get(mUrl, listener);
        }
        mImageContainer = newContainer;
    }

    /**
     * When mDefaultImageId is 0, nothing is changed and the current image remains.
     */
    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            showResource(mDefaultImageId);
        }
    }

    /** For a view taken off the window. */
    void cancelRequest() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it.
            mImageContainer.cancelRequest();
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
    }
}
