/*
 * Holds current weather conditions (temperatures, wind, current condition name and icon, road
 * message and its update time) plus the roads and forecasts that belong to them, and maps the
 * scalar fields to and from a database row. The two lists are not part of getContentValues or
 * initialize. WeatherMammothProxy saves them through their own DAOs, keyed by this row's id, and
 * after loading it fills them back with setRoads and setForecasts. Dates are stored as epoch
 * milliseconds.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Conditions extends AbstractEntity<Long> {

    private Date mDate;

    private String mTempuratureF;

    private String mTempuraturePMF;

    private String mWindDescription;

    private String mCurrentConditionName;

    private String mCurrentConditionIcon;

    private Date mRoadsUpdate;

    private String mRoadsMessage;

    /**
     * Starts as an empty list so the save loop can iterate it without a null check; setRoads
     * replaces the reference outright.
     */
    private List<Road> mRoads = new ArrayList<Road>();

    private List<ForecastMammoth> mForecasts = new ArrayList<ForecastMammoth>();

    @Override
    public ContentValues getContentValues() {

        final ContentValues result = new ContentValues();

        // A null date is written as 0, so after a save and reload the field holds new Date(0), the
        // epoch, rather than null.
        result.put("_date", mDate != null ? mDate.getTime() : 0);
        result.put("tempurature_f", mTempuratureF);
        result.put("tempurature_pmf", mTempuraturePMF);
        result.put("wind_description", mWindDescription);
        result.put("current_condition_name", mCurrentConditionName);
        result.put("current_condition_icon", mCurrentConditionIcon);
        // Same rule as the date column: a missing road update time is written as 0.
        result.put("roads_updated", mRoadsUpdate != null ? mRoadsUpdate.getTime() : 0);
        result.put("roads_message", mRoadsMessage);

        return result;
    }

    @Override
    public void initialize(final Cursor theCursor) {

        final int indexId = theCursor.getColumnIndex("_id");
        final int indexDate = theCursor.getColumnIndex("_date");
        final int indexTempuratureF = theCursor.getColumnIndex("tempurature_f");
        final int indexTempuraturePmf = theCursor.getColumnIndex("tempurature_pmf");
        final int indexWindDescription = theCursor.getColumnIndex("wind_description");
        final int indexCurrentConditionName = theCursor.getColumnIndex("current_condition_name");
        final int indexCurrentConditionIcon = theCursor.getColumnIndex("current_condition_icon");
        final int indexRoadsUpdated = theCursor.getColumnIndex("roads_updated");
        final int indexRoadsMessage = theCursor.getColumnIndex("roads_message");

        this.setId(theCursor.getLong(indexId));
        // A Date is created in every case, so a stored 0 comes back as the epoch instead of null.
        mDate = new Date(theCursor.getLong(indexDate));
        mTempuratureF = theCursor.getString(indexTempuratureF);
        mTempuraturePMF = theCursor.getString(indexTempuraturePmf);
        mWindDescription = theCursor.getString(indexWindDescription);
        mCurrentConditionName = theCursor.getString(indexCurrentConditionName);
        mCurrentConditionIcon = theCursor.getString(indexCurrentConditionIcon);
        mRoadsUpdate = new Date(theCursor.getLong(indexRoadsUpdated));
        mRoadsMessage = theCursor.getString(indexRoadsMessage);
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(final Date date) {
        mDate = date;
    }

    public String getTempuratureF() {
        return mTempuratureF;
    }

    public void setTempuratureF(final String tempuratureF) {
        mTempuratureF = tempuratureF;
    }

    public String getTempuraturePMF() {
        return mTempuraturePMF;
    }

    public void setTempuraturePMF(final String tempuraturePMF) {
        mTempuraturePMF = tempuraturePMF;
    }

    public String getWindDescription() {
        return mWindDescription;
    }

    public void setWindDescription(final String windDescription) {
        mWindDescription = windDescription;
    }

    public String getCurrentConditionName() {
        return mCurrentConditionName;
    }

    public void setCurrentConditionName(final String currentConditionName) {
        mCurrentConditionName = currentConditionName;
    }

    public String getCurrentConditionIcon() {
        return mCurrentConditionIcon;
    }

    /**
     * Joins the base URL and the stored icon by plain concatenation, so the icon has to be a path
     * that starts with a slash. For "/icons/sun.png" the result is BASE_ICONS_URL followed by that
     * path, and a null icon makes the result end in "null".
     */
    public String getCurrentConditionIconFull() {
        return WeatherMammoth.BASE_ICONS_URL + mCurrentConditionIcon;
    }

    public void setCurrentConditionIcon(final String currentConditionIcon) {
        mCurrentConditionIcon = currentConditionIcon;
    }

    public Date getRoadsUpdate() {
        return mRoadsUpdate;
    }

    public void setRoadsUpdate(final Date roadsUpdate) {
        mRoadsUpdate = roadsUpdate;
    }

    public String getRoadsMessage() {
        return mRoadsMessage;
    }

    public void setRoadsMessage(final String roadsMessage) {
        mRoadsMessage = roadsMessage;
    }

    /**
     * Returns the list itself, not a copy, so changes the caller makes show up here.
     */
    public List<Road> getRoads() {
        return mRoads;
    }

    public void setRoads(final List<Road> roads) {
        mRoads = roads;
    }

    public List<ForecastMammoth> getForecasts() {
        return mForecasts;
    }

    public void setForecasts(final List<ForecastMammoth> forecasts) {
        mForecasts = forecasts;
    }
}
