/*
 * Replacement for the map widget library's MapLayer: the widget's layer of map objects, kept in
 * the order they were added.
 */
package com.ls.widgets.map.model;

import com.ls.widgets.map.interfaces.Layer;

import java.util.ArrayList;
import java.util.List;

public class MapLayer implements Layer {

    private final long id;
    private final List<MapObject> objects = new ArrayList<MapObject>();
    private boolean visible = true;

    public MapLayer(long theId) {
        id = theId;
    }

    public long getId() {
        return id;
    }

    @Override
    public synchronized void addMapObject(MapObject theObject) {
        objects.add(theObject);
    }

    @Override
    public synchronized MapObject getMapObject(Object theId) {
        for (MapObject object : objects) {
            if (object.getId() == null ? theId == null : object.getId().equals(theId)) {
                return object;
            }
        }
        return null;
    }

    @Override
    public synchronized int getMapObjectCount() {
        return objects.size();
    }

    /**
     * A copy, safe to go through while objects are added.
     */
    public synchronized List<MapObject> getMapObjects() {
        return new ArrayList<MapObject>(objects);
    }

    @Override
    public synchronized void clearAll() {
        objects.clear();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean theVisible) {
        visible = theVisible;
    }
}
