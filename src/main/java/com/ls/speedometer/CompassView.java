/*
 * Draws a needle made of two triangles, a red one toward north and a dark grey one opposite,
 * rotated about the view's centre. updateDirection stores the heading and invalidates, so onDraw
 * repaints with the new rotation. stopCompass resets the heading to 0.
 */
package com.ls.speedometer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A compass needle pointing north for the device's heading. Once stopped it points up until the
 * next heading arrives.
 */
public class CompassView extends View {

    private final Paint northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint southPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path needle = new Path();
    /**
     * The last heading in degrees, 0 until the first update.
     */
    private float azimuth;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        northPaint.setColor(Color.RED);
        southPaint.setColor(Color.DKGRAY);
    }

    /**
     * The heading in degrees clockwise from north.
     */
    public void updateDirection(float theAzimuth) {
        azimuth = theAzimuth;
        invalidate();
    }

    public void stopCompass() {
        updateDirection(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The needle reaches 90% of the way to the nearer edge. For example, a 200×300 view gives
        // cx 100, cy 150 and length 90.
        float length = Math.min(cx, cy) * 0.9f;
        // Half the base width, a fifth of the length: 18 px in the example above.
        float half = length / 5;
        canvas.save();
        // Rotating by the negative heading turns the canvas counter-clockwise. At heading 90
        // (facing east), the red tip points left, toward north.
        canvas.rotate(-azimuth, cx, cy);
        // One Path is reused for both halves, so it is reset before each.
        needle.reset();
        needle.moveTo(cx, cy - length);
        needle.lineTo(cx - half, cy);
        needle.lineTo(cx + half, cy);
        needle.close();
        canvas.drawPath(needle, northPaint);
        needle.reset();
        needle.moveTo(cx, cy + length);
        needle.lineTo(cx - half, cy);
        needle.lineTo(cx + half, cy);
        needle.close();
        canvas.drawPath(needle, southPaint);
        // Undoes the rotation so later drawing on this canvas is not turned.
        canvas.restore();
    }
}
