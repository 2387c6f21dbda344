/*
 * Plain mutable holder for one run's figures: a state string, distance, last and maximum speed,
 * calories, lowest and highest altitude, and vertical distance. Setters only overwrite fields and
 * getters return them; nothing is derived or checked here.
 */
package com.ls.speedometer;

public class RunInfo {

    /**
     * Free-form text, null until setState is called.
     */
    private String mState;
    private float distance;
    private float lastSpeed;
    private float maxSpeed;
    private double calories;

    /**
     * Nothing here links the two altitudes to verticalDistance; callers set each one separately,
     * and all start at zero.
     */
    private double minimumAltitude;
    private double maximumAltitude;
    private float verticalDistance;


    public void setVerticalDistance(float verticalDistance) {
        this.verticalDistance = verticalDistance;
    }

    public float getVerticalDistance() {
        return verticalDistance;
    }

    public void setMaximumAltitude(double maximumAltitude) {
        this.maximumAltitude = maximumAltitude;
    }

    public double getMaximumAltitude() {
        return maximumAltitude;
    }

    public void setMinimumAltitude(double altitude) {
        minimumAltitude = altitude;
    }

    public double getMinimumAltitude() {
        return minimumAltitude;
    }

    public void setCalories(double theCalories) {
        calories = theCalories;
    }

    public double getCalories() {
        return calories;
    }

    public void setMaxSpeed(float theMaxSpeed) {
        maxSpeed = theMaxSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setLastSpeed(float theLastSpeed) {
        lastSpeed = theLastSpeed;
    }

    public float getLastSpeed() {
        return lastSpeed;
    }

    public void setDistance(float theDistance) {
        distance = theDistance;
    }

    public float getDistance() {
        return distance;
    }

    public void setState(String theState) {
        mState = theState;
    }

    public String getState() {
        return mState;
    }
}
