/*
 * Holds one trail or park row and converts it both ways: getContentValues turns the fields into
 * column values for saving, and initialize fills the fields back from a cursor row under the same
 * column names plus "_id". Null coordinates, file and scale are stored as zero or empty values.
 * isParkTrail classifies a row as a park by its specialType.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

/**
 * Bean for trails or parks
 */
public class Trail extends AbstractEntity<Integer> {

    /**
     * Ties the row to one resort map; TrailDao reads and deletes by its "map_id" column.
     */
    private String mapId;

    private String difficulty;

    private Integer fa;

    private Integer groomed;

    private String heading;

    /**
     * Stored as "my_id"; TrailDao.updateById matches existing rows on it.
     */
    private Integer myID;

    private String specialType;

    private String status;

    private String statusColour;

    /**
     * Nullable here but saved as 0 when null, so a reloaded trail always has numbers.
     */
    private Float x;
    private Float y;

    private String file;
    private Integer scale;

    @Override
    public String toString() {
        return "statusColour " + statusColour + " myId " + myID + " fa " + fa + " x " + x + " y " + y + " file " + file + " scale " + scale + " heading " + heading + " status " + status;

    }

    /**
     * No "_id" is put. specialType is put only when it has non-blank text; otherwise the column is
     * left out of the values.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("map_id", mapId);
        result.put("difficulty", difficulty);
        result.put("fa", fa);
        result.put("groomed", groomed);
        result.put("heading", heading);
        result.put("my_id", myID);

        if(specialType != null && specialType.trim().length() > 0) {
            result.put("specialType", specialType);
        }

        result.put("status", status);
        result.put("statusColour", statusColour);
        // The ternary unboxes x to float, so a null x becomes 0.0f.
        result.put("x", x == null ? 0 : x);
        result.put("y", y == null ? 0 : y);
        result.put("file", file == null ? "" : file);
        // Scale is written as a float although initialize reads it back with getInt.
        result.put("scale", scale == null ? 0f : scale.floatValue());

        return result;
    }

    /**
     * Looks each column index up by name, so the column order of the query does not matter.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int indexMapId = theCursor.getColumnIndex("map_id");
        int indexDifficulty = theCursor.getColumnIndex("difficulty");
        int indexFa = theCursor.getColumnIndex("fa");
        int indexGroomed = theCursor.getColumnIndex("groomed");
        int indexHeading = theCursor.getColumnIndex("heading");
        int indexId = theCursor.getColumnIndex("_id");
        int indexMyId = theCursor.getColumnIndex("my_id");
        int indexSpecialType = theCursor.getColumnIndex("specialType");
        int indexStatus = theCursor.getColumnIndex("status");
        int indexStatusColor = theCursor.getColumnIndex("statusColour");
        int indexX = theCursor.getColumnIndex("x");
        int indexY = theCursor.getColumnIndex("y");
        int indexFile = theCursor.getColumnIndex("file");
        int indexScale = theCursor.getColumnIndex("scale");

        mapId = theCursor.getString(indexMapId);
        difficulty = theCursor.getString(indexDifficulty);
        fa = theCursor.getInt(indexFa);
        groomed = theCursor.getInt(indexGroomed);
        heading = theCursor.getString(indexHeading);
        // Fills the inherited id from the "_id" column, which getContentValues never writes.
        id = theCursor.getInt(indexId);
        myID = theCursor.getInt(indexMyId);
        specialType = theCursor.getString(indexSpecialType);
        status = theCursor.getString(indexStatus);
        statusColour = theCursor.getString(indexStatusColor);
        x = theCursor.getFloat(indexX);
        y = theCursor.getFloat(indexY);
        scale = theCursor.getInt(indexScale);
        file = theCursor.getString(indexFile);
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Returns 0 when scale was never set, instead of unboxing null.
     */
    public int getScale() {
        return scale == null ? 0 : scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * int overload beside setId(Integer); both assign the inherited id.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Case-insensitive, so "Park" or "PIPE" count; a null specialType gives false because
     * equalsIgnoreCase(null) is false.
     */
    public boolean isParkTrail() {
        return "park".equalsIgnoreCase(specialType) || "pipe".equalsIgnoreCase(specialType);
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusColour() {
        return statusColour;
    }

    public void setStatusColour(String statusColour) {
        this.statusColour = statusColour;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getGroomed() {
        return groomed;
    }

    public void setGroomed(Integer groomed) {
        this.groomed = groomed;
    }

    public Integer getMyID() {
        return myID;
    }

    public void setMyID(Integer myID) {
        this.myID = myID;
    }

    public Integer getFa() {
        return fa;
    }

    public void setFa(Integer fa) {
        this.fa = fa;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }


	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}

}
