/*
 * Carries one snow and weather report for a map and maps it to and from a database row.
 * getContentValues and initialize use the same seventeen columns, pairing fields with snake_case
 * names, for example name with report_name and snowfallOverNight with snow_fall_over_night, so a
 * column change must be made in both methods. Every value except icon is text, so temperatures and
 * snowfall keep whatever formatting they were given.
 */
package com.ls.skiresort.domain.report;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Report extends AbstractEntity<Long> {

    /**
     * Fields are package-private so ReportFactory, in the same package, can set them directly.
     */
    String name;
    String temp;
    String tempHigh;
    String tempLow;
    /**
     * Boxed so it can stay null; ReportFactory leaves it unset.
     */
    Integer icon;
    /**
     * Starts empty rather than null, so a report built without an icon URL writes an empty string.
     */
    String iconUrl = "";
    String snowfallOverNight;
    String base;
    String windSpeed;
    String windDirection;
    String weatherConditions;
    String snowfall48;
    String snowfall72;
    String snowfall7Days;
    /**
     * Text id of the map the report belongs to; ReportsDao selects on it together with the report
     * name.
     */
    String mapId;
    String surfaceConditions;
    String secondarySurfaceConditions;

    @Override
    public ContentValues getContentValues() {
        // No _id entry is put, so the key column ReportsDao uses is not written from this object.
        // Null fields, such as the icon of a ReportFactory report, are put as null values.
        ContentValues result = new ContentValues();

        result.put("map_id", mapId);
        // The name field is stored as report_name, the column ReportsDao.getReports filters on.
        result.put("report_name", name);
        result.put("base", base);
        result.put("snow_fall_over_night", snowfallOverNight);
        result.put("snow_fall_48", snowfall48);
        result.put("snow_fall_72", snowfall72);
        result.put("snow_fall_7_days", snowfall7Days);
        result.put("temp", temp);
        result.put("temp_high", tempHigh);
        result.put("temp_low", tempLow);
        // Put as an Integer, so a null icon is stored as NULL rather than 0.
        result.put("icon", icon);
        result.put("iconUrl", iconUrl);
        result.put("weather_conditions", weatherConditions);
        result.put("wind_direction", windDirection);
        result.put("wind_speed", windSpeed);
        result.put("surface_conditions", surfaceConditions);
        result.put("secondary_surface_conditions", secondarySurfaceConditions);

        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        // Indexes are looked up by column name on every call, so the cursor's column order does
        // not matter; getColumnIndex returns -1 for a column the query did not select.
        int indexMapId = theCursor.getColumnIndex("map_id");
        int indexName = theCursor.getColumnIndex("report_name");
        int indexBase = theCursor.getColumnIndex("base");
        int indexSnowFallOverNight = theCursor.getColumnIndex("snow_fall_over_night");
        int indexSnowFall48 = theCursor.getColumnIndex("snow_fall_48");
        int indexSnowFall72 = theCursor.getColumnIndex("snow_fall_72");
        int indexSnowFall7DAys = theCursor.getColumnIndex("snow_fall_7_days");
        int indexTemp = theCursor.getColumnIndex("temp");
        int indexTempHigh = theCursor.getColumnIndex("temp_high");
        int indexTempLow = theCursor.getColumnIndex("temp_low");
        int indexIcon = theCursor.getColumnIndex("icon");
        int indexIconUrl = theCursor.getColumnIndex("iconUrl");
        int indexWeatherConditions = theCursor.getColumnIndex("weather_conditions");
        int indexWindDirection = theCursor.getColumnIndex("wind_direction");
        int indexWindSpeed = theCursor.getColumnIndex("wind_speed");
        int indexSurfaceConditions = theCursor.getColumnIndex("surface_conditions");
        int indexSecondarySurfaceConditions = theCursor.getColumnIndex("secondary_surface_conditions");
        
        
        // The _id column is not read, so the id field keeps whatever value it already had.
        mapId = theCursor.getString(indexMapId);
        name = theCursor.getString(indexName);
        base = theCursor.getString(indexBase);
        snowfallOverNight = theCursor.getString(indexSnowFallOverNight);
        snowfall48 = theCursor.getString(indexSnowFall48);
        snowfall72 = theCursor.getString(indexSnowFall72);
        snowfall7Days = theCursor.getString(indexSnowFall7DAys);
        temp = theCursor.getString(indexTemp);
        tempHigh = theCursor.getString(indexTempHigh);
        tempLow = theCursor.getString(indexTempLow);
        // getInt yields a primitive that is boxed here, so after loading icon is never null,
        // unlike a freshly created report.
        icon = theCursor.getInt(indexIcon);
        iconUrl = theCursor.getString(indexIconUrl);
        weatherConditions = theCursor.getString(indexWeatherConditions);
        windDirection = theCursor.getString(indexWindDirection);
        windSpeed = theCursor.getString(indexWindSpeed);
        surfaceConditions = theCursor.getString(indexSurfaceConditions);
        secondarySurfaceConditions =  theCursor.getString(indexSecondarySurfaceConditions);
    }

    /**
     * This is the value ReportsProxy.getReport compares with "Upper Mountain".
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTempHigh() {
        return tempHigh;
    }

    public void setTempHigh(String tempHigh) {
        this.tempHigh = tempHigh;
    }

    public String getTempLow() {
        return tempLow;
    }

    /**
     * Accepts null; getContentValues then stores the icon column as NULL.
     */
    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setTempLow(String tempLow) {
        this.tempLow = tempLow;
    }

    public String getSnowfallOverNight() {
        return snowfallOverNight;
    }

    public void setSnowfallOverNight(String snowfallOverNight) {
        this.snowfallOverNight = snowfallOverNight;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(String windDirection) {
        this.windDirection = windDirection;
    }

    public String getWeatherConditions() {
        return weatherConditions;
    }

    public void setWeatherConditions(String weatherConditions) {
        this.weatherConditions = weatherConditions;
    }

    public String getSnowfall48() {
        return snowfall48;
    }

    public void setSnowfall48(String snowfall48) {
        this.snowfall48 = snowfall48;
    }

    public String getSnowfall72() {
        return snowfall72;
    }

    public void setSnowfall72(String snowfall72) {
        this.snowfall72 = snowfall72;
    }

    public String getSnowfall7Days() {
        return snowfall7Days;
    }

    public void setSnowfall7Days(String snowfall7Days) {
        this.snowfall7Days = snowfall7Days;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getSurfaceConditions() {
        return surfaceConditions;
    }

    public void setSurfaceConditions(String surfaceConditions) {
        this.surfaceConditions = surfaceConditions;
    }

    public String getSecondarySurfaceConditions() {
        return secondarySurfaceConditions;
    }

    public void setSecondarySurfaceConditions(String secondarySurfaceConditions) {
        this.secondarySurfaceConditions = secondarySurfaceConditions;
    }

}
