/*
 * Turns a stream of barometer readings into an UP, DOWN or STALE trend. Each reading updates a
 * Stabiliser, whose dispersion becomes the current accuracy. The reading is then compared with the
 * last applied value against the sum of that accuracy and the accuracy stored at the last change.
 * Only UP or DOWN moves the reference value and its timestamp. STALE is set when the change stays
 * within the threshold for more than five seconds.
 */
package com.ls.skiresort.debug;

import com.ls.skiresort.domain.simulation.CentralTimer;

public class BarometerValuesTracker {

    public static enum TrackingState {
        UNDEFINED,
        UP,
        DOWN,
        STALE
    }

    /**
     * Five seconds, in milliseconds.
     */
    public static final long STALE_PERIOD_TIME = 5 * 1000;

    private TrackingState currentState;

    private float lastApplyedValue;
    private float lastApplyedAccuracy;
    private float currentAccuracy;

    private long lastApplyedTimestamp;

    private Stabiliser stabiliser = new Stabiliser();

    public BarometerValuesTracker() {
        currentState = TrackingState.UNDEFINED;
    }

    public float getCurrentAccuracy() {
        return currentAccuracy;
    }

    public void setCurrentAccuracy(float currentAccuracy) {
        this.currentAccuracy = currentAccuracy;
    }


    /**
     * Example: last applied value 1000.0 with stored accuracy 0.2, new dispersion 0.3 and reading
     * 999.4 give a difference of -0.6, which exceeds 0.5, so the state becomes UP and 999.4
     * becomes the reference. Before any change the reference is 0, so a first positive reading
     * above the threshold gives DOWN.
     */
    public void setValue(float value) {
        stabiliser.setValue(value);
        float valueToApply = value;
        // Overwrites any value passed to setCurrentAccuracy.
        currentAccuracy = stabiliser.getDispersion();
        float difference = valueToApply - lastApplyedValue;

        // A falling pressure means rising altitude
        if(Math.abs(difference) > currentAccuracy + lastApplyedAccuracy) {
            if(difference < 0) {
                setState(TrackingState.UP, valueToApply);
            }
            if(difference > 0) {
                setState(TrackingState.DOWN, valueToApply);
            }
        } else {
            // STALE does not refresh the timestamp, so once five seconds have passed every further
            // in-threshold reading sets STALE again.
            long timeSinceLastChange = CentralTimer.currentTimeMillis() - lastApplyedTimestamp;
            if(timeSinceLastChange > STALE_PERIOD_TIME)
                setState(TrackingState.STALE, valueToApply);
        }
    }

    /**
     * STALE keeps the previous reference value, accuracy and timestamp, so later readings are
     * still measured against the last real change.
     */
    public void setState(TrackingState theNewState, float theValueToSet) {
        if(theNewState != TrackingState.STALE) {
            lastApplyedValue = theValueToSet;
            lastApplyedAccuracy = currentAccuracy;
            lastApplyedTimestamp = CentralTimer.currentTimeMillis();
        }

        currentState = theNewState;
    }

    public TrackingState getCurrentState() {
        return currentState;
    }

 }
