/*
 * Holds one snow report: surface descriptions, total and per-location base depth, daily, storm,
 * season and 24/48/72-hour snowfall, report text and wind entries. It maps its scalar fields to
 * and from a database row. The base depth and wind lists are kept outside the row;
 * WeatherMammothProxy stores them in their own tables under this report's id and attaches them
 * again after loading. Every measurement is kept as a string, so nothing here parses or converts
 * units.
 */
package com.ls.skiresort.domain.report.mammoth;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SnowReport extends AbstractEntity<Long> {

    private Date mDate;

    private String mSurface;

    private String mSurfaceSecondary;

    private String mBaseDepthTotal;

    /**
     * Empty by default so the save loop can iterate it; setBaseDepths replaces it rather than
     * copying into it.
     */
    private List<BaseLocation> mBaseDepths = new ArrayList<BaseLocation>();

    private String mSnowfallDaily;

    private String mSnowfallDailyMessage;

    private String mStormTotal;

    private String mSeasonTotal;

    private String mSnowfall24Hour;

    private String mSnowfall48Hour;

    private String mSnowfall72Hour;

    private String mReportText;

    /**
     * Wind entries for this report. The proxy saves each one with this report's id as its
     * condition id and reloads them by that same id.
     */
    private List<Wind> mWinds = new ArrayList<Wind>();

    /**
     * Writes each scalar field under its column name and leaves out _id and both lists, which
     * their own DAOs persist separately.
     */
    @Override
    public ContentValues getContentValues() {

        final ContentValues result = new ContentValues();

        // There is no null check here, unlike in Conditions, so mDate must be set before the
        // report is saved or getTime throws a NullPointerException.
        result.put("_date", mDate.getTime());
        result.put("surface", mSurface);
        result.put("surface_secondary", mSurfaceSecondary);
        result.put("base_depth_total", mBaseDepthTotal);
        result.put("snowfall_daily", mSnowfallDaily);
        result.put("snowfall_daily_message", mSnowfallDailyMessage);
        result.put("storm_total", mStormTotal);
        result.put("season_total", mSeasonTotal);
        result.put("snowfall_24_hour", mSnowfall24Hour);
        result.put("snowfall_48_hour", mSnowfall48Hour);
        result.put("snowfall_72_hour", mSnowfall72Hour);
        result.put("report_text", mReportText);

        return result;
    }

    /**
     * Looks up every column index by name before reading any value, so the code does not depend on
     * the column order of the query; _id goes to the entity id through setId.
     */
    @Override
    public void initialize(final Cursor theCursor) {

        final int indexId = theCursor.getColumnIndex("_id");
        final int indexDate = theCursor.getColumnIndex("_date");
        final int indexSurface = theCursor.getColumnIndex("surface");
        final int indexSurfaceSecondary = theCursor.getColumnIndex("surface_secondary");
        final int indexBaseDepthTotal = theCursor.getColumnIndex("base_depth_total");
        final int indexSnowfallDaily = theCursor.getColumnIndex("snowfall_daily");
        final int indexSnowDailyMessage = theCursor.getColumnIndex("snowfall_daily_message");
        final int indexStormTotal = theCursor.getColumnIndex("storm_total");
        final int indexSeasonTotal = theCursor.getColumnIndex("season_total");
        final int indexSnowfall24Hour = theCursor.getColumnIndex("snowfall_24_hour");
        final int indexSnowfall48Hour = theCursor.getColumnIndex("snowfall_48_hour");
        final int indexSnowfall72Hour = theCursor.getColumnIndex("snowfall_72_hour");
        final int indexReportText = theCursor.getColumnIndex("report_text");

        this.setId(theCursor.getLong(indexId));
        // The stored milliseconds are turned back into a Date, so a row written with 1000 yields a
        // Date one second after the epoch.
        mDate = new Date(theCursor.getLong(indexDate));
        mSurface = theCursor.getString(indexSurface);
        mSurfaceSecondary = theCursor.getString(indexSurfaceSecondary);
        mBaseDepthTotal = theCursor.getString(indexBaseDepthTotal);
        mSnowfallDaily = theCursor.getString(indexSnowfallDaily);
        mSnowfallDailyMessage = theCursor.getString(indexSnowDailyMessage);
        mStormTotal = theCursor.getString(indexStormTotal);
        mSeasonTotal = theCursor.getString(indexSeasonTotal);
        mSnowfall24Hour = theCursor.getString(indexSnowfall24Hour);
        mSnowfall48Hour = theCursor.getString(indexSnowfall48Hour);
        mSnowfall72Hour = theCursor.getString(indexSnowfall72Hour);
        mReportText = theCursor.getString(indexReportText);
    }

    public Date getDate() {
        return mDate;
    }

    public void setDate(final Date date) {
        mDate = date;
    }

    public String getSurface() {
        return mSurface;
    }

    public void setSurface(final String surface) {
        mSurface = surface;
    }

    public String getSurfaceSecondary() {
        return mSurfaceSecondary;
    }

    public void setSurfaceSecondary(final String surfaceSecondary) {
        mSurfaceSecondary = surfaceSecondary;
    }

    public String getBaseDepthTotal() {
        return mBaseDepthTotal;
    }

    public void setBaseDepthTotal(final String baseDepthTotal) {
        mBaseDepthTotal = baseDepthTotal;
    }

    /**
     * Returns the list itself, so anything a caller adds to it is also saved later by the proxy.
     */
    public List<BaseLocation> getBaseDepths() {
        return mBaseDepths;
    }

    public void setBaseDepths(final List<BaseLocation> baseDepths) {
        mBaseDepths = baseDepths;
    }

    public String getSnowfallDaily() {
        return mSnowfallDaily;
    }

    public void setSnowfallDaily(final String snowfallDaily) {
        mSnowfallDaily = snowfallDaily;
    }

    public String getSnowfallDailyMessage() {
        return mSnowfallDailyMessage;
    }

    public void setSnowfallDailyMessage(final String snowfallDailyMessage) {
        mSnowfallDailyMessage = snowfallDailyMessage;
    }

    public String getStormTotal() {
        return mStormTotal;
    }

    public void setStormTotal(final String stormTotal) {
        mStormTotal = stormTotal;
    }

    public String getSeasonTotal() {
        return mSeasonTotal;
    }

    public void setSeasonTotal(final String seasonTotal) {
        mSeasonTotal = seasonTotal;
    }

    public String getSnowfall24Hour() {
        return mSnowfall24Hour;
    }

    public void setSnowfall24Hour(final String snowfall24Hour) {
        mSnowfall24Hour = snowfall24Hour;
    }

    public String getSnowfall48Hour() {
        return mSnowfall48Hour;
    }

    public void setSnowfall48Hour(final String snowfall48Hour) {
        mSnowfall48Hour = snowfall48Hour;
    }

    public String getSnowfall72Hour() {
        return mSnowfall72Hour;
    }

    public void setSnowfall72Hour(final String snowfall72Hour) {
        mSnowfall72Hour = snowfall72Hour;
    }

    public String getReportText() {
        return mReportText;
    }

    public void setReportText(final String reportText) {
        mReportText = reportText;
    }

    public List<Wind> getWinds() {
        return mWinds;
    }

    /**
     * The parameter shadows the field, which is why this is needed here.
     */
    public void setWinds(final List<Wind> mWinds) {
        this.mWinds = mWinds;
    }
}
