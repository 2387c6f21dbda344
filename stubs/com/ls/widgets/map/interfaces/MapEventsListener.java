/*
 * Replacement for the map widget library's MapEventsListener: told before and after each zoom
 * step.
 */
package com.ls.widgets.map.interfaces;

public interface MapEventsListener {

    void onPreZoomIn();

    void onPostZoomIn();

    void onPreZoomOut();

    void onPostZoomOut();
}
