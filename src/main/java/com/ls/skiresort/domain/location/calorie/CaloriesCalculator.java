/*
 * Estimates energy for one segment between two Locations. It calls CalorieUtils.getCalorie with a
 * fixed weight of 80 and cycling activity, choosing the grade and any multiplier from the State.
 * simulate runs all three states over the stored simulation locations and reports the three
 * totals.
 */
package com.ls.skiresort.domain.location.calorie;

import android.location.Location;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.database.SimulationLocationDao;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;

import java.util.List;

import junit.framework.Assert;

public class CaloriesCalculator {
	
	public enum State {
		BC_DOWNHILL, BC_UPHILL, SKIING
	}
	
	/**
	 * SKIING uses the downhill grade and then multiplies by this factor. For the same two points
	 * it yields 1.2 times the BC_DOWNHILL value.
	 */
	private static final double SKIING_INCREASE_COEF = 1.2;
	private static final double UPHILL_GRADE = 0.05;
	private static final double DOWNHILL_GRADE = 0.0;
	private static final double WEIGHT = 80d;
	
	public double calculate(State theState, Location theStart, Location theEnd) {
		Assert.assertNotNull("State can not be null!", theState);
		Assert.assertNotNull("Location start can not be null!", theState);
		Assert.assertNotNull("Location end can not be null!", theState);
		
		double result = 0;
		switch (theState) {
			case SKIING:
				// A segment worth 10 for BC_DOWNHILL gives 12 here.
				result = CalorieUtils.getCalorie(theStart, theEnd, DOWNHILL_GRADE, WEIGHT, CalorieUtils.ActivityType.CYCLING) * SKIING_INCREASE_COEF;
				break;
			case BC_DOWNHILL:
				result = CalorieUtils.getCalorie(theStart, theEnd, DOWNHILL_GRADE, WEIGHT, CalorieUtils.ActivityType.CYCLING);
				break;
			case BC_UPHILL:
				result = CalorieUtils.getCalorie(theStart, theEnd, UPHILL_GRADE, WEIGHT, CalorieUtils.ActivityType.CYCLING);
				break;
			default:
				break;
		}
		
		return result;
	}
	
	public void simulate() {
		L.e("Calories simulation started");
		SimulationLocationDao theDao = new SimulationLocationDao();
		List<ExtendedLocationVO> theList = theDao.getAllLocationsSafe();
		
		double caloriesDownhill = 0;
		double caloriesUphill = 0;
		double caloriesSkiing = 0;
		
		ExtendedLocationVO prev = null;
		for (ExtendedLocationVO theLoc : theList) {
			// A point adds nothing unless its speed is above 0.2 and its accuracy is below 15. The
			// segment always runs from the previous point, even when that point was itself
			// filtered out.
			if (prev != null && theLoc.getSpeed() > 0.2 && theLoc.getAccuracy() < 15.0f) {
				caloriesDownhill += calculate(CaloriesCalculator.State.BC_DOWNHILL, getLocation(prev), getLocation(theLoc));
				caloriesUphill += calculate(CaloriesCalculator.State.BC_UPHILL, getLocation(prev), getLocation(theLoc));
				caloriesSkiing += calculate(CaloriesCalculator.State.SKIING, getLocation(prev), getLocation(theLoc));
			}
			
			// prev advances on every point, including filtered ones. For speeds 1.0, 0.1 and 1.0,
			// only the segment from the second point to the third is counted.
			prev = theLoc;
		}
		
		L.e("caloriesDownhill : " + caloriesDownhill);
		L.e("caloriesUphill : " + caloriesUphill);
		L.e("caloriesSkiing : " + caloriesSkiing);
		L.e("Calories simulation finished");
	}
	
	private Location getLocation(ExtendedLocationVO theLocation) {
		// Copies the stored fields into a new Location. The provider string only labels it.
		Location result = new Location("TrailTapSimulationManager");
		
		result.setAccuracy(theLocation.getAccuracy());
		result.setAltitude(theLocation.getAltitude());
		result.setLatitude(theLocation.getLatitude());
		result.setLongitude(theLocation.getLongitude());
		result.setSpeed(theLocation.getSpeed());
		result.setTime(theLocation.getTime());
		
		return result;
	}
	
}
