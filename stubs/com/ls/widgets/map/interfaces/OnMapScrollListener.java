/*
 * Replacement for the map widget library's OnMapScrollListener: told of each scroll of the map.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;

public interface OnMapScrollListener {
    void onScrolledEvent(MapWidget theMap, MapScrolledEvent theEvent);
}
