/*
 * Replacement for the map widget library's MapWidget (com.ls.widgets.map): a view that shows an
 * offline map, the image map.png in the map's asset folder, with layers of map objects over it.
 * It pans by dragging, zooms by pinching in whole levels (the highest level shows the image at its
 * own size, each level below at half the size of the one above), and reports taps with the
 * touchable objects under them, scrolls and zoom steps to its listeners.
 */
package com.ls.widgets.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapWidget extends View {

    /**
     * The image in the map folder.
     */
    private static final String MAP_IMAGE = "map.png";

    private static final float PINCH_STEP = 1.5f;

    private final Bitmap mapImage;
    private final OfflineMapConfig config;
    private final Map<Long, MapLayer> layers = new LinkedHashMap<Long, MapLayer>();
    private final List<MapEventsListener> eventsListeners = new ArrayList<MapEventsListener>();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    private OnMapTouchListener touchListener;
    private OnMapScrollListener scrollListener;
    private int zoomLevel;
    private int minZoomLevel;
    private int maxZoomLevel;
    private float pinchScale = 1f;
    private boolean centerPending;

    public MapWidget(Context theContext, String theMapFolder, int theZoomLevel) {
        super(theContext);
        mapImage = loadImage(theContext, theMapFolder + "/" + MAP_IMAGE);
        config = new OfflineMapConfig(mapImage != null ? mapImage.getWidth() : 0, mapImage != null ? mapImage.getHeight() : 0);
        zoomLevel = theZoomLevel;
        minZoomLevel = theZoomLevel;
        maxZoomLevel = theZoomLevel;
        gestureDetector = new GestureDetector(theContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollMapBy(Math.round(distanceX), Math.round(distanceY));
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(theContext, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                pinchScale *= detector.getScaleFactor();
                if (pinchScale > PINCH_STEP) {
                    pinchScale = 1f;
                    zoomIn();
                } else if (pinchScale < 1 / PINCH_STEP) {
                    pinchScale = 1f;
                    zoomOut();
                }
                return true;
            }
        });
    }

    private static Bitmap loadImage(Context theContext, String thePath) {
        try {
            InputStream stream = theContext.getAssets().open(thePath);
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Log.e("MapWidget", "No map image at " + thePath);
            return null;
        }
    }

    public OfflineMapConfig getConfig() {
        return config;
    }

    public int getOriginalMapWidth() {
        return config.getImageWidth();
    }

    public int getOriginalMapHeight() {
        return config.getImageHeight();
    }

    /**
     * The width of the map as drawn at the current zoom level, in pixels.
     */
    public int getMapWidth() {
        return Math.round(getOriginalMapWidth() * getScale());
    }

    public int getMapHeight() {
        return Math.round(getOriginalMapHeight() * getScale());
    }

    /**
     * A layer with the given id, drawn over the layers created before it.
     */
    public MapLayer createLayer(long theId) {
        MapLayer layer = new MapLayer(theId);
        layers.put(theId, layer);
        return layer;
    }

    public MapLayer getLayer(long theId) {
        return layers.get(theId);
    }

    public int getLayerCount() {
        return layers.size();
    }

    public void setOnMapTouchListener(OnMapTouchListener theListener) {
        touchListener = theListener;
    }

    public void setOnMapScrolledListener(OnMapScrollListener theListener) {
        scrollListener = theListener;
    }

    public void addMapEventsListener(MapEventsListener theListener) {
        if (theListener != null) {
            eventsListeners.add(theListener);
        }
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setMinZoomLevel(int theLevel) {
        minZoomLevel = theLevel;
    }

    public void setMaxZoomLevel(int theLevel) {
        maxZoomLevel = theLevel;
    }

    /**
     * Shrinking by a factor of two for each level below the highest one.
     */
    private float getScale() {
        return (float) Math.pow(2, zoomLevel - maxZoomLevel);
    }

    /**
     * Zooms to the level, kept between the lowest and highest one, about the centre of the view.
     */
    public void zoomToLevel(int theLevel) {
        int level = Math.max(minZoomLevel, Math.min(maxZoomLevel, theLevel));
        float factor = (float) Math.pow(2, level - zoomLevel);
        int centerX = getScrollX() + getWidth() / 2;
        int centerY = getScrollY() + getHeight() / 2;
        zoomLevel = level;
        scrollTo(Math.round(centerX * factor) - getWidth() / 2, Math.round(centerY * factor) - getHeight() / 2);
        invalidate();
    }

    private void zoomIn() {
        if (zoomLevel < maxZoomLevel) {
            for (MapEventsListener listener : eventsListeners) {
                listener.onPreZoomIn();
            }
            zoomToLevel(zoomLevel + 1);
            for (MapEventsListener listener : eventsListeners) {
                listener.onPostZoomIn();
            }
        }
    }

    private void zoomOut() {
        if (zoomLevel > minZoomLevel) {
            for (MapEventsListener listener : eventsListeners) {
                listener.onPreZoomOut();
            }
            zoomToLevel(zoomLevel - 1);
            for (MapEventsListener listener : eventsListeners) {
                listener.onPostZoomOut();
            }
        }
    }

    /**
     * Puts the map point, in map image pixels, at the centre of the view.
     */
    public void scrollMapTo(int theMapX, int theMapY) {
        float scale = getScale();
        scrollTo(Math.round(theMapX * scale) - getWidth() / 2, Math.round(theMapY * scale) - getHeight() / 2);
        invalidate();
    }

    /**
     * Puts the middle of the map at the centre of the view, once the view has its size.
     */
    public void centerMap() {
        if (getWidth() == 0) {
            centerPending = true;
        } else {
            scrollMapTo(getOriginalMapWidth() / 2, getOriginalMapHeight() / 2);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (centerPending && w > 0) {
            centerPending = false;
            centerMap();
        }
    }

    private void scrollMapBy(int theDx, int theDy) {
        scrollBy(theDx, theDy);
        if (scrollListener != null) {
            scrollListener.onScrolledEvent(this, new MapScrolledEvent(-theDx, -theDy));
        }
    }

    private void onTap(MotionEvent theEvent) {
        int contentX = Math.round(theEvent.getX()) + getScrollX();
        int contentY = Math.round(theEvent.getY()) + getScrollY();
        float scale = getScale();
        ArrayList<ObjectTouchEvent> touched = new ArrayList<ObjectTouchEvent>();
        for (MapLayer layer : layers.values()) {
            if (layer.isVisible()) {
                for (MapObject object : layer.getMapObjects()) {
                    if (object.isTouchable() && object.getBounds(scale).contains(contentX, contentY)) {
                        touched.add(new ObjectTouchEvent(layer.getId(), object.getId()));
                    }
                }
            }
        }
        if (touchListener != null) {
            touchListener.onTouch(this, new MapTouchedEvent(Math.round(contentX / scale), Math.round(contentY / scale),
                    Math.round(theEvent.getX()), Math.round(theEvent.getY()), touched));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (config.isPinchZoomEnabled()) {
            scaleDetector.onTouchEvent(event);
        }
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scale = getScale();
        if (mapImage != null) {
            canvas.drawBitmap(mapImage, null,
                    new Rect(0, 0, Math.round(mapImage.getWidth() * scale), Math.round(mapImage.getHeight() * scale)), null);
        }
        for (MapLayer layer : layers.values()) {
            if (layer.isVisible()) {
                for (MapObject object : layer.getMapObjects()) {
                    Drawable drawable = object.getDrawable();
                    drawable.setBounds(object.getBounds(scale));
                    drawable.draw(canvas);
                }
            }
        }
    }
}
