/*
 * Holds one recorded run's totals and status, and maps them to and from a row of table_runs.
 * getContentValues writes every field except the id, which the database assigns. initialize reads
 * the id and every field. Unlike the location rows, initialize has no -1 checks, so every column
 * must be present in the cursor. Booleans are stored as 1 or 0 and read back as true for any value
 * above 0.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RunVO extends AbstractEntity<Long> {

    /**
     * Start time in milliseconds. getTimestampString formats it, and the DAO's day queries match
     * on it.
     */
    private long timestampStart;

    private float verticalDistance;

    private double calories;

    private float maxSpeed;

    private long duration;

    private float distance;

    /**
     * Stored as 1 or 0. RunsDAO finds the latest run stored with 0 as the last uncompleted run.
     */
    private boolean completed;

    private double maxAltitude;

    /**
     * 0 means the run has no server id yet. RunsDAO uploads such runs, deletes them as pending,
     * and matches them by _id instead of server id.
     */
    private long serverId;

    private boolean synced;

    private String state;

    /**
     * Stored as a blob column. The setter keeps the array reference it is given.
     */
    private byte[] guid;


    /**
     * RunsDAO treats runs stored with 1 as old runs and leaves them out of the upload list.
     */
    private boolean migrated;

    /**
     * One formatter is shared by every run. SimpleDateFormat is not thread-safe, so
     * getTimestampString should be called from one thread at a time.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

    public long getTimestampStart() {
        return timestampStart;
    }

    public void setTimestampStart(final long timestamp) {
        this.timestampStart = timestamp;

    }

    public float getVerticalDistance() {
        return verticalDistance;
    }

    public void setVerticalDistance(final float verticalDistance) {
        this.verticalDistance = verticalDistance;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(final double calories) {
        this.calories = calories;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(final float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(final long runDuration) {
        this.duration = runDuration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(final float distance) {
        this.distance = distance;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(final boolean completed) {
        this.completed = completed;
    }

    public void setMaxAltitude(final double maxAltitude) {
        this.maxAltitude = maxAltitude;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }

    public void setServerId(final long serverId) {
        this.serverId = serverId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setSynced(final boolean synced) {
        this.synced = synced;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setMigrated(final boolean migrated) {
        this.migrated = migrated;
    }

    public boolean isMigrated() {
        return migrated;
    }

    public void setState(final String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setGUID(final byte[] guid) {
        this.guid = guid;
    }

    public byte[] getGUID() {
        return guid;
    }

    @Override
    public ContentValues getContentValues() {
        final ContentValues result = new ContentValues();
        // A null guid goes in as a null blob column.
        result.put("guid", guid);
        result.put("timestamp_start", timestampStart);
        result.put("vertical_distance", verticalDistance);
        result.put("calories", calories);
        result.put("max_speed", maxSpeed);
        result.put("duration", duration);
        result.put("distance", distance);
        result.put("max_altitude", maxAltitude);
        result.put("server_id", serverId);
        // The three flags are stored as 1 or 0 through boolToInt.
        result.put("completed", boolToInt(completed));
        result.put("synced", boolToInt(synced));
        result.put("state", state);
        result.put("migrated", boolToInt(migrated));
        return result;
    }

    @Override
    public void initialize(final Cursor theCursor) {
        // Columns are found by name, so their order in the query does not matter, but each one
        // must exist.
        final int idIndex = theCursor.getColumnIndex("_id");
        final int guidIndex = theCursor.getColumnIndex("guid");
        final int timestampStartIndex = theCursor.getColumnIndex("timestamp_start");
        final int vertDistanceIndex = theCursor.getColumnIndex("vertical_distance");
        final int caloriesIndex = theCursor.getColumnIndex("calories");
        final int maxSpeedIndex = theCursor.getColumnIndex("max_speed");
        final int durationIndex = theCursor.getColumnIndex("duration");
        final int distanceIndex = theCursor.getColumnIndex("distance");
        final int altIndex = theCursor.getColumnIndex("max_altitude");
        final int serverIdIndex = theCursor.getColumnIndex("server_id");
        final int completedIndex = theCursor.getColumnIndex("completed");
        final int syncedIndex = theCursor.getColumnIndex("synced");
        final int stateIndex = theCursor.getColumnIndex("state");
        final int migratedIndex = theCursor.getColumnIndex("migrated");

        // _id is read here but never written by getContentValues, so the id always comes from the
        // database.
        setId(theCursor.getLong(idIndex));
        setGUID(theCursor.getBlob(guidIndex));
        setTimestampStart(theCursor.getLong(timestampStartIndex));
        setVerticalDistance(theCursor.getFloat(vertDistanceIndex));
        setCalories(theCursor.getDouble(caloriesIndex));
        setMaxSpeed(theCursor.getFloat(maxSpeedIndex));
        setDuration(theCursor.getLong(durationIndex));
        setDistance(theCursor.getFloat(distanceIndex));
        setMaxAltitude(theCursor.getDouble(altIndex));
        setServerId(theCursor.getLong(serverIdIndex));
        setCompleted(intToBool(theCursor.getInt(completedIndex)));
        setSynced(intToBool(theCursor.getInt(syncedIndex)));
        setState(theCursor.getString(stateIndex));
        setMigrated(intToBool(theCursor.getInt(migratedIndex)));
    }

    private static int boolToInt(final boolean value) {
        return value ? 1 : 0;
    }

    private static boolean intToBool(final int value) {
        // Any positive value reads as true; 0 and negative values read as false.
        return value > 0;
    }

    public String getTimestampString() {
        // Uses the pattern year-month-day hour:minute:second plus zone offset, in the JVM's
        // default time zone.
        return formatter.format(new Date(timestampStart));
    }
}
