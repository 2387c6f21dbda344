/*
 * Holds the user's tracking preferences and maps them to and from one settings row. The booleans
 * are stored as integers through boolToInt and read back through intToBool, so any positive stored
 * value counts as true. Until initialize overwrites them from a cursor, the fields keep their
 * defaults: no stop when stationary, stop outside the resort, battery level 30 and run threshold
 * 45. getUserSelectedMetricSystem turns the stored measurement string into a units type and falls
 * back to autodetect.
 */
package com.ls.skiresort.domain.settings;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.domain.profile.Profile;

public class TrackSettings extends AbstractEntity<Long> {
    /**
     * If true, stop tracking when device is stationary.
     */
    private boolean stopStationary = false;
    /**
     * If true, stop tracking when not inside ski resort.
     */
    private boolean stopOutsideResort = true;
    /**
     * If set, stop tracking when reached minimal battery value.
     */
    private Integer batteryLevel = BATTERY_LEVEL_DEFAULT_VALUE;
    /**
     * Minimal speed for tracking application.
     */
    private double runThreshold = RUN_DEFAULT_VALUE;
    /**
     * This field has no default, and a null value makes getUserSelectedMetricSystem return
     * AUTODETECT.
     */
    private String measurementSystem;


    /**
     * Default battery level value.
     */
    private static final int BATTERY_LEVEL_DEFAULT_VALUE = 30;
    /**
     * Default run track threshold value.
     */
    private static final int RUN_DEFAULT_VALUE = 45;
    private long mId;
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("_id", mId);
        result.put("stop_stationary", boolToInt(stopStationary));
        result.put("stop_outside_resort", boolToInt(stopOutsideResort));
        // batteryLevel is a boxed Integer, so a null level is put as a null column value.
        result.put("stop_battery_value", batteryLevel);
        result.put("run_tracking", runThreshold);
        result.put("measurement_system", measurementSystem);

        return result;
    }

    public void initialize(Cursor theCursor) {

        // This local named mId holds the column index of _id and shadows the field of the same
        // name; the field itself is not changed here.
        final int mId = theCursor.getColumnIndex("_id");
        final int stopStationaryIndex = theCursor.getColumnIndex("stop_stationary");
        final int stopOutsideResortIndex = theCursor.getColumnIndex("stop_outside_resort");
        final int stopBatteryValueIndex = theCursor.getColumnIndex("stop_battery_value");
        final int runTrackingIndex = theCursor.getColumnIndex("run_tracking");
        final int measurementSystemIndex = theCursor.getColumnIndex("measurement_system");


        setId(theCursor.getLong(mId));
        // Stored integers are converted back with intToBool, so a stored 1 or 2 gives true and 0
        // gives false.
        setStopStationary(intToBool(theCursor.getInt(stopStationaryIndex)));
        setStopOutsideResort(intToBool(theCursor.getInt(stopOutsideResortIndex)));
        setBatteryLevel(theCursor.getInt(stopBatteryValueIndex));
        setRunThreshold(theCursor.getDouble(runTrackingIndex));
        setMeasurementSystem(theCursor.getString(measurementSystemIndex));
    }

    public Long getId() {
        return super.getId();
    }

    public void setId(Long theId) {
        super.setId(theId);
    }

    public void setStopStationary(boolean stopStationary) {
        this.stopStationary = stopStationary;
    }

    public boolean isStopStationary() {
        return stopStationary;
    }

    public void setBatteryLevel(Integer batteryValue) {
        batteryLevel = batteryValue;
    }

    public Integer getBatteryLevel() {
        return batteryLevel;
    }

    public void setRunThreshold(double runThreshold) {
        this.runThreshold = runThreshold;
    }

    public double getRunThreshold() {
        return runThreshold;
    }

    public void setMeasurementSystem(String theMeasurementSystem)
    {
        this.measurementSystem = theMeasurementSystem;
    }

    public String getMeasurementSystem()
    {
        return measurementSystem;
    }

    public void setStopOutsideResort(boolean stopOutsideResort) {
        this.stopOutsideResort = stopOutsideResort;
    }

    public boolean isStopOutsideResort() {
        return stopOutsideResort;
    }

    /**
     * Only the exact lowercase strings "imperial" and "metric" select a fixed system. A null
     * value, any other string or another case falls through to AUTODETECT, so "Metric" gives
     * AUTODETECT.
     */
    public Profile.UnitsType getUserSelectedMetricSystem()
    {
        if (measurementSystem != null)
        {
            switch (measurementSystem)
            {
                case "imperial":
                    return Profile.UnitsType.IMPERIAL;
                case "metric":
                    return Profile.UnitsType.METRIC;
                
            }
        }

        return Profile.UnitsType.AUTODETECT;
    }

    private static int boolToInt(boolean val) {
        return val ? 1 : 0;
    }

    private static boolean intToBool(int val) {
        // Only values above zero are true, so negative numbers map to false like 0.
        return val > 0;
    }
}
