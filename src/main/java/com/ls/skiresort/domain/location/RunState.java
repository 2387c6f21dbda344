package com.ls.skiresort.domain.location;

import com.ls.speedometer.SpeedometerInfo;

/**
 * Class realize an abstract states for run type checking
 * 
 */
public abstract class RunState
{
	/**
	 * Method for checking a current altitude
	 * 
	 * @param runsManager is RunsManager with main data
	 * @param info is saving speedometer information
	 */
	public abstract void analiseAltitude(RunsManager runsManager, SpeedometerInfo info);

	/**
	 * calculating the distance left before switching state
	 * 
	 * @param runsManager is RunsManager with main data
	 * @param info is saving speedometer information
	 * 
	 * @return calculated distance value
	 */
	public abstract double distanceLeftToPerformSwitch(RunsManager runsManager, SpeedometerInfo info);
}
