package com.ls.volley;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * NetworkImageView-like ImageView: loads an image through Volley, with placeholder and error
 * images, an optional resize target and an observer of the result.
 * 
 */
public class VolleyImageView extends ImageView {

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
    boolean mResizeToViewSize;

    /**
     * False while the view shows an image set by other means, so no network image replaces it.
     */
    private boolean mShouldLoadImage = true;

    /** We only want to load bitmap once. */
    private boolean wasLoadedBitmapSeted;
    private ResponseObserver mObserver;

    public VolleyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyImageView(Context context) {
        super(context);
    }


    /**
     * Callback notified when loading an image into this view succeeds or fails.
     */
    public interface ResponseObserver {
        public void onError(VolleyImageView view);

        public void onSuccess(VolleyImageView view);
    }

    /**
     * May be null. Both callbacks check it before notifying.
     */
    public void setResponseObserver(ResponseObserver observer) {
        mObserver = observer;
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link VolleyImageView#setDefaultImageResId(int)} on the view.
     *
     * NOTE: If applicable, {@link VolleyImageView#setDefaultImageResId(int)} and
     * {@link VolleyImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url               The URL that should be loaded into this ImageView.
     * @param imageLoader       ImageLoader that will be used to make the request.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, false);
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that calling this will
     * immediately either set the cached image (if available) or the default image specified by
     * {@link VolleyImageView#setDefaultImageResId(int)} on the view.
     *
     * NOTE: If applicable, {@link VolleyImageView#setDefaultImageResId(int)} and
     * {@link VolleyImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url              The URL that should be loaded into this ImageView.
     * @param imageLoader      ImageLoader that will be used to make the request.
     * @param resizeToViewSize Indicates if the loaded image should be resized to the size of this view.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean resizeToViewSize) {
        mShouldLoadImage = true;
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
    public void setImageUrl(String url, ImageLoader imageLoader, int width, int height) {
        mShouldLoadImage = true;
        mUrl = url;
        mImageLoader = imageLoader;
        mResizeWidth = width;
        mResizeHeigh = height;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    public void setShouldLoadImage(boolean theShouldLoadImage) {
        mShouldLoadImage = theShouldLoadImage;
    }

    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        if (!mShouldLoadImage) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // Layout params are null until the view has a parent.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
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

        ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 0 means no error image, so the current content stays.
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
                // A cleared flag lets the next layout pass retry the URL.
                wasLoadedBitmapSeted = false;

                if (mObserver != null) {
                    mObserver.onError(VolleyImageView.this);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                // If this was an immediate response that was delivered inside of a layout
                // pass do not set the image immediately as it will trigger a requestLayout
                // inside of a layout. Instead, defer setting the image by posting back to
                // the main thread.
                if (isImmediate && isInLayoutPass) {
                    // Runs on the main thread after the current layout pass, where setImage can
                    // safely request a new layout.
                    post(new Runnable() {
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
                    setImageBitmap(response.getBitmap());
                    wasLoadedBitmapSeted = true;
                } else if (mDefaultImageId != 0) {
                    setImageResource(mDefaultImageId);
                    wasLoadedBitmapSeted = false;
                }

                // Success is reported only when the flag ends up set, never for placeholder
                // responses.
                if (mObserver != null && wasLoadedBitmapSeted) {
                    mObserver.onSuccess(VolleyImageView.this);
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
            setImageResource(mDefaultImageId);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout gives real bounds, so loads deferred by the zero-size check start here.
        // true makes immediate responses post instead of setting the image during layout.
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it.
            mImageContainer.cancelRequest();
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

}
