/*
 * Draws the loaded image through a circular clip. onDraw rebuilds the clip from the current size
 * on each draw, so a resize needs no extra handling.
 */
package com.ls.volley;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A VolleyImageView that shows its image cut to the largest centred circle.
 */
public class VolleyCircleImageView extends VolleyImageView {

    private final Path clip = new Path();

    public VolleyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VolleyCircleImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // For a 200x100 view, the centre is (100, 50) and the radius is 50.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the image drawn by super.onDraw.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
