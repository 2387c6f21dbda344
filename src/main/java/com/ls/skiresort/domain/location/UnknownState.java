/*
 * Tracks the lowest and highest altitude while the direction of travel is unknown, and hands the
 * run manager an UphillState or DownhillState once altitude moves the run-tracking threshold away
 * from one of those extremes. Building the state starts the manager's buffer, so the earlier
 * readings can feed the run that follows.
 */
package com.ls.skiresort.domain.location;

import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

/**
 * State in which the direction of movement is not yet known. Decides whether to move to
 * {@link UphillState} or {@link DownhillState}
 */
public class UnknownState extends RunState {

    public UnknownState(RunsManager manager) {
        manager.createBuffer();
    }

    @Override
    public void analiseAltitude(RunsManager manager,
            SpeedometerInfo speedometerInfo) {
        if (speedometerInfo.getAlt() > manager.getMaximumAltitude()) {
            manager.setMaximumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
        }
        if (speedometerInfo.getAlt() < manager.getMinimumAltitude()) {
            manager.setMinimumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
        }

        RunInfo runInfo = manager.getRunInfo();

        if (speedometerInfo.getAlt() > runInfo.getMaximumAltitude()) {
            runInfo.setMaximumAltitude(speedometerInfo.getAlt());
        }
        if (speedometerInfo.getAlt() < runInfo.getMinimumAltitude()) {
            runInfo.setMinimumAltitude(speedometerInfo.getAlt());
        }

        // The climb check comes first: with a threshold of 30 and a minimum of 1000, an altitude
        // of 1031 switches to uphill; only if that fails does a drop of 30 below the maximum
        // switch to downhill.
        if (speedometerInfo.getAlt() - manager.getMinimumAltitude()
                >= speedometerInfo.getRunTrackingThreshold()) {
            manager.setMaximumAltitude(speedometerInfo.getAlt(),
                    CentralTimer.currentTimeMillis()); // important - recalculate those values
            // at the point of state switch
            runInfo.setState("uphill");
            manager.setCurrentRunState(new UphillState());
            // when uphill is tracked, start a run from the buffered data
            if (!manager.isTrackUphillState()) {
                manager.stopUphillBuffering(speedometerInfo);
            } else {
                manager.startRun(manager.stopDownhillBuffering(speedometerInfo));
            }
        } else if (manager.getMaximumAltitude() - speedometerInfo.getAlt()
                >= speedometerInfo.getRunTrackingThreshold()) {
            manager.setMinimumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
            SpeedometerInfo info = manager.stopDownhillBuffering(speedometerInfo);
            runInfo.setState("downhill");
            manager.startRun(info);
            manager.setCurrentRunState(new DownhillState());

        }
    }

    @Override
    public double distanceLeftToPerformSwitch(RunsManager manager,
            SpeedometerInfo speedometerInfo) {
        // Returns the smaller altitude change still needed for either switch, clamped at 0. For
        // example, threshold 30, minimum 1000, maximum 1040 and altitude 1025 give 5 and 15, so
        // the result is 5.
        double switchToDownhill = Math.max(0, speedometerInfo.getRunTrackingThreshold()
                - (speedometerInfo.getAlt() - manager.getMinimumAltitude()));
        double switchToUphill = Math.max(0, speedometerInfo.getRunTrackingThreshold()
                - (manager.getMaximumAltitude()  - speedometerInfo.getAlt()));
        return Math.min(switchToDownhill, switchToUphill);
    }
}
