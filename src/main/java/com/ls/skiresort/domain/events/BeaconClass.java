/*
 * Holds one beacon record and converts it to and from a database row. getContentValues writes each
 * field under a fixed column name, and initialize reads the same column names back from a Cursor,
 * so the two lists of names must stay in step. Boolean flags are written as Java booleans and read
 * back by testing the stored number against zero. The days field is kept as raw JSON text and is
 * only parsed when getDays is called, while the other setters and getters simply store and return
 * values so a caller can build or change a record before saving it.
 */
package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class representing beacon.
 */

public class BeaconClass extends AbstractEntity<Long> {

    /**
     * Record key, written to and read from the "_id" column; getId returns it boxed, so the
     * returned Long is never null.
     */
    private long mId;
    private String mTitle;
    private String mMessage;
    private int mRadius;
    private int mMajor;
    private int mMinor;
    private String mUuid;
    private boolean isActive;
    private String mStartDate;
    private String mEndDate;
    private String mStartTime;
    private String mEndTime;
    /**
     * Raw JSON array text as given to setDays; getDays parses it again on every call instead of
     * caching a list.
     */
    private String mDays;
    private int mTimeout;
    /**
     * Held as a long and read with getLong, so values past the int range survive a save and
     * reload.
     */
    private long mElapsedTime;
    private boolean isDeleted;
    private boolean isShowOnce;
    private String landingPageUrl;

    /**
     * Builds a new ContentValues on each call with one entry per field, every field included, so
     * null strings are written as nulls rather than left out. The keys must match the names that
     * initialize looks up.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues theContentValues = new ContentValues();
        theContentValues.put("_id", mId);
        theContentValues.put("title", mTitle);
        theContentValues.put("message", mMessage);
        theContentValues.put("radius", mRadius);
        theContentValues.put("major", mMajor);
        theContentValues.put("minor", mMinor);
        theContentValues.put("uuid", mUuid);
        theContentValues.put("active", isActive);
        theContentValues.put("start_date", mStartDate);
        theContentValues.put("end_date", mEndDate);
        theContentValues.put("start_time", mStartTime);
        theContentValues.put("end_time", mEndTime);
        theContentValues.put("days", mDays);
        theContentValues.put("notification_timeout", mTimeout);
        theContentValues.put("elapsed_time", mElapsedTime);
        theContentValues.put("deleted", isDeleted);
        theContentValues.put("show_once", isShowOnce);
        theContentValues.put("landing_page_url", landingPageUrl);
        return theContentValues;
    }

    /**
     * Resolves each column index by name before reading, so the order of columns in the query does
     * not matter. The cursor must already be on a row and must contain every column named here,
     * because getColumnIndex gives -1 for a name it cannot find.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int idId = theCursor.getColumnIndex("_id");
        int titleId = theCursor.getColumnIndex("title");
        int messageId = theCursor.getColumnIndex("message");
        int radiusId = theCursor.getColumnIndex("radius");
        int majorId = theCursor.getColumnIndex("major");
        int minorId = theCursor.getColumnIndex("minor");
        int uuidId = theCursor.getColumnIndex("uuid");
        int isActiveId = theCursor.getColumnIndex("active");
        int startDateId = theCursor.getColumnIndex("start_date");
        int endDateId = theCursor.getColumnIndex("end_date");
        int startTimeId = theCursor.getColumnIndex("start_time");
        int endTimeId = theCursor.getColumnIndex("end_time");
        int daysId = theCursor.getColumnIndex("days");
        int timeoutId = theCursor.getColumnIndex("notification_timeout");
        int elapsedTimeId = theCursor.getColumnIndex("elapsed_time");
        int isDeletedId = theCursor.getColumnIndex("deleted");
        int isShowOnceId = theCursor.getColumnIndex("show_once");
        int landingPageUrlId = theCursor.getColumnIndex("landing_page_url");

        mId = theCursor.getInt(idId);
        mTitle = theCursor.getString(titleId);
        mMessage = theCursor.getString(messageId);
        mRadius = theCursor.getInt(radiusId);
        mMajor = theCursor.getInt(majorId);
        mMinor = theCursor.getInt(minorId);
        mUuid = theCursor.getString(uuidId);
        // Any non-zero stored value counts as true, for example 1 gives true and 0 gives false,
        // which matches how the flag is written in getContentValues.
        isActive = theCursor.getInt(isActiveId) != 0;
        mStartDate = theCursor.getString(startDateId);
        mEndDate = theCursor.getString(endDateId);
        mStartTime = theCursor.getString(startTimeId);
        mEndTime = theCursor.getString(endTimeId);
        mDays = theCursor.getString(daysId);
        mTimeout = theCursor.getInt(timeoutId);
        mElapsedTime = theCursor.getLong(elapsedTimeId);
        // Read as a long and tested against zero in the same way as the active flag above.
        isDeleted = theCursor.getLong(isDeletedId) != 0;
        isShowOnce = theCursor.getLong(isShowOnceId) != 0;
        landingPageUrl = theCursor.getString(landingPageUrlId);
    }

    public void setId(long id) {
        mId = id;
    }

    @Override
    public Long getId() {
        return mId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setMajor(int major) {
        mMajor = major;
    }

    public int getMajor() {
        return mMajor;
    }

    public void setMinor(int minor) {
        mMinor = minor;
    }

    public int getMinor() {
        return mMinor;
    }

    public void setUuid(String uuid) {
        mUuid = uuid;
    }

    public String getUuid() {
        return mUuid;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }

    public String getEndTime() {
        return mEndTime;
    }

    /**
     * The text is stored unchecked; a value that is not a JSON array only shows up later, when
     * getDays fails to parse it.
     */
    public void setDays(String days) {
        mDays = days;
    }

    /**
     * Returns a fresh list on each call. Each array element becomes a string through toString, so
     * text such as ["MON","TUE"] gives "MON" and "TUE", and [1,2] gives "1" and "2".
     */
    public List<String> getDays() {
        List<String> list;
        try {
            list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(mDays);
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            Log.e("error","JSON parse error",e);
            list = null;
        }

        return list;
    }

    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    public int getTimeout() {
        return mTimeout;
    }

    public void setElapsedTime(long elapsedTime) {
        mElapsedTime = elapsedTime;
    }

    public long getElapsedTime() {
        return mElapsedTime;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setShowOnce(boolean showOnce) {
        isShowOnce = showOnce;
    }

    public boolean isShowOnce() {
        return isShowOnce;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }
}
