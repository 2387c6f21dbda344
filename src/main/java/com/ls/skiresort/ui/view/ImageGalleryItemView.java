/*
 * Builds one Gallery cell in code: a centered caption above an image, both filling the cell's
 * width. The caller supplies the typeface. Callers fill it in through setImage and setCaption, or
 * work on the image view directly.
 */
package com.ls.skiresort.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;

@SuppressLint("ViewConstructor")
public class ImageGalleryItemView extends LinearLayout {

    /**
     * TextView.setTextSize(float) reads this value in scaled pixels.
     */
    private static final float TEXT_SIZE = 16;

    private final TextView titleView;
    private final ImageView thumbView;

    public ImageGalleryItemView(Context context, Typeface localTypeface) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);

        titleView = new TextView(context);
        titleView.setTextSize(TEXT_SIZE);
        titleView.setTextColor(getResources().getColor(R.color.text_color));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTypeface(localTypeface);

        thumbView = new ImageView(context);
        // FIT_CENTER keeps the image's aspect ratio and centers it in the space it gets.
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(thumbView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Gallery.LayoutParams is needed because this view becomes a direct child of a Gallery.
        setLayoutParams(new Gallery.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImage(Drawable theDrawable) {
        thumbView.setImageDrawable(theDrawable);
    }

    public void setCaption(String theCaption) {
        titleView.setText(theCaption);
    }

    /**
     * Gives callers the raw ImageView, for example to load an image into it outside setImage.
     */
    public ImageView getThumbnailView() {
        return thumbView;
    }
}
