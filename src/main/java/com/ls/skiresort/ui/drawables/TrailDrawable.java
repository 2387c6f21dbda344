/*
 * Draws a StrokePicture's paths scaled into the drawable's bounds and tests whether a touch point
 * with a radius hits any of them. Each bounds change made while a picture is present rebuilds
 * three caches together: scaled copies of every stroke path, Region objects for hit-testing, and
 * Polygon point lists used where a region comes out empty. draw paints only the cached scaled
 * paths, so nothing appears until setBounds has run with a picture. contains checks the point
 * against the bounds, then the regions, then the polygons. setSelection changes each path's paint
 * in place, and the change shows on the next draw.
 */
package com.ls.skiresort.ui.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.ls.strokeimage.StrokePicture;
import com.ls.utils.Polygon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renders a stroke picture and supports hit-testing against its scaled paths.
 */

public class TrailDrawable extends Drawable {

    private StrokePicture picture;

    /**
     * Extra multiplier on the picture's own size; it feeds both the intrinsic size and the path
     * scaling matrix.
     */
    private float scale = 1;
    
    /**
     * Ratio of actual bounds to intrinsic size, recomputed in setBounds; both stay 0 until bounds
     * are first set with a picture.
     */
    private float scaleFactorX;
    private float scaleFactorY;


    /**
     * Pixels added to a path's original stroke width while it is selected, so a width of 2 becomes
     * 6.
     */
    public final static int SELECTED_WIDTH_COEFFICIENT = 4;
    
    private List<Region> regions = new ArrayList<>();
    private List<Polygon> polygons = new ArrayList<>();
    /**
     * Target number of segments per contour when a path is cut up for hit-testing.
     */
    public static final int STEP_COEF = 50;
    
    /**
     * Keyed by the picture's original path, because that key is what getPaintForPath needs when
     * drawing the scaled value.
     */
    private Map<Path, Path> scaledPaths = new HashMap<>();

    public TrailDrawable(StrokePicture thePicture, float theScale) {
        this.picture = thePicture;
        this.scale = theScale;
    }

    @Override
    public void draw(Canvas theCanvas) {
        if (picture != null) {
            Rect bounds = getBounds();
            drawStrokePicture(bounds, theCanvas);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // Rebuilding only when an edge actually moves lets repeated calls with the same bounds
        // skip recreating every path, region and polygon.
        Rect currBounds = getBounds();
        if (currBounds == null ||
                currBounds.left != left ||
                currBounds.right != right ||
                currBounds.top != top ||
                currBounds.bottom != bottom) {
            if (picture != null) {
                // With picture width 200 and scale 2 the intrinsic width is 400, so bounds 800
                // wide give a factor of 2; scalePath then scales by 2 × 2 = 4, mapping 200 to the
                // full 800.
                scaleFactorX = (float) (right - left) / getIntrinsicWidth();
                scaleFactorY = (float) (bottom - top) / getIntrinsicHeight();
                // Runs before super.setBounds, so the caches already match the new size when the
                // bounds change is applied.
                getScaledPathsAndRegions(left, top);
            }

            super.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setBounds(Rect bounds) {
        Rect currBounds = getBounds();
        if (currBounds == null ||
                currBounds.left != bounds.left ||
                currBounds.right != bounds.right ||
                currBounds.top != bounds.top ||
                currBounds.bottom != bounds.bottom) {
            if (picture != null) {
                scaleFactorX = (float) bounds.width() / getIntrinsicWidth();
                scaleFactorY = (float) bounds.height() / getIntrinsicHeight();
                getScaledPathsAndRegions(bounds.left, bounds.top);
            }

            super.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (picture.getWidth() * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (picture.getHeight() * scale);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * The scaled paths draw at their cached positions, which already include the bounds offset, so
     * the bounds argument is not consulted.
     */
    private void drawStrokePicture(Rect bounds, Canvas theCanvas) {
        Set<Path> keySet = scaledPaths.keySet();
        for (Path path : keySet) {
            theCanvas.drawPath(scaledPaths.get(path), picture.getPaintForPath(path));
        }
    }
    
    private void getScaledPathsAndRegions(int left, int top) {
        // All three caches are cleared together so geometry from the previous bounds never mixes
        // with the new one.
        regions.clear();
        polygons.clear();
        scaledPaths.clear();
        List<Path> paths = picture.getStrokePaths();
        for (Path path : paths) {
            Path scaledPath = scalePath(path, left, top);
            createRegionsAndPolynoms(scaledPath);
            scaledPaths.put(path, scaledPath);
        }
    }
    
    /**
     * Samples every contour at one-unit steps along its length, truncating to integer pixels, and
     * joins all contours into a single polygon.
     */
    private void createPolygons(Path scaledPath) {
        List<Integer> xList = new ArrayList<Integer>();
        List<Integer> yList = new ArrayList<Integer>();
        PathMeasure pm = new PathMeasure(scaledPath, false);

        do {
            float[] coordinates = new float[] { 0f, 0f };
            for (int i = 0; i < pm.getLength(); i++) {
                pm.getPosTan(i, coordinates, null);
                xList.add((int) coordinates[0]);
                yList.add((int) coordinates[1]);
            }
        } while (pm.nextContour());
        
        Integer[] x = new Integer[xList.size()];
        Integer[] y = new Integer[yList.size()];
        xList.toArray(x);
        yList.toArray(y);
        polygons.add(new Polygon(x, y, x.length));
    }
    
    private void createRegionsAndPolynoms(Path scaledPath) {
        // Line pictures get one region for the whole path; the others are cut into about STEP_COEF
        // pieces so each piece gets its own region.
        if (picture.isLine()) {
            createFromPath(scaledPath);
        } else {
            createFromSegments(scaledPath);
        }
    }

    private void createFromPath(Path scaledPath) {
        Region region = new Region();
        RectF rectF = new RectF();
        scaledPath.computeBounds(rectF, false);
        // Region.setPath reports whether the filled area is non-empty; a path enclosing no area,
        // such as a straight line, falls back to sampled polygons.
        if (region.setPath(scaledPath, new Region((int)rectF.left, (int)rectF.top,
                (int)rectF.right, (int)rectF.bottom))) {
            regions.add(region);
        } else {
            createPolygons(scaledPath);
        }
    }

    private void createFromSegments(Path scaledPath) {
        Path buffer = new Path();
        float currentPosition = 0;
        PathMeasure measure = new PathMeasure();
        // Unlike createPolygons, this measures each contour as if closed.
        measure.setPath(scaledPath, true);
        do {
            currentPosition = 0;
            int length = (int) measure.getLength();
            // A 1000-pixel contour gives a step of 20; contours of 50 pixels or less use their
            // whole length as the step, and a zero-length contour skips the loop.
            int stepLength = length > STEP_COEF ? length / STEP_COEF : length;
            for (int i = 0; i < length; i+=stepLength) {
                float newPosition = currentPosition + i;
                if(measure.getSegment(currentPosition, newPosition, buffer, true)){
                    // The segment is copied because buffer is reset and refilled on the next step.
                    Path cache = new Path();
                    cache.addPath(buffer);
                    Region region = new Region();
                    RectF rectF = new RectF();
                    cache.computeBounds(rectF, false);
                    if (region.setPath(cache, new Region((int)rectF.left, (int)rectF.top,
                            (int)rectF.right, (int)rectF.bottom))) {
                        regions.add(region);
                    } else {
                        createPolygons(cache);
                    }
                    currentPosition = newPosition;
                    buffer.reset();
                }
            }
        } while (measure.nextContour());
    }
    
    /**
     * Scaling happens first and translation second; in the reverse order the offset would be
     * scaled as well.
     */
    private Path scalePath(Path path, int xPosition, int yPosition) {
        Path result = new Path();
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setScale(scaleFactorX * scale, scaleFactorY * scale);
        path.transform(matrix, result);
        matrix.setTranslate(xPosition, yPosition);
        result.transform(matrix);
        return result;
    }

    /**
     * Returns true when the scaled point lies inside the bounds and either a region or a polygon
     * is hit; without a picture it always returns false.
     */
    public boolean contains(int theXCoordinate, int theYCoordinate, int theRadius) {
        boolean contained = false;
        if (picture != null) {
            // The touch coordinates are multiplied by the bounds-to-intrinsic ratios before any
            // test.
            int x = (int) (theXCoordinate*scaleFactorX);
            int y = (int) (theYCoordinate*scaleFactorY);
            
            final Rect bounds = getBounds();
            if (bounds.contains(x, y)) {
                boolean result = false;
                int regionsSize = regions.size();
                if (regionsSize > 0) {
                    result = checkInRegions(theRadius, x, y);
                }
                
                // Polygons are probed only when no region matched.
                contained = result ? true : checkInPolygons(theRadius, x, y);
            }

        }

        return contained;
    }

    /**
     * Builds a circular region of the given radius around the point; a stored region counts as hit
     * if it overlaps that circle or contains the point itself.
     */
    private boolean checkInRegions(int theRadius, int x, int y) {
        Path trailPath = new Path();
        trailPath.addCircle(x, y, theRadius, Path.Direction.CCW);
        trailPath.setFillType(Path.FillType.WINDING);
        RectF rectF = new RectF();
        trailPath.computeBounds(rectF, true);
        Region reg = new Region();
        reg.setPath(trailPath, new Region((int)rectF.left, (int)rectF.top,
                (int)rectF.right, (int)rectF.bottom));
        for (Region region : regions) {
            // Region.op changes its receiver, so intersecting a copy keeps the cached region
            // intact; op returns true when the intersection is non-empty.
            Region temp = new Region(region);
            if (temp.op(reg, Region.Op.INTERSECT) || region.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
    
    // Probes points shifted to the right, one pixel per step, up to the radius.
    private boolean checkInPolygons(int theRadius, int theX, int theY) {
        int radiusCount = theRadius;
        int x = theX;
        int y = theY;
        while (radiusCount >= 0) {
            for (Polygon polygon : polygons) {
                if (polygon.contains(x, y)) {
                    return true;
                }
            }

            x++;
            radiusCount--;
        }
        return false;
    }

    /**
     * Paints that use STROKE stay STROKE; all other paints switch between FILL_AND_STROKE when
     * selected and FILL when not, and each width goes up by SELECTED_WIDTH_COEFFICIENT when
     * selected or back to its original value when not.
     */
    public void setSelection(boolean theIsSelected) {
        if (picture != null) {
            List<Path> strokePaths = picture.getStrokePaths();
            for (Path path : strokePaths) {
                StrokePicture.StrokeCanvas.PaintContainer paintContainer = picture.getPaintContainerForPath(path);
                Paint paint = paintContainer.getPaint();
                float originPaintWidth = paintContainer.getOriginPaintWidth();
                Paint.Style style = paint.getStyle();
                Paint.Style selected, single;
                if (Paint.Style.STROKE.equals(style)) {
                    selected = Paint.Style.STROKE;
                    single = Paint.Style.STROKE;
                } else {
                    selected = Paint.Style.FILL_AND_STROKE;
                    single = Paint.Style.FILL;
                }
                if (theIsSelected) {
                    paint.setStyle(selected);
                    paint.setStrokeWidth(SELECTED_WIDTH_COEFFICIENT + originPaintWidth);
                } else {
                    paint.setStyle(single);
                    paint.setStrokeWidth(originPaintWidth);
                }
            }
        }
    }

    public StrokePicture getPicture() {
        return picture;
    }
}
