package com.ls.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

/**
 * NetworkImageView-like ImageView: loads an image through Volley, with placeholder and error
 * images, an optional resize target and an observer of the result.
 * 
 */
public class VolleyImageView extends ImageView {

    /**
     * False while the view shows an image set by other means, so no network image replaces it.
     */
    private boolean mShouldLoadImage = true;

    /** The image loaded through Volley, shown in this view. */
    private final VolleyImageBinding mBinding = new VolleyImageBinding(this) {
        @Override
        protected void showBitmap(Bitmap theBitmap) {
            setImageBitmap(theBitmap);
        }

        @Override
        protected void showResource(int theResId) {
            setImageResource(theResId);
        }

        @Override
        protected void onError() {
            if (mObserver != null) {
                mObserver.onError(VolleyImageView.this);
            }
        }

        @Override
        protected void onSuccess() {
            if (mObserver != null) {
                mObserver.onSuccess(VolleyImageView.this);
            }
        }
    };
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
     * Loads the URL into this view at the image's own size, as
     * {@link VolleyScalableImageView#setImageUrl(String, ImageLoader)} does.
     */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, false);
    }

    /**
     * Loads the URL into this view, resized to the view's size when resizeToViewSize is true.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean resizeToViewSize) {
        mShouldLoadImage = true;
        mBinding.setImageUrl(url, imageLoader, resizeToViewSize);
    }

    /**
     * If mResizeToViewSize is still true from an earlier call, the view size replaces these
     * dimensions on the next load attempt.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, int width, int height) {
        mShouldLoadImage = true;
        mBinding.setImageUrl(url, imageLoader, width, height);
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        mBinding.setDefaultImageResId(defaultImage);
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        mBinding.setErrorImageResId(errorImage);
    }

    public void setShouldLoadImage(boolean theShouldLoadImage) {
        mShouldLoadImage = theShouldLoadImage;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout gives real bounds, so loads deferred by the zero-size check start here.
        // true makes immediate responses post instead of setting the image during layout.
        if (mShouldLoadImage) {
            mBinding.loadImageIfNecessary(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mBinding.cancelRequest();
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

}
