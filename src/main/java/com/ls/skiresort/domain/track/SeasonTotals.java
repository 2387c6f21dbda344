/*
 * Aggregates a list of TrackVO day records into season totals at construction: distance, runs,
 * vertical and calories are summed, while speed keeps the highest single value. The setters let
 * callers overwrite any total afterwards.
 */
package com.ls.skiresort.domain.track;

import java.util.List;

public class SeasonTotals {

    private int seasonRuns = 0;
    private float seasonDistance = 0F;
    private float seasonSpeed = 0F;
    private float seasonVertical = 0F;
    private double seasonCalories = 0D;

    public SeasonTotals(List<TrackVO> sessionList) {
        initTotals(sessionList);
    }

    /**
     * Walks the sessions once, so an empty list leaves every total at zero. Runs come from
     * countRuns, which also queries the trace proxy for each session's day.
     */
    private void initTotals(List<TrackVO> sessionList) {
        for (TrackVO session : sessionList) {
            seasonDistance += session.getDistance();
            seasonRuns += session.countRuns();
            // Keeps the maximum, not a sum: speeds 30 then 45 give 45.
            seasonSpeed = seasonSpeed > session.getSpeed() ? seasonSpeed : session.getSpeed();
            seasonVertical += session.getVertical();
            seasonCalories += session.getCalories();
        }
    }

    public int getSeasonRuns() {
        return seasonRuns;
    }

    public void setSeasonRuns(int seasonRuns) {
        this.seasonRuns = seasonRuns;
    }

    public float getSeasonDistance() {
        return seasonDistance;
    }

    public void setSeasonDistance(float seasonDistance) {
        this.seasonDistance = seasonDistance;
    }

    public float getSeasonSpeed() {
        return seasonSpeed;
    }

    public void setSeasonSpeed(float seasonSpeed) {
        this.seasonSpeed = seasonSpeed;
    }

    public float getSeasonVertical() {
        return seasonVertical;
    }

    public void setSeasonVertical(float seasonVertical) {
        this.seasonVertical = seasonVertical;
    }

    public double getSeasonCalories() {
        return seasonCalories;
    }

    public void setSeasonCalories(double seasonCalories) {
        this.seasonCalories = seasonCalories;
    }
}
