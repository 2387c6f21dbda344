/*
 * Converts one Instagram photo between its object form and a database row, writing and reading
 * url, time, width, height and the _id key under the same column names.
 */
package com.ls.skiresort.domain.panorama.instagram;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Instagram photo row in "instagram": the image of a tagged media item and when it was posted.
 */
public class InstagramPhotoVO extends AbstractEntity<Long> {

    private String url;
    /**
     * Kept as a long in both directions, so large values are not cut down to int.
     */
    private long time;
    /**
     * These are primitive fields, so a photo whose size was never set stores 0 for width and
     * height.
     */
    private int width;
    private int height;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        result.put("_id", id);
        result.put("url", url);
        result.put("time", time);
        result.put("width", width);
        result.put("height", height);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Columns are matched by name, so the cursor must contain all five; a NULL url reads back
        // as null and a NULL number as 0.
        id = theCursor.getLong(theCursor.getColumnIndex("_id"));
        url = theCursor.getString(theCursor.getColumnIndex("url"));
        time = theCursor.getLong(theCursor.getColumnIndex("time"));
        width = theCursor.getInt(theCursor.getColumnIndex("width"));
        height = theCursor.getInt(theCursor.getColumnIndex("height"));
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String theUrl) {
        url = theUrl;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long theTime) {
        time = theTime;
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
