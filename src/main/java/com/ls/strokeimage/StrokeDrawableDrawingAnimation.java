/*
 * Animates a StrokeDrawable one stroke path at a time. Paths are taken in order from a queue built
 * from the picture. The current path is drawn step by step by a PathDrawingAnimation, and finished
 * paths move to a cache that is redrawn whole on every frame. The canvas transform is taken from
 * the drawable bounds when the object is built, so invalidateDrawableBounds must be called again
 * whenever those bounds change.
 */
package com.ls.strokeimage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.LinkedList;
import java.util.List;

public class StrokeDrawableDrawingAnimation {

	private PathDrawingAnimation pathAnimation;

	private StrokeDrawable picture;

	private List<Path> drawingQueque;
	private RectF boundsToInvalidate;
	private static final int BOUNDS_EXTENSION_VALUE = 10;

	private int leftPosition;
	private int topPosition;

	private Path currentPath;
	private float scaleFactorX;
	private float scaleFactorY;

	private List<Path> cache;

	public StrokeDrawableDrawingAnimation(StrokeDrawable drawable) {
		pathAnimation = new PathDrawingAnimation();

		drawingQueque = new LinkedList<Path>();
		boundsToInvalidate = new RectF();
		cache = new LinkedList<Path>();

		setDrawable(drawable);
	}

	private void setDrawable(StrokeDrawable theDrawable) {
		picture = theDrawable;
		drawingQueque.clear();
		drawingQueque.addAll(picture.getPicture().getStrokePaths());

		invalidateDrawableBounds();
		setNextPathToAnimaiton();
	}

	/**
	 * Moves the finished path into the cache and loads the next queued path with its own paint;
	 * returns false once the queue is empty.
	 */
	private boolean setNextPathToAnimaiton() {

		if (currentPath != null) {
			cache.add(currentPath);
		}

		boolean rezult;

		if (!drawingQueque.isEmpty()) {
			currentPath = drawingQueque.get(0);
			Paint pathPaint = picture.getPicture().getPaintForPath(currentPath);
			pathAnimation.setPath(currentPath, pathPaint);
			drawingQueque.remove(0);
			pathAnimation.setPath(currentPath, pathPaint);
			rezult = true;
		} else {
			rezult = false;
		}
		return rezult;

	}

	/**
	 * Returns true while anything is left to animate. When it returns false, the last path has
	 * just been drawn in full.
	 */
	public boolean performDraw(Canvas theCanvas, Rect theBoundstToInvalidate) {
		theCanvas.save();
		theCanvas.translate(leftPosition, topPosition);
		theCanvas.scale(scaleFactorX, scaleFactorY);

		for (Path path : cache) {
			theCanvas.drawPath(path,
					picture.getPicture().getPaintForPath(path));
		}

		boolean rezult;

		// The dirty rectangle is only updated while a segment is being added, not on the frame
		// where a path finishes.
		if (pathAnimation.performDraw(theCanvas, boundsToInvalidate)) {
			resolveBoundsToInvalidate(theBoundstToInvalidate);
			rezult = true;
		} else {
			Path lastDrawnPath = currentPath;
			rezult = setNextPathToAnimaiton();
			if (!rezult) {
				// The cache loop above ran before this path was cached, so it is drawn here to
				// complete the final frame.
				theCanvas.drawPath(lastDrawnPath,
						picture.getPicture().getPaintForPath(lastDrawnPath));
			}
		}

		theCanvas.restore();
		return rezult;
	}

	public void invalidateDrawableBounds() {
		Rect bounds = picture.getBounds();
		scaleFactorX = ((float) bounds.width()) / picture.getIntrinsicWidth();
		scaleFactorY = ((float) bounds.height()) / picture.getIntrinsicHeight();
		leftPosition = bounds.left;
		topPosition = bounds.top;
	}

	/**
	 * Maps the path-space bounds to canvas pixels with a 10-pixel margin. Example: left 5, scale 2
	 * and left position 20 give 5*2+20-10 = 20.
	 */
	private void resolveBoundsToInvalidate(Rect theBoundstToInvalidate) {

		theBoundstToInvalidate
				.set(Math.round(boundsToInvalidate.left * scaleFactorX
						+ leftPosition - BOUNDS_EXTENSION_VALUE),
						Math.round(boundsToInvalidate.top * scaleFactorY
								+ topPosition - BOUNDS_EXTENSION_VALUE),
						Math.round(boundsToInvalidate.right * scaleFactorX
								+ leftPosition + BOUNDS_EXTENSION_VALUE),
						Math.round(boundsToInvalidate.bottom * scaleFactorY
								+ topPosition + BOUNDS_EXTENSION_VALUE));
	}

}
