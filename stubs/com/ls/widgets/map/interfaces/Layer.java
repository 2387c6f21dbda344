/*
 * Replacement for the map widget library's Layer (com.ls.widgets.map.interfaces): a set of map
 * objects drawn over the map, shown or hidden together.
 */
package com.ls.widgets.map.interfaces;

import com.ls.widgets.map.model.MapObject;

public interface Layer {

    void addMapObject(MapObject theObject);

    /**
     * The object with this id, or null.
     */
    MapObject getMapObject(Object theId);

    int getMapObjectCount();

    void clearAll();

    boolean isVisible();

    void setVisible(boolean theVisible);
}
