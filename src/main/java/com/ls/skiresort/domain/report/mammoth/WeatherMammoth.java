/*
 * Bundles a SnowReport and a Conditions object as one weather result, and holds the shared icon
 * base URL and a date pattern of year-month-day, a literal T, then hours, minutes and seconds.
 */
package com.ls.skiresort.domain.report.mammoth;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class WeatherMammoth {

    public static final String BASE_ICONS_URL = "http://www.mammothmountain.com";

    public static final DateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    private SnowReport mSnowReport;

    private Conditions mConditions;

    public SnowReport getSnowReport() {
        return mSnowReport;
    }

    public void setSnowReport(final SnowReport snowReport) {
        mSnowReport = snowReport;
    }

    public Conditions getConditions() {
        return mConditions;
    }

    public void setConditions(final Conditions conditions) {
        mConditions = conditions;
    }

    /**
     * True only when neither part was loaded; a result with just one part does not count as empty.
     */
    public boolean isEmpty() {
        return mSnowReport == null && mConditions == null;
    }
}
