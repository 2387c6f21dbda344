/*
 * Holds one tracked point (latitude, longitude, altitude, speed and time) and maps it to and from
 * a row of the locations table. The time is stored in the tracking_time column. The entity id from
 * the base class is neither written nor read here. Instances sort by time, earliest first.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class LightLocationVO extends AbstractEntity<Long> implements Comparable<LightLocationVO> {

    private double latitude;

    private double longitude;

    private float speed;

    private long time;

    private double altitude;

    public double getLatitude() {
        return latitude;
    }


    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
    }


    public long getTime() {
        return time;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(final double altitude) {
        this.altitude = altitude;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues result = new ContentValues();
        result.put("latitude", latitude);
        result.put("longitude", longitude);
        result.put("speed", speed);
        result.put("altitude", altitude);
        // Stored under tracking_time, the column the location DAOs search on and use as their key.
        result.put("tracking_time", time);

        return result;
    }

    @Override
    public void initialize(final Cursor theCursor) {


        // Each index is -1 when the cursor lacks that column; such fields keep their current
        // values.
        final int indexLatitude = theCursor.getColumnIndex("latitude");
        final int indexLongtitude = theCursor.getColumnIndex("longitude");
        final int indexSpeed = theCursor.getColumnIndex("speed");
        final int indexAltitude = theCursor.getColumnIndex("altitude");
        final int indexTime = theCursor.getColumnIndex("tracking_time");


        if (indexLatitude != -1) {
            this.latitude = theCursor.getDouble(indexLatitude);
        }

        if (indexLongtitude != -1) {
            this.longitude = theCursor.getDouble(indexLongtitude);
        }

        if (indexSpeed != -1) {
            this.speed = theCursor.getFloat(indexSpeed);
        }

        if (indexTime != -1) {
            this.time = theCursor.getLong(indexTime);
        }

        if (indexAltitude != -1) {
            this.altitude = theCursor.getDouble(indexAltitude);
        }

    }

    @Override
    public int compareTo(final LightLocationVO another) {
        // Only the sign of the difference is returned. For example, times 5000 and 3000 give a
        // difference of 2000, which becomes 1, and equal times give 0.
        final long result = this.time - another.time;
        if (result == 0) {
            return 0;
        }
        return result > 0 ? 1 : -1;
    }
}
