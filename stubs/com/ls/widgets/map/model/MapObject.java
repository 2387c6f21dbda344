/*
 * Replacement for the map widget library's MapObject: a drawable placed on the map. Its position
 * is in map image pixels, and its pivot is the point of the drawable that sits there. A scalable
 * object grows and shrinks with the map; any other keeps its size on the screen.
 */
package com.ls.widgets.map.model;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MapObject {

    private final Object id;
    private final Drawable drawable;
    private final Point position;
    private final Point pivot;
    private final boolean touchable;
    private final boolean scalable;

    public MapObject(Object theId, Drawable theDrawable, Point thePosition, Point thePivot, boolean theTouchable, boolean theScalable) {
        id = theId;
        drawable = theDrawable;
        position = new Point(thePosition);
        pivot = thePivot;
        touchable = theTouchable;
        scalable = theScalable;
    }

    public MapObject(Object theId, Drawable theDrawable, Point thePosition, Point thePivot, boolean theTouchable) {
        this(theId, theDrawable, thePosition, thePivot, theTouchable, false);
    }

    public MapObject(Object theId, Drawable theDrawable, Point thePosition, Point thePivot) {
        this(theId, theDrawable, thePosition, thePivot, true, false);
    }

    public MapObject(Object theId, Drawable theDrawable, int theX, int theY, int thePivotX, int thePivotY,
                     boolean theTouchable, boolean theScalable) {
        this(theId, theDrawable, new Point(theX, theY), new Point(thePivotX, thePivotY), theTouchable, theScalable);
    }

    public MapObject(Object theId, Drawable theDrawable, int theX, int theY, boolean theTouchable, boolean theScalable) {
        this(theId, theDrawable, new Point(theX, theY), new Point(0, 0), theTouchable, theScalable);
    }

    public Object getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void moveTo(int theX, int theY) {
        position.set(theX, theY);
    }

    /**
     * Where the object is drawn on the map content at the given scale, in content pixels.
     */
    public Rect getBounds(float theScale) {
        float size = scalable ? theScale : 1f;
        int left = Math.round(position.x * theScale - pivot.x * size);
        int top = Math.round(position.y * theScale - pivot.y * size);
        return new Rect(left, top, left + Math.round(drawable.getIntrinsicWidth() * size),
                top + Math.round(drawable.getIntrinsicHeight() * size));
    }
}
