/*
 * Renders a list of subtraces as speed-coloured polylines on a canvas, with an optional blurred
 * dark shadow path under each one. Each point's transformed x and y are multiplied by the target
 * width and height, so they act as fractions of the image size. draw either paints straight into
 * the bounds or, when caching is on, paints once at the intrinsic size (set by setSize) into a
 * Picture or Bitmap and then scales that cache into the bounds. Stroke widths are scaled by target
 * width divided by intrinsic width, and the stroke-width and shadow setters clear the caches so
 * the next cached draw rebuilds them.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.MapLocationVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager.SubtraceVO;

import java.util.List;

/**
 * Draws selected subtraces on the canvas.  It can draw on bitmap once and then 
 * draw cached image to speed up rendering.
 */
public class TraceDrawable extends Drawable {
	/**
	 * Radius ot the circle (in pixels)of the location points that
	 * will be skipped (not drawn). Set to zero to not to optimize previous points.
	 */
	private static final int CLOSE_DISTANCE_PIXELS = 5;

	/**
	 * PICTURE records the drawing commands and replays them into the bounds on each draw; BITMAP
	 * rasterizes them once into an ARGB_8888 bitmap of intrinsic size. The constructor selects
	 * PICTURE.
	 */
	public enum  CacheType {
		PICTURE, BITMAP
	}

	private static final float DEFAULT_STROKE_WIDTH = 5;
	
	/**
	 * Null means the next cached draw must render again; setStrokeWidth and setDrawShadow reset
	 * both caches to null.
	 */
	private Bitmap cachedBitmap;
	
	private Picture cachedImage;
	
	private ColorFilter colorFilter;
	
	private List<SubtraceVO> subtraces;
	
	private int intristicHeight;
	
	private int intristicWidth;
	
	/**
	 * Held in device pixels: setStrokeWidth has already multiplied the given value by the display
	 * density.
	 */
	private float strokeWidth;
	
	private boolean usingDrawingCache;
	
	private CacheType cacheType;


	private boolean drawShadow;


	/**
	 * A translucent black stroke with a black shadow layer of radius 6 around it, drawn under each
	 * subtrace when drawShadow is set; its stroke width is set again on every shadow draw.
	 */
	public Paint shadowPaint;

	public TraceDrawable(List<SubtraceVO> theSubtraces) {
		subtraces = theSubtraces;
		cacheType = CacheType.PICTURE;
		drawShadow = false;
		// This must run before shadowPaint is built, which reads strokeWidth on the next lines;
		// colorFilter is still null at that point.
		setStrokeWidth(DEFAULT_STROKE_WIDTH);

		shadowPaint = new Paint();
		shadowPaint.setColorFilter(colorFilter);
		shadowPaint.setStrokeWidth(strokeWidth);
		shadowPaint.setStrokeJoin(Paint.Join.BEVEL);
		shadowPaint.setStrokeCap(Paint.Cap.ROUND);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setColor(0x55000000);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setShadowLayer(6, 0, 0, 0xff000000);
	}
	
	public List<SubtraceVO> getSubtraces() {
		return subtraces;
	}

	public void setSubtraces(List<SubtraceVO> subtraces) {
		this.subtraces = subtraces;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// not supported
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		colorFilter = cf;
	}

	public void setSize(int w, int h) {
		intristicHeight = h;
		intristicWidth = w;
	}

	@Override
	public int getIntrinsicWidth() {
		return intristicWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return intristicHeight;
	}
	
	/**
	 * @return use drawing cache or not. By default is false (real time drawing) 
	 */
	public boolean isUsingDrawingCache() {
		return usingDrawingCache;
	}
	
	
	/**
	 * Whether or not class should try to make drawing cache, removing the
	 * need to draw each time. It also required more resources, as Bitmap 
	 * point to native allocated memory.
	 */
	public void setUsingDrawingCache(boolean usingDrawingCache) {
		this.usingDrawingCache = usingDrawingCache;
	}
	
	@Override
	public void draw(Canvas theCanvas) {
		
		if (subtraces == null) {
			L.d("No subtraces set");
			return;
		}
		
		if (usingDrawingCache) {

			if (cacheType == CacheType.PICTURE) {
				if (cachedImage == null) {
					cachedImage = new Picture();
					int width = getIntrinsicWidth();
					int height = getIntrinsicHeight();
					// Recording at the intrinsic size makes the stroke scale factor in
					// drawToCanvas exactly 1; drawPicture then stretches the recording to the
					// bounds.
					Canvas cacheCanvas = cachedImage.beginRecording(width, height);
					drawToCanvas(cacheCanvas, width, height);
					cachedImage.endRecording();
				}
				theCanvas.drawPicture(cachedImage, getBounds());

			} else {
				if (cachedBitmap == null) {
					int width = getIntrinsicWidth();
					int height = getIntrinsicHeight();
					cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas bitCanvas = new Canvas(cachedBitmap);

					drawToCanvas(bitCanvas, width, height);
				}
				// The whole bitmap is used as the source rectangle, so the cache is scaled to fit
				// the current bounds whatever their size.
				theCanvas.drawBitmap(cachedBitmap, new Rect(0, 0, cachedBitmap.getWidth(), cachedBitmap.getHeight()), getBounds(), new Paint());
			}

		} else {
			// Without a cache, strokes scale with the bounds: intrinsic width 500 and bounds width
			// 1000 give a factor of 2, so a 10 px stroke is drawn 20 px wide.
			drawToCanvas(theCanvas, getBounds().width() , getBounds().height());
		}

	}

	
	/**
	 * Provides a simple line as a trace
	 */
	private final class LocationPoint {
		public float locationX;
		public float locationY;
		public int color;

		public Paint paint;
		
		/**
		 * Each point owns a Paint whose shader is replaced on every segment. Its stroke width is
		 * strokeWidth times imageWidth / intrinsic width.
		 */
		public LocationPoint(int imageWidth) {
			paint = new Paint();
			paint.setColorFilter(colorFilter);
			float density = (float) imageWidth / getIntrinsicWidth();
			float strokeWidth = TraceDrawable.this.strokeWidth * density;
			paint.setStrokeWidth(strokeWidth);
			paint.setStrokeJoin(Paint.Join.BEVEL);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setAntiAlias(true);

		}
		
		/**
		 * The gradient runs from this point's colour at its position to the other point's colour
		 * at its position, and CLAMP holds the end colours beyond them.
		 */
		private void setupGradientToLocationPoint(LocationPoint point) {
			Shader shader = new LinearGradient(locationX, locationY, point.locationX,
					point.locationY, color, point.color, Shader.TileMode.CLAMP);
			paint.setShader(shader);
		}
		
		public void drawLineToPoint(LocationPoint point, Canvas theCanvas) {
			setupGradientToLocationPoint(point);
			theCanvas.drawLine(locationX, locationY, point.locationX, point.locationY, paint);
		}
		
		public boolean closeTo(LocationPoint other) {
			return TraceDrawable.closeTo(locationX, locationY, other.locationX, other.locationY);
		}

	}

	/**
	 * @return the strokeWidth
	 */
	public float getStrokeWidth() {
		return strokeWidth;
	}

	/**
	 * @param strokeWidth the strokeWidth to set
	 */
	public void setStrokeWidth(float strokeWidth) {
		// The value is treated as density-independent; for example 5 at a display density of 2 is
		// stored as 10 pixels.
		this.strokeWidth = strokeWidth * Resources.getSystem().getDisplayMetrics().density;
		cachedBitmap = null;
		cachedImage = null;
	}
	
	
	/**
	 * @return draw or not shadows for traces
	 */
	public boolean isDrawShadow() {
		return drawShadow;
	}
	
	/**
	 * Draw shadows for traces or not
	 */
	public void setDrawShadow(boolean drawShadow) {
		cachedBitmap = null;
		cachedImage = null;
		this.drawShadow = drawShadow;
	}

	private void drawToCanvas(Canvas theCanvas, int width, int height) {
		for (SubtraceVO subtrace : subtraces) {
			if (drawShadow) {
				drawSubtraceShadow(subtrace, theCanvas, width, height);
			}
			drawSubtrace(subtrace, theCanvas, width, height);
		}
		
	}
	
	
	/**
	 * The first location seeds prevPoint, and the loop then meets that same location first; at
	 * zero distance it counts as close, so no line is drawn. Only two LocationPoint objects are
	 * used and they are swapped after each drawn segment, so no objects are created per segment. A
	 * point is measured against the last drawn point, not the last visited one, so a slow drift of
	 * points under 5 px apart still produces a segment once the gap reaches 5 px.
	 */
	private void drawSubtrace(SubtraceVO subtrace, Canvas theCanvas, int width, int height) {
		List<MapLocationVO> locations = subtrace.getLocations();
		if (locations.isEmpty()) {
			return;
		}
		
		float ratioWidth = width;
		float ratioHeight = height;

		MapLocationVO prevLocation = locations.get(0);
		LocationPoint prevPoint = new LocationPoint(width);
		prevPoint.locationX = (float) (prevLocation.getTransformedLocation().x * ratioWidth);
		prevPoint.locationY = (float) (prevLocation.getTransformedLocation().y * ratioHeight);
		prevPoint.color = getColorForSpeed(prevLocation.getLocation().getSpeed(),
				subtrace.getMaxRunSpeed());
		
		LocationPoint currentPoint = new LocationPoint(width); // as buffer

		for (MapLocationVO location : locations) {
			currentPoint.locationX = (float) (location.getTransformedLocation().x * ratioWidth);
			currentPoint.locationY = (float) (location.getTransformedLocation().y * ratioHeight);
					
					
			if (!prevPoint.closeTo(currentPoint)) {
				// Improve: it's better to save current point color as well, to prevent set it twice.
				currentPoint.color = getColorForSpeed(location.getLocation().getSpeed(),
						subtrace.getMaxRunSpeed());

				prevPoint.drawLineToPoint(currentPoint, theCanvas);
				// swap the points
				LocationPoint temp = prevPoint;
				prevPoint = currentPoint;
				currentPoint = temp;
			}
		}
	}

	/**
	 * Uses the same point skipping as drawSubtrace but builds a single Path, so the whole shadow
	 * is stroked in one draw call with a single colour.
	 */
	private void drawSubtraceShadow(SubtraceVO subtrace, Canvas theCanvas, int width, int height) {
		List<MapLocationVO> locations = subtrace.getLocations();
		if (locations.isEmpty()) {
			return;
		}
		
		float ratioWidth = width;
		float ratioHeight = height;

		MapLocationVO prevLocation = locations.get(0);
		Path tracePath = new Path();

		float prevX = (float) (prevLocation.getTransformedLocation().x * ratioWidth);
		float prevY = (float) (prevLocation.getTransformedLocation().y * ratioHeight);
		tracePath.moveTo(prevX, prevY);

		for (MapLocationVO location : locations) {
			float currX = (float) (location.getTransformedLocation().x * ratioWidth);
			float currY = (float) (location.getTransformedLocation().y * ratioHeight);
					
			if (!closeTo(prevX, prevY, currX, currY)) {
				tracePath.lineTo(currX, currY);
				prevX = currX;
				prevY = currY;
			}
		}
		// Scales the stroke by target width over intrinsic width, the same factor LocationPoint
		// uses, so the shadow keeps the width of the coloured line above it.
		float density = (float) width / getIntrinsicWidth();
		float strokeWidth = this.strokeWidth * density;

		shadowPaint.setStrokeWidth(strokeWidth);
		theCanvas.drawPath(tracePath, shadowPaint);
		
	}

	private static final int BASE_COLORS_FAST = 0xFF047AFB;
	private static final int BASE_COLORS_MEDIUM = 0xFFF5DE0D;
	private static final int BASE_COLORS_SLOW = 0xFFB60603;

	
	/**
	 * Points count as close when both the x and the y distance are strictly under
	 * CLOSE_DISTANCE_PIXELS: a gap of (4, 4) is close, (5, 0) is not.
	 */
	private static final boolean closeTo(float x1, float y1, float x2, float y2) {
		float xDistance = Math.abs(x1 - x2);
		float yDistance = Math.abs(y1 - y2);
		
		return xDistance < CLOSE_DISTANCE_PIXELS && 
					yDistance < CLOSE_DISTANCE_PIXELS;
	}
	
	/**
	 * Get required point color by the speed course (from 0 to 1).<br>
	 * Optimized by speed as no pow() or sine used
	 * 
	 * @param speed - current speed
	 * @param maxSpeed - maximum speed of the run
	 */
	private static final int getColorForSpeed(float speed, float maxSpeed) {

		// Speed below half the maximum blends from SLOW toward MEDIUM, and above half from MEDIUM
		// toward FAST. For example, speed 3 with max 10 gives factor 0.3, so the result is
		// mixColors(MEDIUM, SLOW, 0.6), which is 60% medium and 40% slow; factor 0.75 gives an
		// even blend of FAST and MEDIUM.
		float speedFactor = speed / maxSpeed;
		if (speedFactor < 0.5) {
			return mixColors(BASE_COLORS_MEDIUM, BASE_COLORS_SLOW, speedFactor * 2);
		} else {
			return mixColors(BASE_COLORS_FAST, BASE_COLORS_MEDIUM, (speedFactor - 0.5f) * 2);
		}
	}
	
	
	/**
	 * Makes a by-alpha f average between 2 provided colors.
	 */
	public static final int mixColors(int theColorOne, int theColorTwo, float theFactor) {
		// theFactor weights the first colour and 1 - theFactor the second, and each channel is
		// truncated by the int cast. For example, factor 0.25 with red 200 and 100 gives 50 + 75 =
		// 125.
		float alphaOne = theFactor;
		float alphaTwo = 1 - alphaOne;
		
		
		int a1 = Color.alpha(theColorOne);
		int r1 = Color.red(theColorOne);
		int g1 = Color.green(theColorOne);
		int b1 = Color.blue(theColorOne);

		int a2 = Color.alpha(theColorTwo);
		int r2 = Color.red(theColorTwo);
		int g2 = Color.green(theColorTwo);
		int b2 = Color.blue(theColorTwo);

		

		int finalA = (int) (a1 * alphaOne + a2 * alphaTwo);
		int finalR = (int) (r1 * alphaOne + r2 * alphaTwo);
		int finalG = (int) (g1 * alphaOne + g2 * alphaTwo);
		int finalB = (int) (b1 * alphaOne + b2 * alphaTwo);
		
		return Color.argb(finalA, finalR, finalG, finalB);
	}
	
	/**
	 * Halves only the alpha with integer division, so 255 becomes 127, and the RGB channels stay
	 * unchanged.
	 */
	public static final int halfAlphaColor(int color) {
		int a1 = Color.alpha(color);
		int r1 = Color.red(color);
		int g1 = Color.green(color);
		int b1 = Color.blue(color);
		
		return Color.argb(a1 / 2, r1, g1, b1);
	}
	
}
