/*
 * Carries one day of a weather forecast and maps it to and from a database row, with the date
 * stored as epoch milliseconds. Every value except date and icon is kept as text. The day name is
 * cut to an upper-case three-letter form when written, so a forecast loaded back by initialize
 * holds that short form rather than what was set.
 */
package com.ls.skiresort.domain.report;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.Date;

public class Forecast extends AbstractEntity<Integer> {

    /**
     * Bounds for the substring taken from day: characters 0 to 2 inclusive.
     */
    private final static int DAY_START_POINT = 0;
    private final static int DAY_END_POINT = 3;

    Date date;
    String high;
    String low;
    String summary;
    /**
     * Defaults to 0, and iconUrl to an empty string, so a forecast built without them still writes
     * non-null values.
     */
    Integer icon = 0;
    String iconUrl = "";
    String snowfall;
    String day;
    String mapId;

    @Override
    public ContentValues getContentValues() {
        // No id entry is put, so the Integer id plays no part in the written row; date must be set
        // first, because date.getTime() is called on it.
        ContentValues result = new ContentValues();

        result.put("map_id", mapId);
        result.put("date", date.getTime());
        result.put("day", convertDay());
        result.put("high", high);
        result.put("low", low);
        result.put("icon", icon);
        result.put("iconUrl", iconUrl);
        result.put("summary", summary);
        result.put("snowfall", snowfall);

        return result;
    }

    /**
     * The lint warning is suppressed because toUpperCase() with no argument uses the device's
     * default locale.
     */
    @SuppressLint("DefaultLocale")
    private String convertDay() {
        String result = null;

        // The length must be at least 3, so a three-letter day such as "Sat" is kept and a
        // shorter day is stored as null.
        if (day != null && day.length() >= DAY_END_POINT) {
            // For example "Saturday" becomes "SAT", and "sat" also becomes "SAT".
            result = day.substring(DAY_START_POINT, DAY_END_POINT).toUpperCase();
        }

        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        int indexMapId = theCursor.getColumnIndex("map_id");
        int indexDate = theCursor.getColumnIndex("date");
        int indexDay = theCursor.getColumnIndex("day");
        int indexHigh = theCursor.getColumnIndex("high");
        int indexLow = theCursor.getColumnIndex("low");
        int indexIcon = theCursor.getColumnIndex("icon");
        int indexIconUrl = theCursor.getColumnIndex("iconUrl");
        int indexSummary = theCursor.getColumnIndex("summary");
        int indexSnowfall = theCursor.getColumnIndex("snowfall");

        mapId = theCursor.getString(indexMapId);
        // Rebuilds the Date from the stored milliseconds, the inverse of date.getTime() in
        // getContentValues.
        date = new Date(theCursor.getLong(indexDate));
        // Reads the stored short form, so a day set as "Monday" and saved comes back as "MON".
        day = theCursor.getString(indexDay);
        icon = theCursor.getInt(indexIcon);
        iconUrl = theCursor.getString(indexIconUrl);
        high = theCursor.getString(indexHigh);
        low = theCursor.getString(indexLow);
        summary = theCursor.getString(indexSummary);
        snowfall = theCursor.getString(indexSnowfall);
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getLow() {
        return low;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    public String getSnowfall() {
        return snowfall;
    }

    public void setSnowfall(String snowfall) {
        this.snowfall = snowfall;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

}
