/*
 * Replacement for the map widget library's OfflineMapConfig: the size of the map image and the
 * widget's control settings.
 */
package com.ls.widgets.map.config;

public class OfflineMapConfig {

    private final int imageWidth;
    private final int imageHeight;
    /**
     * Only stored: this stub shows no zoom buttons, which the library shows when true.
     */
    private boolean zoomBtnsVisible;
    private boolean pinchZoomEnabled = true;

    public OfflineMapConfig(int theImageWidth, int theImageHeight) {
        imageWidth = theImageWidth;
        imageHeight = theImageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public boolean isZoomBtnsVisible() {
        return zoomBtnsVisible;
    }

    public void setZoomBtnsVisible(boolean theVisible) {
        zoomBtnsVisible = theVisible;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoomEnabled;
    }

    public void setPinchZoomEnabled(boolean theEnabled) {
        pinchZoomEnabled = theEnabled;
    }
}
