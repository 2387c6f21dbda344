/*
 * A Drawable that stretches a StrokePicture from its intrinsic size to the drawable bounds and
 * draws it clipped to those bounds. A null picture draws nothing.
 */
package com.ls.strokeimage;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class StrokeDrawable extends Drawable {

    private StrokePicture picture;

    public StrokeDrawable(StrokePicture thePicture) {
        picture = thePicture;
    }

    @Override
    public void draw(Canvas canvas) {

        if (picture == null) {
            return;
        }

        Rect bounds = getBounds();

        // Example: a 100x50 picture in 200x200 bounds gives scale factors 2 and 4.
        float scaleFactorX = ((float) bounds.width()) / getIntrinsicWidth();
        float scaleFactorY = ((float) bounds.height()) / getIntrinsicHeight();

        // save and restore undo the clip, translate and scale, so the caller's canvas comes back
        // unchanged.
        canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(bounds.left, bounds.top);
        canvas.scale(scaleFactorX, scaleFactorY);

        picture.drawStrokePicture(canvas);

        canvas.restore();
    }

    public StrokePicture getPicture() {

        return picture;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT tells the framework that pixels outside the strokes may show what lies
        // beneath.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return picture.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return picture.getHeight();
    }

}
