/*
 * Replacement for the map widget library's MapScrolledEvent: how far the map content moved on
 * the screen, in pixels.
 */
package com.ls.widgets.map.events;

public class MapScrolledEvent {

    private final int dx;
    private final int dy;

    public MapScrolledEvent(int theDx, int theDy) {
        dx = theDx;
        dy = theDy;
    }

    public int getDX() {
        return dx;
    }

    public int getDY() {
        return dy;
    }
}
