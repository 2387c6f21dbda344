/*
 * Holds label strings for track time ranges; Summer and Winter end with a space.
 */
package com.ls.speedometer;

interface TrackType {
    String ALL = "All Seasons";
    String LAST_WEEK = "Last Week";
    String LAST_MONTH = "Last Month";
    String CURRENT = "Current Season";
    String SUMMER = "Summer ";
    String WINTER = "Winter ";
}
