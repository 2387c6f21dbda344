/*
 * Builds a named Report whose text fields set here start as empty strings; icon, mapId, the
 * snowfall 48, 72 and 7-day fields and both surface fields stay null.
 */
package com.ls.skiresort.domain.report;

public class ReportFactory {
    
    public static Report create(String theName) {
        Report result = new Report();

        result.name = theName;
        result.base = "";
        result.temp = "";
        result.tempHigh = "";
        result.tempLow = "";
        result.snowfallOverNight = "";
        result.weatherConditions = "";
        result.windDirection = "";
        result.windSpeed = "";

        return result;
    }
    
}
