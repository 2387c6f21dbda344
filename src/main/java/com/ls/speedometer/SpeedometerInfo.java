/*
 * Snapshot of a tracking session: last position and altitude, vertical total, distance, top and
 * last speed, calories, run count, timestamps, a run tracking threshold and the previous Location.
 * copy and copyWithOutVertical move this state between instances. toJson and fromJson turn it into
 * and out of a JSONObject with fixed keys, flattening the previous Location into location_*
 * fields. getSessionTotalTime works out elapsed time from the start time and CentralTimer.
 */
package com.ls.speedometer;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedometerInfo {
    private static final String M_LAST_LOCATION_UPDATE_TIME = "mLastLocationUpdateTime";
    private static final String M_LAST_STATS_UPDATE_TIME = "mLastStatUpdateTime";
    private static final String M_RUNS = "mRuns";
    private static final String M_SESSION_START_TIME = "mSessionStartTime";
    private static final String M_LAT = "mLat";
    private static final String M_LON = "mLon";
    private static final String M_ALT = "mAlt";
    private static final String M_VERT = "mVert";
    private static final String M_DISTANCE = "mDistance";
    /**
     * Stored JSON uses this exact key text, so it must stay as it is for saved data to read back.
     */
    private static final String M_TOP_SPEED = "mTWopSpeed";
    private static final String M_CALORIES = "mCalories";
    private static final String RUN_TRACKING_THRESHOLD = "runTrackingThreshold";
    /**
     * The location_* keys hold the previous Location's fields; the presence of location_provider
     * also tells fromJson whether there is a Location at all.
     */
    private static final String LOCATION_LAT = "location_lat";
    private static final String LOCATION_LON = "location_lon";
    private static final String LOCATION_ALT = "location_alt";
    private static final String LOCATION_SPEED = "location_speed";
    private static final String LOCATION_TIME = "location_time";
    private static final String LOCATION_PROVIDER = "location_provider";

    private long mLastLocationUpdateTime = 0L;
    private long mLastStatUpdateTime = 0L;
    private int mRuns;
    private long mSessionStartTime;
    private double mLat;
    private double mLon;
    private double mAlt;
    private float mVert;
    private float mDistance;
    private float mTopSpeed;
    private double mCalories;
    private float mLastSpeed;
    /**
     * Previous fix, null until set; serialized through the location_* keys.
     */
    private Location mPrevLocation;
    private double runTrackingThreshold;

    public SpeedometerInfo() {

    }

    /**
     * Same as copyWithOutVertical plus the vertical value. The junit Assert throws
     * AssertionFailedError when the source is null.
     */
    public void copy(SpeedometerInfo theObject) {
        Assert.assertNotNull("SpeedometerInfo cannot be null", theObject);

        copyWithOutVertical(theObject);
        mVert = theObject.getVert();
    }

    /**
     * Copies every field except mVert. The previous Location is shared by reference, so both
     * instances then point at one Location object.
     */
    public void copyWithOutVertical(SpeedometerInfo theObject) {
        Assert.assertNotNull("SpeedometerInfo cannot be null", theObject);

        this.mLastLocationUpdateTime = theObject.getLastLocationUpdateTime();
        this.mLastStatUpdateTime = theObject.getLastStatUpdateTime();
        this.mRuns = theObject.getRuns();
        this.mSessionStartTime = theObject.getSessionStartTime();
        this.mLat = theObject.getLat();
        this.mLon = theObject.getLon();
        this.mAlt = theObject.getAlt();
        this.mDistance = theObject.getDistance();
        this.mTopSpeed = theObject.getTopSpeed();
        this.mLastSpeed = theObject.getLastSpeed();
        this.mCalories = theObject.getCalories();
        this.runTrackingThreshold = theObject.getRunTrackingThreshold();
        this.mPrevLocation = theObject.getPrevLocation();
    }

    /**
     * mLastSpeed is not written, so it reads back as 0 after fromJson.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put(M_LAST_LOCATION_UPDATE_TIME, mLastLocationUpdateTime);
            result.put(M_LAST_STATS_UPDATE_TIME, mLastStatUpdateTime);
            result.put(M_RUNS, mRuns);
            result.put(M_SESSION_START_TIME, mSessionStartTime);
            result.put(M_LAT, mLat);
            result.put(M_LON, mLon);
            result.put(M_ALT, mAlt);
            result.put(M_VERT, mVert);
            result.put(M_DISTANCE, mDistance);
            result.put(M_TOP_SPEED, mTopSpeed);
            result.put(M_CALORIES, mCalories);
            result.put(RUN_TRACKING_THRESHOLD, runTrackingThreshold);

            if (mPrevLocation != null) {
                result.put(LOCATION_LAT, mPrevLocation.getLatitude());
                result.put(LOCATION_LON, mPrevLocation.getLongitude());
                result.put(LOCATION_ALT, mPrevLocation.getAltitude());
                result.put(LOCATION_SPEED, mPrevLocation.getSpeed());
                result.put(LOCATION_TIME, mPrevLocation.getTime());
                result.put(LOCATION_PROVIDER, mPrevLocation.getProvider());
            } else {
                // org.json's put with a null value removes the key, so no location_provider is
                // stored and fromJson then restores no Location.
                result.put(LOCATION_PROVIDER, null);
            }
        } catch (JSONException e) {
            // put throws for NaN or infinite doubles; the fields added before that point are kept
            // and the partly filled object is returned.
            L.e(e.toString());
        }

        return result;
    }

    /**
     * A null string gives a fresh instance with every field zero and no Location. Missing keys
     * fall back to zero. Since only the JSONObject constructor can throw here, malformed JSON is
     * logged and also gives the all-zero instance.
     */
    public static SpeedometerInfo fromJson(String theInfoData) {
        SpeedometerInfo result = new SpeedometerInfo();

        if (null != theInfoData) {
            try {
                JSONObject jsonData = new JSONObject(theInfoData);
                result.setLastLocationUpdateTime(jsonData.optLong(M_LAST_LOCATION_UPDATE_TIME, 0L));
                result.setLastStatUpdateTime(jsonData.optLong(M_LAST_STATS_UPDATE_TIME, 0L));
                result.setRuns(jsonData.optInt(M_RUNS, 0));
                result.setSessionStartTime(jsonData.optLong(M_SESSION_START_TIME, 0L));
                result.setLat(jsonData.optDouble(M_LAT, 0.0));
                result.setLon(jsonData.optDouble(M_LON, 0.0));
                result.setAlt(jsonData.optDouble(M_ALT, 0.0));
                // Floats were stored as JSON numbers and come back as doubles, hence the casts.
                result.setVert((float) jsonData.optDouble(M_VERT, 0.0));
                result.setDistance((float) jsonData.optDouble(M_DISTANCE, 0.0));
                result.setTopSpeed((float) jsonData.optDouble(M_TOP_SPEED, 0.0));
                result.setCalories(jsonData.optDouble(M_CALORIES, 0.0));
                result.setRunTrackingThreshold(jsonData.optDouble(RUN_TRACKING_THRESHOLD, 0.0));

                String provider = jsonData.optString(LOCATION_PROVIDER, null);
                // Only the fields written by toJson are restored; accuracy, bearing and other
                // Location data come back unset.
                if (provider != null) {
                    Location prevLocation = new Location(provider);

                    prevLocation.setLatitude(jsonData.optDouble(LOCATION_LAT, 0.0));
                    prevLocation.setLongitude(jsonData.optDouble(LOCATION_LON, 0.0));
                    prevLocation.setAltitude(jsonData.optDouble(LOCATION_ALT, 0.0));
                    prevLocation.setSpeed((float) jsonData.optDouble(LOCATION_SPEED, 0.0));
                    prevLocation.setTime(jsonData.optLong(LOCATION_TIME, 0L));

                    result.setPrevLocation(prevLocation);
                }
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }

        return result;
    }

    /**
     * Lists only the position, e.g. "mAlt = 1200.0, mLat = 46.5, mLon = 7.9".
     */
    @Override
    public String toString() {

        StringBuilder buffer = new StringBuilder();
        buffer.append("mAlt = ").append(mAlt).append(", mLat = ").append(mLat).append(", mLon = ").append(mLon);

        return buffer.toString();
    }

    public long getLastStatUpdateTime() {
        return mLastStatUpdateTime;
    }

    public void setLastStatUpdateTime(long lastStatsUpdateTime) {
        this.mLastStatUpdateTime = lastStatsUpdateTime;
    }

    public int getRuns() {
        return mRuns;
    }

    public void setRuns(int runs) {
        this.mRuns = runs;
    }

    public long getSessionStartTime() {
        return mSessionStartTime;
    }

    public void setSessionStartTime(long sessionStartTime) {
        this.mSessionStartTime = sessionStartTime;
    }

    /**
     * Elapsed milliseconds since the session start by CentralTimer. With a start of 1000 and a
     * current time of 61000 the result is 60000. A start of 0 or less, or a clock not past the
     * start, gives 0.
     */
    public long getSessionTotalTime() {
        long result = 0L;
        long curTime = CentralTimer.currentTimeMillis();
        result = curTime - mSessionStartTime;

        if ((result <= 0L) || (mSessionStartTime <= 0L)) {
            result = 0L;
        }

        return result;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double mLat) {
        this.mLat = mLat;
    }

    public double getLon() {
        return mLon;
    }

    public void setLon(double mLon) {
        this.mLon = mLon;
    }

    public double getAlt() {
        return mAlt;
    }

    public void setAlt(double mAlt) {
        this.mAlt = mAlt;
    }

    public float getVert() {
        return mVert;
    }

    public void setVert(float mVert) {
        this.mVert = mVert;
    }

    public float getDistance() {
        return mDistance;
    }

    public void setDistance(float distance) {
        mDistance = distance;
    }

    public float getTopSpeed() {
        return mTopSpeed;
    }

    public void setTopSpeed(float topSpeed) {
        mTopSpeed = topSpeed;
    }

    public float getLastSpeed() {
        return mLastSpeed;
    }

    public void setLastSpeed(float lastSpeed) {
        mLastSpeed = lastSpeed;
    }

    public Location getPrevLocation() {
        return mPrevLocation;
    }

    public void setPrevLocation(Location prevLocation) {
        this.mPrevLocation = prevLocation;
    }

    public double getRunTrackingThreshold() {
        return runTrackingThreshold;
    }

    public void setRunTrackingThreshold(double mStopRunTrackingThreshold) {
        this.runTrackingThreshold = mStopRunTrackingThreshold;
    }

    public long getLastLocationUpdateTime() {
        return mLastLocationUpdateTime;
    }

    public void setLastLocationUpdateTime(long mLastLocationUpdateTime) {
        this.mLastLocationUpdateTime = mLastLocationUpdateTime;
    }

    public double getCalories() {
        return mCalories;
    }

    public void setCalories(double mCalories) {
        this.mCalories = mCalories;
    }
}
