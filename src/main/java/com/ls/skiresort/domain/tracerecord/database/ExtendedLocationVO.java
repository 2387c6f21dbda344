/*
 * Adds accuracy, bearing and provider to the basic location row. These fields are written after
 * the base values in getContentValues and read after the base columns in initialize. A column
 * missing from the cursor leaves its field unchanged, so a query that selects only the base
 * columns still fills an instance without error.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

public class ExtendedLocationVO extends LightLocationVO {

    private float accuracy;

    private float bearing;

    private String provider;


    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(final float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(final float bearing) {
        this.bearing = bearing;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(final String provider) {
        this.provider = provider;
    }

    @Override
    public ContentValues getContentValues() {
        // Starting from the base values means latitude, longitude, speed, altitude and
        // tracking_time are stored alongside the three extra columns.
        final ContentValues result = super.getContentValues();
        result.put("accuracy", accuracy);
        result.put("bearing", bearing);
        result.put("provider", provider);
        return result;
    }

    @Override
    public void initialize(final Cursor theCursor) {
        // The base call reads the shared columns; the lookups below cover only the three columns
        // this class adds.
        super.initialize(theCursor);
        final int indexAccuracy = theCursor.getColumnIndex("accuracy");
        final int indexBearing = theCursor.getColumnIndex("bearing");
        final int indexProvider = theCursor.getColumnIndex("provider");


        // getColumnIndex gives -1 for an absent column; skipping it keeps the default or
        // previously set value.
        if (indexAccuracy != -1) {
            accuracy = theCursor.getFloat(indexAccuracy);
        }

        if (indexBearing != -1) {
            bearing = theCursor.getFloat(indexBearing);
        }


        if (indexProvider != -1) {
            provider = theCursor.getString(indexProvider);
        }
    }

    @Override
    public String toString() {
        // The base fields are private, so they are read through their getters.
        return "LocationVO [accuracy=" + accuracy + ", altitude=" + getAltitude() + ", bearing=" + bearing + ", latitude="
                + getLatitude() + ", longitude=" + getLongitude() + ", provider=" + provider + ", speed="
                + getSpeed() + ", time=" + getTime() + "]";
    }

}
