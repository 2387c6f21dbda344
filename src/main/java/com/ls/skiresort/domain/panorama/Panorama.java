/*
 * Converts a panorama between its object form and a database row. getContentValues writes each
 * field under its column name, initialize reads the same seven columns back from a cursor, and the
 * accessors hold the values in between.
 */
package com.ls.skiresort.domain.panorama;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Panorama row in "table_panoramas": a panorama image placed on a map.
 */
public class Panorama extends AbstractEntity<Long> {

    private String title;
    /**
     * A number kept separate from the row key _id.
     */
    private Integer panoramaID;
    private Integer x;
    private Integer y;
    private String extension;
    /**
     * Stored as text, unlike the numeric ids.
     */
    private String mapId;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // id is inherited from AbstractEntity; a null id is put as a null value.
        result.put("_id", id);
        result.put("map_id", mapId);
        result.put("panorama_id", panoramaID);
        result.put("x", x);
        result.put("y", y);
        result.put("title", title);
        result.put("extension", extension);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Columns are looked up by name, so their order does not matter, but the cursor must
        // include all seven.
        id = theCursor.getLong(theCursor.getColumnIndex("_id"));
        mapId = theCursor.getString(theCursor.getColumnIndex("map_id"));
        // getInt gives 0 for a NULL value, so a panorama_id, x or y saved as null reads back as 0.
        panoramaID = theCursor.getInt(theCursor.getColumnIndex("panorama_id"));
        x = theCursor.getInt(theCursor.getColumnIndex("x"));
        y = theCursor.getInt(theCursor.getColumnIndex("y"));
        title = theCursor.getString(theCursor.getColumnIndex("title"));
        extension = theCursor.getString(theCursor.getColumnIndex("extension"));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String theTitle) {
        title = theTitle;
    }

    public Integer getPanoramaID() {
        return panoramaID;
    }

    public void setPanoramaID(Integer thePanoramaID) {
        panoramaID = thePanoramaID;
    }

    public Integer getX() {
        return x;
    }

    public void setX(Integer theX) {
        x = theX;
    }

    public Integer getY() {
        return y;
    }

    public void setY(Integer theY) {
        y = theY;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String theExtension) {
        extension = theExtension;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String theMapId) {
        mapId = theMapId;
    }
}
