/*
 * Draws a path bit by bit across repeated calls. Each performDraw strokes the part gathered so
 * far, then adds the next stepLength of the current contour. After the last contour it reports
 * false.
 */
package com.ls.strokeimage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;

public class PathDrawingAnimation {

    private static final float DEF_STEP_LENGTH = 10;
    private float stepLength = DEF_STEP_LENGTH;


    private Paint paint;

    private float currentPosition;
    private PathMeasure measure;

    private Path buffer;
    private Path cache;

    public PathDrawingAnimation() {
        buffer = new Path();
        measure = new PathMeasure();
        cache = new Path();
    }

    public PathDrawingAnimation(Path thePath, Paint thePaint) {
        this();
        setPath(thePath, thePaint);
    }

    public void setPath(Path thePath, Paint thePaint) {
        // Contours are measured as closed (forceClosed true), so each one includes its closing
        // edge.
        measure.setPath(thePath, true);
        paint = thePaint;
        cache.reset();
        currentPosition = 0;
    }

    public void setStepLength(float stepLength) {
        this.stepLength = stepLength;
    }

    public float getStepLength() {
        return stepLength;
    }

    /**
     * Each call draws only the segments gathered by earlier calls; the segment added now shows on
     * the next call. Example: a contour of length 25 with a step of 10 adds 0–10, 10–20 and 20–25,
     * then getSegment fails at 30. The position resets to 0 and the next contour begins; false is
     * returned when none is left. The cache is not cleared between contours.
     */
    public boolean performDraw(Canvas theCanvas, RectF boundstToInvalidate) {
        boolean rezult = true;

        Paint.Style style = paint.getStyle();
        // The style is forced to STROKE only for this draw and then restored, so a shared fill
        // paint is not left changed.
        paint.setStyle(Paint.Style.STROKE);
        theCanvas.drawPath(cache, paint);
        paint.setStyle(style);

        buffer.reset();

        float newPosition = currentPosition + stepLength;
        if (measure.getSegment(currentPosition, newPosition, buffer, true)) {
            cache.addPath(buffer);
            // The bounds cover the whole cache, not just the new segment.
            cache.computeBounds(boundstToInvalidate, false);
            currentPosition = newPosition;
        } else {
            currentPosition = 0;
            rezult = measure.nextContour();
        }

        return rezult;

    }

}
