/*
 * Replacement for the map widget library's MapTouchedEvent: where a tap fell, on the map image
 * (original pixels) and on the screen, and the touchable objects under it.
 */
package com.ls.widgets.map.events;

import java.util.ArrayList;

public class MapTouchedEvent {

    private final int mapX;
    private final int mapY;
    private final int screenX;
    private final int screenY;
    private final ArrayList<ObjectTouchEvent> touchedObjectIds;

    public MapTouchedEvent(int theMapX, int theMapY, int theScreenX, int theScreenY, ArrayList<ObjectTouchEvent> theTouched) {
        mapX = theMapX;
        mapY = theMapY;
        screenX = theScreenX;
        screenY = theScreenY;
        touchedObjectIds = theTouched;
    }

    public int getMapX() {
        return mapX;
    }

    public int getMapY() {
        return mapY;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public ArrayList<ObjectTouchEvent> getTouchedObjectIds() {
        return touchedObjectIds;
    }
}
