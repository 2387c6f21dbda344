/*
 * Stores one powder-alert setting: an alert switch, a depth and a time string. getContentValues
 * and initialize map these fields to and from the _id, alert_me, depth and time columns. A newly
 * built instance starts with false, 15.24 and "06:00" as its values.
 */
package com.ls.skiresort.domain.profile;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Powder extends AbstractEntity<Long> {
    private long mId;
    /**
     * These defaults are what PowderProxy.getSettings returns when no row is stored.
     */
    private boolean alertMe = false ;
    private double depth = 15.24d;
    private String time = "06:00";


    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        result.put("_id", mId);
        // The boolean is written as a Boolean, and initialize reads it back as an int, treating
        // only 1 as true.
        result.put("alert_me", alertMe);
        result.put("depth", depth);
        result.put("time", time);
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // getColumnIndex gives -1 for a column the cursor lacks, and reading at -1 throws, so the
        // query must select all four columns.
        int idIndex = theCursor.getColumnIndex("_id");
        int alertMeIndex = theCursor.getColumnIndex("alert_me");
        int depthIndex = theCursor.getColumnIndex("depth");
        int timeIndex = theCursor.getColumnIndex("time");

        setId(theCursor.getLong(idIndex));
        int alertMeInt = theCursor.getInt(alertMeIndex);
        alertMe = alertMeInt == 1;

        depth = theCursor.getDouble(depthIndex);
        time = theCursor.getString(timeIndex);
    }

    @Override
    public Long getId() {
        return super.getId();
    }

    @Override
    public void setId(Long theId) {
        super.setId(theId);
    }

    public boolean isAlertMe() {
        return alertMe;
    }

    public void setAlertMe(boolean theAlertMe) {
        alertMe = theAlertMe;
    }

    public double getDepth() {
        return depth;
    }

    public void setDepth(double theDepth) {
        depth = theDepth;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String theTime) {
        time = theTime;
    }
}
