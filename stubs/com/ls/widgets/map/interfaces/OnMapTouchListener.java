/*
 * Replacement for the map widget library's OnMapTouchListener: told of each tap on the map.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapTouchedEvent;

public interface OnMapTouchListener {
    void onTouch(MapWidget theMap, MapTouchedEvent theEvent);
}
