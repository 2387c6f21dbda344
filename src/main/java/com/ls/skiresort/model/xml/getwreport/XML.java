/*
 * Names of the elements and attributes in the weather report feed, kept as string constants.
 * WeatherReportHandler compares element names with these without regard to case. Attribute names
 * are passed to Attributes.getValue, so they must match the feed's case exactly.
 */
package com.ls.skiresort.model.xml.getwreport;

/**
 * Holds only constants; nothing here is created or changed at run time.
 */
public class XML {
    public static final String POINTS = "points";
    /**
     * Opens a new Report in WeatherReportHandler, so it must come before the report element that
     * fills it.
     */
    public static final String POINT = "point";
    /**
     * Fills in the Report opened by the latest point.
     */
    public static final String REPORT = "report";
    /**
     * day1 to day5 become forecasts dated 0 to 4 days after today.
     */
    public static final String DAY_1 = "day1";
    public static final String DAY_2 = "day2";
    public static final String DAY_3 = "day3";
    public static final String DAY_4 = "day4";
    public static final String DAY_5 = "day5";
    public static final String SNOWFALL_DAILY = "SnowfallDaily";
    public static final String ROADS = "Roads";
    public static final String ROAD = "Road";
    public static final String FORECAST = "forecast";
    /**
     * Carries resortStatus and operatingHours for the whole resort.
     */
    public static final String OVERALL = "overall";
    public static final String CURRENT_CONDITION_ICON = "CurrentConditionIcon";
    public static final String CURRENT_CONDITION_NAME = "CurrentConditionName";
    public static final String MESSAGE = "Message";
    public static final String SNOWFALL_DAILY_MESSAGE = "SnowfallDailyMessage";
    public static final String BASE_DEPTH_TOTAL = "BaseDepthTotal";
    public static final String STORM_TOTAL = "StormTotal";
    public static final String SEASON_TOTAL = "SeasonTotal";
    public static final String BASE_DEPTHS = "BaseDepths";
    public static final String SURFACE = "Surface";
    public static final String SURFACE_SECONDARY = "SurfaceSecondary";
    public static final String TEMP_F = "TempF";

    public static final String TEMPURATURE_F = "TempuratureF";
    public static final String TEMPURATURE_PMF = "TempuraturePM_F";
    public static final String SNOWFALL_24_HOUR = "Snowfall24Hour";
    public static final String SNOWFALL_48_HOUR = "Snowfall48Hour";
    public static final String SNOWFALL_72_HOUR = "Snowfall72Hour";
    public static final String SNOW_REPORT = "SnowReport";
    public static final String REPORT_TEXT = "ReportText";
    public static final String DEPTH = "Depth";
    public static final String DESCRIPTION = "Description";
    public static final String FORCAST = "Forcast";
    public static final String CONDITIONS = "Conditions";
    public static final String UPDATED = "Updated";
    public static final String LOCATION = "Location";
    public static final String DIRECTION = "Direction";
    public static final String PERIOD = "Period";
    public static final String WINDS = "Winds";
    public static final String SPEED = "Speed";
    public static final String WIND_DESCRIPTION = "WindDescription";
    public static final String NAME = "Name";
    public static final String ICON = "Icon";
    public static final String DATE = "Date";
    // attrs;
    public static final String ATTR_NAME = "name";
    public static final String ATTR_TEMP = "temp";
    public static final String ATTR_TEMP_HIGH = "tempHigh";
    public static final String ATTR_TEMP_LOW = "tempLow";
    /**
     * Despite the constant's name, the feed key is snowfall24, and its value is stored as the
     * report's overnight snowfall.
     */
    public static final String ATTR_SNOW_FALL_OVER_NIGHT = "snowfall24";
    public static final String ATTR_SNOW_FALL_48 = "snowfall48";
    public static final String ATTR_SNOW_FALL_72 = "snowfall72";
    /**
     * Seven-day snowfall uses the key snow7days, not the snowfallNN pattern of the two keys above.
     */
    public static final String ATTR_SNOW_FALL_7_DAYS = "snow7days";
    public static final String ATTR_BASE = "base";
    /**
     * The key is just wind, and its value is stored as read, unlike temperatures and snowfall.
     */
    public static final String ATTR_WIND_SPEED = "wind";
    public static final String ATTR_WIND_DIRECTION = "windDirection";
    public static final String ATTR_RESORT_STATUS = "resortStatus";
    /**
     * Used by both report and day elements; its value becomes an Integer, while iconUrl stays a
     * string.
     */
    public static final String ATTR_ICON = "icon";
    public static final String ATTR_ICON_URL = "iconUrl";
    /**
     * day, word, low, high and snowfall are read from day1 to day5 elements, and word supplies the
     * forecast summary.
     */
    public static final String ATTR_DAY = "day";
    public static final String ATTR_WORD = "word";
    public static final String ATTR_LOW = "low";
    public static final String ATTR_HIGH = "high";
    public static final String ATTR_SNOWFALL = "snowfall";
    public static final String ATTR_SURFACE_CONDITIONS = "surfaceConditions";
    public static final String ATTR_SURFACE_SECONDARY_CONDITIONS = "secondarySurfaceConditions";
    public static final String ATTR_OPERATING_HOURS = "operatingHours";
    public static final String ATTR_SUMMARY = "summary";
    public static final String ATTR_WEATHER_CONDITIONS = "weatherConditions";
}
