/*
 * Carries one statistic for posting: its metric, resort, date, current value, previous best and
 * position, plus the ids of completed challenges. shouldPost decides from these fields whether the
 * stat goes out, treating positions apart from numeric metrics. clone gives a copy whose challenge
 * list can change without touching the original.
 */
package com.ls.requests.challenge;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the user's statistics for the current week: the value now, the highest value already
 * posted, and the challenges it completed.
 */
public class StatsVO {

    private Metric metric;
    /**
     * A Long, so it may be null when no resort is set.
     */
    private Long resortId;
    private long statDate;
    private double value;
    private double maxValue;
    private double lat;
    private double lon;
    private boolean hasNewCompletedChallenges;
    /**
     * Created with the object, so getCompletedChallengeIds never gives null;
     * addCompletedChallengeId appends without checking, so duplicates are kept.
     */
    private List<Integer> completedChallengeIds = new ArrayList<Integer>();

    public Metric getMetric() {
        return metric;
    }

    public void setMetric(Metric theMetric) {
        metric = theMetric;
    }

    public Long getResortId() {
        return resortId;
    }

    public void setResortId(Long theResortId) {
        resortId = theResortId;
    }

    public long getStatDate() {
        return statDate;
    }

    public void setStatDate(long theStatDate) {
        statDate = theStatDate;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double theValue) {
        value = theValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double theMaxValue) {
        maxValue = theMaxValue;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double theLat) {
        lat = theLat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double theLon) {
        lon = theLon;
    }

    public boolean hasNewCompletedChallenges() {
        return hasNewCompletedChallenges;
    }

    public void setHasNewCompletedChallenges(boolean theHasNew) {
        hasNewCompletedChallenges = theHasNew;
    }

    public List<Integer> getCompletedChallengeIds() {
        // The live list: changes made through it change this stat.
        return completedChallengeIds;
    }

    public void addCompletedChallengeId(int theId) {
        completedChallengeIds.add(theId);
    }

    /**
     * A position is posted once it is known; any other value only when it beats the maximum
     * already posted.
     */
    public boolean shouldPost() {
        // A null metric is not LATLON and so falls through to the value comparison.
        if (Metric.LATLON == metric) {
            // A coordinate of exactly 0 counts as unknown; for example, lat 46.5 with lon 0 gives
            // false.
            return lat != 0 && lon != 0;
        }
        // Strictly greater: value 12.0 against maxValue 12.0 gives false, while 12.5 gives true;
        // two unset values of 0 give false.
        return value > maxValue;
    }

    /**
     * A copy with its own list of completed challenges.
     */
    @Override
    public StatsVO clone() {
        // Built with new rather than super.clone, so the class needs no Cloneable.
        StatsVO copy = new StatsVO();
        copy.metric = metric;
        copy.resortId = resortId;
        copy.statDate = statDate;
        copy.value = value;
        copy.maxValue = maxValue;
        copy.lat = lat;
        copy.lon = lon;
        copy.hasNewCompletedChallenges = hasNewCompletedChallenges;
        // A new list, so ids added to the copy leave this stat's list unchanged; the Integer
        // elements are shared, and Integer cannot change.
        copy.completedChallengeIds = new ArrayList<Integer>(completedChallengeIds);
        return copy;
    }
}
