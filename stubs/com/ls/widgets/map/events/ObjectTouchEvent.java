/*
 * Replacement for the map widget library's ObjectTouchEvent: a map object under a tap.
 */
package com.ls.widgets.map.events;

public class ObjectTouchEvent {

    private final long layerId;
    private final Object objectId;

    public ObjectTouchEvent(long theLayerId, Object theObjectId) {
        layerId = theLayerId;
        objectId = theObjectId;
    }

    public long getLayerId() {
        return layerId;
    }

    public Object getObjectId() {
        return objectId;
    }
}
