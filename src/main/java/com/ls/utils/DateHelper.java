package com.ls.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateHelper {

    private DateHelper() {
    }

    /**
     * Null when the text is null or does not match the format.
     */
    public static Date parseDate(SimpleDateFormat theFormat, String theText) {
        if (theText == null) {
            return null;
        }
        try {
            synchronized (theFormat) {
                return theFormat.parse(theText);
            }
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The start (first day, midnight) of the week that holds the time, so every time of one week
     * gives the same value.
     */
    public static long getWeeklyDate(long theTimeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(theTimeMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int daysIntoWeek = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -daysIntoWeek);
        return calendar.getTimeInMillis();
    }
}
