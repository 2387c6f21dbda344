/*
 * Handles the downhill phase of run tracking. Each altitude sample widens both the manager's
 * extremes (with CentralTimer timestamps) and the current run's extremes. When the altitude climbs
 * at least the tracking threshold above the lowest point, it ends the run, optionally starts an
 * uphill run from the buffered point, and hands over to UphillState. distanceLeftToPerformSwitch
 * reports how much more climbing would trigger that switch.
 */
package com.ls.skiresort.domain.location;

import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

public class DownhillState extends RunState {
    @Override
    public void analiseAltitude(RunsManager runsManager, SpeedometerInfo speedometerInfo) {
        if (speedometerInfo.getAlt() > runsManager.getMaximumAltitude()) {
            runsManager.setMaximumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());

        }
        // If the user is moving downhill, set the new minimum altitude in the buffer
        if (speedometerInfo.getAlt() < runsManager.getMinimumAltitude()) {
            runsManager.setMinimumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
            // stopDownhillBuffering is called on each new low, which pairs it with createBuffer in
            // the branch below.
            runsManager.stopDownhillBuffering(speedometerInfo);
        }
        RunInfo runInfo = runsManager.getRunInfo();

        if (speedometerInfo.getAlt() > runInfo.getMaximumAltitude()) {
            runInfo.setMaximumAltitude(speedometerInfo.getAlt());
        }
        if (speedometerInfo.getAlt() < runInfo.getMinimumAltitude()) {
            runInfo.setMinimumAltitude(speedometerInfo.getAlt());
        }
        // Worked example with a threshold of 30 and a minimum of 1000: an altitude of 1030 gives
        // 30 ≥ 30, so the state switches, while 1020 only reaches the buffering branch.
        if (speedometerInfo.getAlt()  - runsManager.getMinimumAltitude() >= speedometerInfo.getRunTrackingThreshold()) {
            // The manager's maximum is reset to the current altitude before the run stops, so the
            // uphill phase starts from this point.
            runsManager.setMaximumAltitude(speedometerInfo.getAlt(), CentralTimer.currentTimeMillis());
            runsManager.stopRun(speedometerInfo);
            if (!runsManager.isTrackUphillState()) {
                runsManager.stopDownhillBuffering(speedometerInfo);
            } else {
                // Uphill runs are tracked: start a new uphill run from the buffered point
                SpeedometerInfo lastLocationInfo = runsManager.stopDownhillBuffering(speedometerInfo);
                runInfo.setState("uphill");
                runsManager.startRun(lastLocationInfo);
            }
            // The state switches to UphillState whether or not uphill runs are tracked.
            runsManager.setCurrentRunState(new UphillState());
        } else {
            // Climbing above the minimum without reaching the threshold yet: buffer the points
            if (speedometerInfo.getAlt() > runsManager.getMinimumAltitude()) {
                runsManager.createBuffer();
            }
        }
    }

    @Override
    public double distanceLeftToPerformSwitch(RunsManager runsManager, SpeedometerInfo speedometerInfo) {
        // Worked example with a threshold of 30 and a minimum of 1000: an altitude of 1010 leaves
        // 20, and 1040 gives -10, which is clamped to 0.
        double dAltitudeLeft = speedometerInfo.getRunTrackingThreshold() - (speedometerInfo.getAlt() - runsManager.getMinimumAltitude());
        return Math.max(0, dAltitudeLeft);
    }
}
