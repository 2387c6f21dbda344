/*
 * Formats millisecond durations as zero-padded clock strings, and hours are not wrapped at 24. For
 * 3723000 ms, run time gives 01:02:03 and session time gives 01:02, with the seconds dropped
 * rather than rounded.
 */
package com.ls.utils;

import java.util.concurrent.TimeUnit;

/**
 * Different formats helper
 *
 */
public class FormatUtils {
    public static String getSessionTimeFormatted(long theSessionTimeMillis){
        long hours = TimeUnit.MILLISECONDS.toHours(theSessionTimeMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(theSessionTimeMillis) % 60;
        return String.format("%02d:%02d", hours, minutes);
    }
    
    public static String getRunTimeFormatted(long theRunTimeMillis){
        long hours = TimeUnit.MILLISECONDS.toHours(theRunTimeMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(theRunTimeMillis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(theRunTimeMillis) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
