/*
 * Overrides measuring so that the height follows the loaded drawable's aspect ratio at whatever
 * width the parent offers.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ls.volley.VolleyImageView;

/**
 * A network image as wide as its parent allows, with the height that keeps the image's
 * proportions.
 */
public class StretchableImageView extends VolleyImageView {

    public StretchableImageView(Context context) {
        super(context);
    }

    public StretchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // With no drawable, or no positive intrinsic width, the ratio cannot be computed, so
        // normal measuring applies.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates. For example, width 1080 with a 400×300 image gives
        // 1080*300/400 = 810.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
