package com.ls.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Very basic NetworkImageView-like view built on SubsamplingScaleImageView.
 * 
 * Loads an image through Volley into a scaling image view.
 * 
 */
public class VolleyScalableImageView extends SubsamplingScaleImageView {

    /** The image loaded through Volley, shown in this view. */
    private final VolleyImageBinding mBinding = new VolleyImageBinding(this) {
        @Override
        protected void showBitmap(Bitmap theBitmap) {
            setImage(ImageSource.bitmap(theBitmap));
        }

        @Override
        protected void showResource(int theResId) {
            setImage(ImageSource.resource(theResId));
        }

        @Override
        protected void onError() {
            if (mObserver != null) {
                mObserver.onError(VolleyScalableImageView.this);
            }
        }

        @Override
        protected void onSuccess() {
            if (mObserver != null) {
                mObserver.onSuccess(VolleyScalableImageView.this);
            }
        }
    };
    private ResponseObserver mObserver;

    public VolleyScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyScalableImageView(Context context) {
        super(context);
    }


    /**
     * Callback notified when loading an image into this view succeeds or fails.
     */
    public interface ResponseObserver {
        public void onError(VolleyScalableImageView view);

        public void onSuccess(VolleyScalableImageView view);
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
     * {@link VolleyScalableImageView#setDefaultImageResId(int)} on the view.
     *
     * NOTE: If applicable, {@link VolleyScalableImageView#setDefaultImageResId(int)} and
     * {@link VolleyScalableImageView#setErrorImageResId(int)} should be called prior to calling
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
     * {@link VolleyScalableImageView#setDefaultImageResId(int)} on the view.
     *
     * NOTE: If applicable, {@link VolleyScalableImageView#setDefaultImageResId(int)} and
     * {@link VolleyScalableImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url              The URL that should be loaded into this ImageView.
     * @param imageLoader      ImageLoader that will be used to make the request.
     * @param resizeToViewSize Indicates if the loaded image should be resized to the size of this view.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean resizeToViewSize) {
        mBinding.setImageUrl(url, imageLoader, resizeToViewSize);
    }

    /**
     * If mResizeToViewSize is still true from an earlier call, the view size replaces these
     * dimensions on the next load attempt.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, int width, int height) {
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first layout gives real bounds, so loads deferred by the zero-size check start here.
        // true makes immediate responses post instead of setting the image during layout.
        mBinding.loadImageIfNecessary(true);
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
