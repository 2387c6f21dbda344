/*
 * Records a drawing session as a platform Picture and also captures vector outlines of the shapes
 * drawn, so they can be replayed later as paths. beginRecording wraps the Picture's recording
 * canvas in a StrokeCanvas, and the overridden calls are forwarded to that inner canvas. Circles,
 * lines, ovals, float rects, round rects, plain String text and paths are also turned into a Path,
 * moved into device space with the current matrix, and stored in order with an adjusted copy of
 * their Paint. drawStrokePicture draws those paths onto any canvas, and the getters expose the
 * same list and map; beginRecording must have run before any of them.
 */
package com.ls.strokeimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StrokePicture extends Picture {
	/**
	 * Set by beginRecording and replaced on each new recording, so paths from an earlier session
	 * are dropped; it is kept after endRecording so the paths can still be read and replayed.
	 */
	private StrokeCanvas recordingCanvas;
	/**
	 * 画布，当前可操作的Canvas
	 */
	public Canvas beginRecording(int width, int height) {
		// The Picture's own recording canvas becomes the inner target, so the forwarded calls
		// still end up in the recorded Picture.
		final Canvas _origin_canvas = super.beginRecording(width, height);
		recordingCanvas = new StrokeCanvas(_origin_canvas);
		return recordingCanvas;
	}
	/**
	 * 全部记录结束
	 */
	public void endRecording() {
		// Guards an endRecording call made without a prior beginRecording.
		if (recordingCanvas != null) {
			// Only the inner canvas reference is cleared; paths and paints stay available to
			// drawStrokePicture and the getters.
			recordingCanvas.releaseInnerCanvas();
		}
		super.endRecording();
	}

	/**
	 * draws the recorded stroke paths with their recorded paints
	 * @param dst 作用在原生画布，相当于在原生画布上绘画
	 */
	public void drawStrokePicture(Canvas dst) {
		// Paths are already in device coordinates, so dst's own matrix is applied on top; a rect
		// drawn after translate(10, 5) replays at that offset even on an untransformed dst.
		final List<Path> _paths = getStrokePaths();
		for (Path path : _paths ) {
			// The lookup uses the same Path object stored in the list, so it finds the paint
			// recorded with it; paths are drawn in recording order.
			dst.drawPath(path, getPaintForPath(path));
		}
	}

	/**
	 * Returns the live list held by the recording canvas, not a copy; before beginRecording,
	 * recordingCanvas is null and this call throws.
	 */
	public List<Path> getStrokePaths() {
		return recordingCanvas.getPaths();
	}

	/**
	 * The keys are the Path objects found in getStrokePaths, each mapped to its adjusted paint.
	 */
	public Map<Path, StrokeCanvas.PaintContainer> getStrokePaints() {
		return recordingCanvas.paints;
	}

	public Paint getPaintForPath(Path path) {
		// Returns the adjusted copy, whose stroke width may already be halved by addPath.
		return recordingCanvas.getPaintContainerForPath(path).getPaint();
	}

	public StrokeCanvas.PaintContainer getPaintContainerForPath(Path path) {
		return recordingCanvas.getPaintContainerForPath(path);
	}

	/**
	 * True once drawLine has run during the current recording.
	 */
	public boolean isLine() {
		return recordingCanvas.isLine();
	}

	public float getLineOffset() {
		return recordingCanvas.getLineOffset() ;
	}

// ---------------------------------------------------------------------
	/**
	 * inherit all content operation methods from canvas to make a copy of that content
	 */
	public class StrokeCanvas extends Canvas {
		/**
		 * Target of every forwarded call; null after releaseInnerCanvas, and only
		 * isHardwareAccelerated checks for that.
		 */
		private Canvas content;
		/**
		 * Recorded outlines, appended in drawing order.
		 */
		private List<Path> paths;
		/**
		 * Adjusted paint for each recorded path, keyed by that path object.
		 */
		private Map<Path,PaintContainer> paints;

		/**
		 * Offset drawLine adds around each end point, turning a line into a thin closed outline.
		 */
		private float lineOffset = .1f;

		/**
		 * Set by drawLine and never cleared here, so it stays true for this canvas once any line
		 * was drawn.
		 */
		private boolean isLine;

		/**
		 * The base Canvas is built without a bitmap; drawing state lives in content and the
		 * overrides forward to it.
		 */
		public StrokeCanvas(Canvas content) {
			paths = new LinkedList<Path>();
			paints = new HashMap<Path,PaintContainer>();
			this.content = content;
		}

		private void performUnsupportedOperation() {
			throw new UnsupportedOperationException("method not supported");
		}

		public boolean isLine() {
			return isLine;
		}

		/**
		 * Mutates the given path in place, so every caller passes a freshly built or copied Path.
		 */
		private void addPath(Path path, Paint paint) {
			// Bakes the current matrix into the path so replay needs no save, translate or scale
			// stack; after translate(10, 5), a rect 0,0,4,4 is stored as 10,5,14,9.
			path.transform(content.getMatrix());
			paths.add(path);

            // Copying keeps later changes to the caller's Paint out of the recorded one.
            Paint _paint = new Paint(paint);
			_paint.setAntiAlias(true);
			_paint.setDither(true);
			_paint.setStrokeJoin(Paint.Join.ROUND);//只影响在路径的接合点上的形状
			_paint.setStrokeCap(Paint.Cap.ROUND);// 相对于笔刷
			// Widths of 2 and over are halved, so 6 becomes 3 while 1.5 stays 1.5; this runs
			// before the PaintContainer is built, so its stored original width is the halved
			// value.
			if (_paint.getStrokeWidth() >= 2)
				_paint.setStrokeWidth(_paint.getStrokeWidth()/2);
			paints.put(path, new PaintContainer(_paint));
		}

		/**
		 * Drops the reference to the Picture's recording canvas; recorded paths and paints are
		 * kept.
		 */
		protected void releaseInnerCanvas() {
			content = null;
		}

		private List<Path> getPaths() {
			return paths;
		}


		/**
		 * Yields null for a path that was not recorded, and getPaintForPath then throws on it.
		 */
		private PaintContainer getPaintContainerForPath(Path path) {
			return paints.get(path);
		}

		public Map<Path,PaintContainer> getStrokePaints() {
			return paints;
		}

        /**
         * a paint wrapper to save original stroke width
         */
        public class PaintContainer {
            private Paint mPaint;
            /**
             * Stroke width read once at construction; later setStrokeWidth calls on mPaint leave
             * it unchanged.
             */
            private float mOriginPaintWidth;

            public PaintContainer (Paint paint) {
                mPaint = paint;
                mOriginPaintWidth = mPaint.getStrokeWidth();
            }

            public Paint getPaint () {
                return mPaint;
            }

            public float getOriginPaintWidth() {
                return mOriginPaintWidth;
            }

        }

		public float getLineOffset() {
			return lineOffset;
		}

		//------------------------------**------------------------

		public void concat(Matrix theMatrix) {
			// Transform calls only change content; addPath reads content's matrix, so they still
			// shape later recorded paths.
			content.concat(theMatrix);
		}

		public void drawCircle(float theCenterX, float theCenterY, float theRadius, Paint thePaint) {
			Path _path = new Path();
			_path.addCircle(theCenterX, theCenterY, theRadius, Path.Direction.CW);
			// Recorded before forwarding; content gets the caller's paint, while the adjusted copy
			// is used only on replay.
			addPath(_path, thePaint);

			content.drawCircle(theCenterX, theCenterY, theRadius, thePaint);
		}

		public void drawLine(float theStartX, float theStartY, float theStopX, float theStopY, Paint thePaint) {
			final Path _path = new Path();
			// Marks this recording as containing lines.
			isLine = true;

			// add to possible path some small pixels
			_path.moveTo(theStartX -getLineOffset() , theStartY - getLineOffset());
			// With offset 0.1, a line from 0,0 to 10,0 becomes the outline -0.1,-0.1 then 0.1,0
			// then 10.1,0 then 9.9,0.
			_path.lineTo(theStartX +getLineOffset() , theStartY);
			_path.lineTo(theStopX + getLineOffset() , theStopY);
			_path.lineTo(theStopX -getLineOffset() , theStopY);
			// Closing joins back to the start point, giving a four-sided outline.
			_path.close();

			addPath(_path, thePaint);
			// The inner canvas still gets a plain line; only the recorded outline carries the
			// offsets.
			content.drawLine(theStartX, theStartY, theStopX, theStopY, thePaint);
		}

		public void drawOval(RectF theOval, Paint thePaint) {
			final Path _path = new Path();
			_path.addOval(theOval,  Path.Direction.CW);
			// The oval outline goes through the same matrix and paint adjustment as every other
			// recorded shape.
			addPath(_path, thePaint);
			content.drawOval(theOval, thePaint);
		}

		public void drawRect(float theLeft, float theTop, float theRight, float theBottom, Paint thePaint) {
			final Path _path = new Path();
			_path.addRect(theLeft, theTop, theRight, theBottom,  Path.Direction.CW);
			addPath(_path, thePaint);
			content.drawRect(theLeft, theTop, theRight, theBottom, thePaint);
		}

		public void drawRect(RectF theRect, Paint thePaint) {
			final Path _path = new Path();
			_path.addRect(theRect,  Path.Direction.CW);
			addPath(_path, thePaint);
			content.drawRect(theRect, thePaint);
		}

		public void drawRoundRect(RectF theRect, float theRX, float theRY, Paint thePaint) {
			final Path _path = new Path();
			_path.addRoundRect(theRect, theRX, theRY,  Path.Direction.CW);
			addPath(_path, thePaint);
			content.drawRoundRect(theRect, theRX, theRY, thePaint);
		}

		public void drawText(String text, float x, float y, Paint thePaint) {
			final Path _path = new Path();
			// Converts the glyphs into an outline at x, y using the paint's font settings; of the
			// drawText overloads shown, only this String form records anything.
			thePaint.getTextPath(text, 0, text.length(), x, y, _path);
			addPath(_path, thePaint);
			content.drawText(text, x, y, thePaint);
		}

		public void scale(float theSX, float theSY) {
			content.scale(theSX, theSY);
		}

		/**
		 * Forwarding save and restore keeps content's matrix in step, which addPath relies on when
		 * it reads that matrix.
		 */
		public void restore() {
			content.restore();
		}

		public void restoreToCount(int theSaveCount) {
			content.restoreToCount(theSaveCount);
		}

		public int save() {
			return content.save();
		}

		public int save(int theFlags) {
			return content.save(theFlags);
		}






		/**
		 * Clip and query calls below only forward; clipping never trims recorded paths, so replay
		 * draws whole shapes.
		 */
		@Override
		public boolean getClipBounds(Rect bounds) {
			return content.getClipBounds(bounds);
		}



		@Override
		public int getDensity() {
			return content.getDensity();
		}

		@Override
		public DrawFilter getDrawFilter() {
			return content.getDrawFilter();
		}

		@Override
		public int getHeight() {
			return content.getHeight();
		}

		/**
		 * Forwards to content; addPath reads content's matrix directly rather than through this
		 * method.
		 */
		@Override
		public void getMatrix(Matrix ctm) {
			content.getMatrix(ctm);
		}

		@Override
		public int getMaximumBitmapHeight() {
			return content.getMaximumBitmapHeight();
		}

		@Override
		public int getMaximumBitmapWidth() {
			return content.getMaximumBitmapWidth();
		}



		@Override
		public int getSaveCount() {
			return content.getSaveCount();
		}



		@Override
		public int getWidth() {
			return content.getWidth();
		}

		@Override
		public boolean isHardwareAccelerated() {
			// Falls back to the base canvas answer when content is null, as after
			// releaseInnerCanvas.
			if(content == null) return super.isHardwareAccelerated();
			return content.isHardwareAccelerated();
		}

		@Override
		public boolean isOpaque() {
			return content.isOpaque();
		}

		@Override
		public boolean quickReject(float left, float top, float right,
				float bottom, EdgeType type) {
			return content.quickReject(left, top, right, bottom, type);
		}

		@Override
		public boolean quickReject(Path path, EdgeType type) {
			return content.quickReject(path, type);
		}

		@Override
		public boolean quickReject(RectF rect, EdgeType type) {
			return content.quickReject(rect, type);
		}

		@Override
		public void drawPath(Path thePath, Paint thePaint) {
			// A null path is neither drawn nor recorded.
			if(thePath != null) {
				final Path _path = new Path();
				// The copy is what addPath transforms, so the caller's path keeps its own
				// coordinates.
				_path.addPath(thePath);// 优化，不引用，取一份
				addPath(_path, thePaint);
				// The untransformed original is drawn because content applies its own matrix.
				content.drawPath(thePath, thePaint);
			}
		}

		@Override
		public void setMatrix(Matrix matrix) {
			// Replaces content's matrix, and paths recorded afterwards are transformed with it.
			content.setMatrix(matrix);
		}

		@Override
		public void skew(float sx, float sy) {
			content.skew(sx, sy);
		}

		@Override
		public void translate(float dx, float dy) {
			content.translate(dx, dy);
		}

		@Override
		public void rotate(float degrees) {
			content.rotate(degrees);
		}

		/**
		 * Range and char-array text is forwarded without recording, so it never reaches
		 * drawStrokePicture.
		 */
		@Override
		public void drawText(String text, int start, int end, float x, float y, Paint paint) {
			content.drawText(text, start, end, x, y, paint);
		}
		@Override
		public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
			content.drawText(text, index, count, x, y, paint);

		}

		@Override
		public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
			content.drawText(text, start, end, x, y, paint);

		}

		/**
		 * The integer Rect form draws but is not recorded, unlike the float and RectF forms.
		 */
		@Override
		public void drawRect(Rect r, Paint paint) {
			content.drawRect(r, paint);
		}

		/**
		 * Points go to the Picture only; no path is stored for them.
		 */
		@Override
		public void drawPoint(float x, float y, Paint paint) {
			content.drawPoint(x, y, paint);
		}

		@Override
		public void drawPoints(float[] pts, int offset, int count, Paint paint) {
			content.drawPoints(pts, offset, count, paint);
		}

		@Override
		public void drawPoints(float[] pts, Paint paint) {
			content.drawPoints(pts, paint);
		}

		@Override
		public void drawPosText(char[] text, int index, int count, float[] pos,
				Paint paint) {
			content.drawPosText(text, index, count, pos, paint);
		}

		@Override
		public void drawPosText(String text, float[] pos, Paint paint) {
			content.drawPosText(text, pos, paint);
		}

		/**
		 * drawLines forwards only and leaves isLine unchanged, unlike drawLine.
		 */
		@Override
		public void drawLines(float[] pts, Paint paint) {
			content.drawLines(pts, paint);
		}

		/**
		 * Arcs are forwarded without an outline being recorded.
		 */
		@Override
		public void drawArc(RectF oval, float startAngle, float sweepAngle,
				boolean useCenter, Paint paint) {
			content.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
		}

		@Override
		public void drawLines(float[] pts, int offset, int count, Paint paint) {
			content.drawLines(pts, offset, count, paint);
		}

		@Override
		public int saveLayer(float left, float top, float right, float bottom,
				Paint paint, int saveFlags) {
			// Returns content's save count, which restoreToCount then takes back.
			return content.saveLayer(left, top, right, bottom, paint, saveFlags);
		}

		@Override
		public int saveLayer(RectF bounds, Paint paint, int saveFlags) {
			return content.saveLayer(bounds, paint, saveFlags);
		}

		@Override
		public int saveLayerAlpha(float left, float top, float right,
				float bottom, int alpha, int saveFlags) {
			return content.saveLayerAlpha(left, top, right, bottom, alpha, saveFlags);
		}

		@Override
		public int saveLayerAlpha(RectF bounds, int alpha, int saveFlags) {
			return content.saveLayerAlpha(bounds, alpha, saveFlags);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void setBitmap(Bitmap bitmap) {
			// Swaps the bitmap of content, not of this wrapper's base canvas.
			content.setBitmap(bitmap);
		}

		@Override
		public void setDensity(int density) {
			content.setDensity(density);
		}

		@Override
		public void setDrawFilter(DrawFilter filter) {
			content.setDrawFilter(filter);
		}

		@Override
		public boolean clipPath(Path path) {
			return content.clipPath(path);
		}

		@Override
		public boolean clipRect(float left, float top, float right, float bottom) {
			return content.clipRect(left, top, right, bottom);
		}

		@Override
		public boolean clipRect(float left, float top, float right,
				float bottom, android.graphics.Region.Op op) {
			return content.clipRect(left, top, right, bottom, op);
		}

		@Override
		public boolean clipRect(int left, int top, int right, int bottom) {
			return content.clipRect(left, top, right, bottom);
		}

		@Override
		public boolean clipPath(Path path, android.graphics.Region.Op op) {
			return content.clipPath(path, op);
		}

		@Override
		public boolean clipRect(Rect rect) {
			return content.clipRect(rect);
		}

		@Override
		public boolean clipRect(Rect rect, android.graphics.Region.Op op) {
			return content.clipRect(rect, op);
		}

		@Override
		public boolean clipRect(RectF rect) {
			return content.clipRect(rect);
		}

		@Override
		public boolean clipRect(RectF rect, android.graphics.Region.Op op) {
			return content.clipRect(rect, op);
		}

		@Override
		public boolean clipRegion(Region region) {
			return content.clipRegion(region);
		}

		@Override
		public boolean clipRegion(Region region, android.graphics.Region.Op op) {
			return content.clipRegion(region, op);
		}

		/**
		 * Bitmaps appear only in the Picture; the stroke replay holds no image data.
		 */
		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			content.drawBitmap(bitmap, left, top, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
			content.drawBitmap(bitmap, matrix, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			content.drawBitmap(bitmap, src, dst, paint);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
			content.drawBitmap(bitmap, src, dst, paint);
		}

		@Override
		public void drawBitmap(int[] colors, int offset, int stride, float x,
				float y, int width, int height, boolean hasAlpha, Paint paint) {
			content.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
		}

		@Override
		public void drawBitmap(int[] colors, int offset, int stride, int x,
				int y, int width, int height, boolean hasAlpha, Paint paint) {
			content.drawBitmap(colors, offset, stride, x, y, width, height, hasAlpha, paint);
		}

		@Override
		public void drawBitmapMesh(Bitmap bitmap, int meshWidth, int meshHeight,
				float[] verts, int vertOffset, int[] colors, int colorOffset,
				Paint paint) {
			content.drawBitmapMesh(bitmap, meshWidth, meshHeight, verts, vertOffset, colors, colorOffset, paint);
		}

		/**
		 * Fills reach the Picture only, so drawStrokePicture draws without them.
		 */
		@Override
		public void drawColor(int color) {
			content.drawColor(color);
		}

		@Override
		public void drawColor(int color, PorterDuff.Mode mode) {
			content.drawColor(color, mode);
		}

		@Override
		public void drawPaint(Paint paint) {
			content.drawPaint(paint);
		}

		/**
		 * Nested pictures are forwarded whole; their shapes are not split into recorded paths.
		 */
		@Override
		public void drawPicture(Picture picture) {
			content.drawPicture(picture);
		}

		@Override
		public void drawPicture(Picture picture, Rect dst) {
			content.drawPicture(picture, dst);
		}

		@Override
		public void drawPicture(Picture picture, RectF dst) {
			content.drawPicture(picture, dst);
		}

		@Override
		public void drawTextOnPath(char[] text, int index, int count,
				Path path, float hOffset, float vOffset, Paint paint) {
			content.drawTextOnPath(text, index, count, path, hOffset, vOffset, paint);
		}

		@Override
		public void drawTextOnPath(String text, Path path, float hOffset,
				float vOffset, Paint paint) {
			content.drawTextOnPath(text, path, hOffset, vOffset, paint);
		}

		@Override
		public void drawVertices(VertexMode mode, int vertexCount, float[] verts,
				int vertOffset, float[] texs, int texOffset, int[] colors,
				int colorOffset, short[] indices, int indexOffset,
				int indexCount, Paint paint) {
			// Vertex meshes are forwarded without any recorded outline.
			content.drawVertices(mode, vertexCount, verts, vertOffset, texs, texOffset, colors, colorOffset, indices, indexOffset, indexCount, paint);
		}

		@Override
		public void drawARGB(int a, int r, int g, int b) {
			// Like the other color fills, this reaches the Picture only.
			content.drawARGB(a, r, g, b);
		}

		@Override
		public void drawRGB(int r, int g, int b) {
			content.drawRGB(r, g, b);
		}

	}
}
