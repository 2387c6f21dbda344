/*
 * Tracks altitude while a run is in its uphill phase. Each sample widens both the RunsManager's
 * extremes and the current RunInfo's altitude range. Once altitude falls from the recorded peak by
 * at least the run tracking threshold, it ends buffering, starts a run and hands control to
 * DownhillState.
 */
package com.ls.skiresort.domain.location;

import com.ls.speedometer.RunInfo;
import com.ls.speedometer.SpeedometerInfo;

public class UphillState extends RunState {
	
	@Override
	public void analiseAltitude(RunsManager runsManager, SpeedometerInfo info) {
		// A new peak ends the current uphill buffer. The info returned by stopUphillBuffering
		// replaces the sample for every check below.
		if (info.getAlt() > runsManager.getMaximumAltitude()) {
			runsManager.setMaximumAltitude(info.getAlt(), System.currentTimeMillis());
			info = runsManager.stopUphillBuffering(info);
		}
		
		if (info.getAlt() < runsManager.getMinimumAltitude()) {
			runsManager.setMinimumAltitude(info.getAlt(), System.currentTimeMillis());
		}
		
		RunInfo runInfo = runsManager.getRunInfo();
		if (info.getAlt() > runInfo.getMaximumAltitude()) {
			runInfo.setMaximumAltitude(info.getAlt());
		}
		if (info.getAlt() < runInfo.getMinimumAltitude()) {
			runInfo.setMinimumAltitude(info.getAlt());
		}
		
		// Example: with a peak of 2000 and a threshold of 50, a sample at 1950 drops by 50, which
		// is at least 50, so the state switches to downhill.
		if (runsManager.getMaximumAltitude() - info.getAlt() >= info.getRunTrackingThreshold()) {
			runsManager.setMinimumAltitude(info.getAlt(), System.currentTimeMillis());
			// When uphill is tracked as its own run, that run is stopped before buffering ends and
			// the downhill run starts.
			if (!runsManager.isTrackUphillState()) {
				info = runsManager.stopUphillBuffering(info);
			} else {
				runsManager.stopRun(info);
				info = runsManager.stopUphillBuffering(info);
			}
			
			runInfo.setState("downhill");
			
			runsManager.startRun(info);
			runsManager.setCurrentRunState(new DownhillState()); // Changes state
		} else if (info.getAlt() < runsManager.getMaximumAltitude()) {
			runsManager.createBuffer();
		}
	}
	
	@Override
	public double distanceLeftToPerformSwitch(RunsManager runsManager, SpeedometerInfo info) {
		// Example: threshold 50, peak 2000 and altitude 1980 give 50 − 20 = 30. At 1900 the result
		// is −50, which is clamped to 0.
		double distanceLeft = info.getRunTrackingThreshold() - (runsManager.getMaximumAltitude() - info.getAlt());
		return Math.max(0, distanceLeft);
	}
	
}
