/*
 * Holds the URL and pixel size of one image version; width and height are 0 until set, and
 * MediaItem keeps one of these per resolution.
 */
package com.ls.instagram.domain;

/**
 * One size of a media item's image.
 */
public class ImageInfo {
    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String theUrl) {
        url = theUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int theWidth) {
        width = theWidth;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int theHeight) {
        height = theHeight;
    }
}
