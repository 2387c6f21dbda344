/*
 * Represents one day of skiing as a database entity whose key is the day's date in milliseconds.
 * getContentValues and initialize map the fields to and from the track table columns, and equality
 * and ordering also go by date alone. Run count and top speed can be refreshed from the trace
 * proxy. hasLocations is held in memory only and is not written to the table.
 */
package com.ls.skiresort.domain.track;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.utils.FormatUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrackVO extends AbstractEntity<Long> implements Comparable<TrackVO> {

    /**
     * Key of the entity; setDate keeps the inherited id in step with it.
     */
    private Date            date;
    private float           speed;
    /**
     * Runs stored on the row; countRuns adds the runs the trace proxy finds for the same day.
     */
    private int             totalRuns;
    private float           distance;
    private double          vertical;
    private long            sessionTime;
    private String          weatherIcon;
    private double          calories;
    private long            facebookId;
    private boolean         hasLocations;

    /**
     * Shared by all instances; SimpleDateFormat is not thread-safe, so getFormattedDate locks on
     * it.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();
        // Throws NullPointerException if no date has been set.
        result.put(Tables.Track.COLUMN_DATE, getDate().getTime());
        result.put(Tables.Track.COLUMN_TOP_SPEED, getSpeed());
        result.put(Tables.Track.COLUMN_TOTAL_DISTANCE, getDistance());
        result.put(Tables.Track.COLUMN_TOTAL_VERTICAL, getVertical());
        result.put(Tables.Track.COLUMN_WEATHER_ICON, getWeatherIcon());
        result.put(Tables.Track.COLUMN_SESSIONS_TIME, getSessionTime());
        result.put(Tables.Track.COLUMN_TOTAL_RUNS, totalRuns);
        result.put(Tables.Track.COLUMN_CALORIES, getCalories());
        result.put(Tables.Track.COLUMN_FACEBOOK_ID, getFacebookId());
        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Looks up every column index first, then reads the values; getColumnIndex gives -1 for a
        // column the cursor lacks.
        final int indexDate = theCursor.getColumnIndex(Tables.Track.COLUMN_DATE);
        final int indexTopSpeed = theCursor.getColumnIndex(Tables.Track.COLUMN_TOP_SPEED);
        final int indexTotalDistance = theCursor
                .getColumnIndex(Tables.Track.COLUMN_TOTAL_DISTANCE);
        final int indexTotalVertical = theCursor.getColumnIndex(Tables.Track.COLUMN_TOTAL_VERTICAL);
        final int indexWeatherIcon = theCursor.getColumnIndex(Tables.Track.COLUMN_WEATHER_ICON);
        final int indexSessionTime = theCursor.getColumnIndex(Tables.Track.COLUMN_SESSIONS_TIME);
        final int indexTotalRuns = theCursor.getColumnIndex(Tables.Track.COLUMN_TOTAL_RUNS);
        final int indexCalories = theCursor.getColumnIndex(Tables.Track.COLUMN_CALORIES);
        final int indexFacebookId = theCursor.getColumnIndex(Tables.Track.COLUMN_FACEBOOK_ID);
        // setDate also sets the id, so the loaded entity carries its key.
        setDate(new Date(theCursor.getLong(indexDate)));
        setSpeed(theCursor.getFloat(indexTopSpeed));
        totalRuns = theCursor.getInt(indexTotalRuns);
        setDistance(theCursor.getFloat(indexTotalDistance));
        setVertical(theCursor.getFloat(indexTotalVertical));
        setWeatherIcon(theCursor.getString(indexWeatherIcon));
        setSessionTime(theCursor.getInt(indexSessionTime));
        setCalories(theCursor.getDouble(indexCalories));
        setFacebookId(theCursor.getLong(indexFacebookId));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TrackVO) {
            return date.equals(((TrackVO) o).date);
        } else {
            return false;
        }
    }

    @Override
    public int compareTo(TrackVO another) {
        // Negated so sorting puts the newest date first: a later date compares before an earlier
        // one.
        return date.compareTo(another.getDate()) * -1;
    }

    public String getFormattedDate() {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    public Date getDate() {
        return date;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Adds the stored runs to the trace proxy's count for the day starting at this date; for
     * example, 3 stored plus 2 traced gives 5. It queries the trace proxy on every call.
     */
    public int countRuns() {
        TraceProxy traceproxy = Model.INSTANCE.getTraceProxy();
        int runsCount = traceproxy.getRunsCountForDayFrom(date.getTime());
        return totalRuns + runsCount;
    }

    /**
     * Replaces speed with the highest run speed the trace proxy reports for this day.
     */
    public void initMaxSpeed() {
        TraceProxy traceproxy = Model.INSTANCE.getTraceProxy();
        float maxSpeed = traceproxy.getMaxRunsSpeedForDayFrom(date.getTime());
        setSpeed(maxSpeed);
    }

    public double getVertical() {
        return vertical;
    }

    @Override
    public Long getId() {
        // Derived from the date each time, so it always matches the key column.
        return date.getTime();
    }

    /**
     * A null date leaves the previous id unchanged while clearing the date.
     */
    public void setDate(Date date) {
        if (date != null) {
            id = date.getTime();
        }
        this.date = date;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setVertical(double vertical) {
        this.vertical = vertical;
    }

    public String getWeatherIcon() {
        return weatherIcon;
    }

    public void setWeatherIcon(String weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    /**
     * Delegates formatting of the stored session time to FormatUtils.
     */
    public String getSessionTimeFormatted() {
        return FormatUtils.getSessionTimeFormatted(getSessionTime());
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setFacebookId(long facebookId) {
        this.facebookId = facebookId;
    }

    public long getFacebookId(){
        return facebookId;
    }

    public void setHasLocations(boolean hasLocations) {
        this.hasLocations = hasLocations;
    }

    public boolean hasLocations() {
        return hasLocations;
    }

    public void setTotalRuns(int totalRuns) {
        this.totalRuns = totalRuns;
    }
}
