/*
 * In-memory summary of one resort map. It holds total and open counts for trails, lifts and parks,
 * a report sub-category value, and lists of lifts, trails and defined areas filled through the
 * overloaded add methods. The counts are boxed and stay null until set.
 */
package com.ls.skiresort.domain.map;

import java.util.ArrayList;
import java.util.List;

public class ResortMap {
	private Integer trailsTotal;
	private Integer trailsTotalOpen;

	private Integer liftTotal;
	private Integer liftTotalOpen;

	private Integer parksTotal;
	private Integer parksTotalOpen;
	
	private Integer reportPalSubCat;

	/**
	 * These lists are final and package-visible, and the getters return them directly. Changes
	 * made through a returned list show up in this map.
	 */
	final List<Lift> lifts = new ArrayList<>();
	final List<Trail> trails = new ArrayList<>();
	final List<DefinedAreaVO> definedAreas = new ArrayList<>();
	
	public Integer getLiftTotal() {
		return liftTotal;
	}

	public void setLiftTotal(Integer liftTotal) {
		this.liftTotal = liftTotal;
	}

	public Integer getLiftTotalOpen() {
		return liftTotalOpen;
	}

	public void setLiftTotalOpen(Integer theLiftTotalOpen) {
		this.liftTotalOpen = theLiftTotalOpen;
	}

	public Integer getParksTotal() {
		return parksTotal;
	}

	public void setParksTotal(Integer parksTotal) {
		this.parksTotal = parksTotal;
	}

	public Integer getParksTotalOpen() {
		return parksTotalOpen;
	}

	public void setParksTotalOpen(Integer parksTotalOpen) {
		this.parksTotalOpen = parksTotalOpen;
	}

	public Integer getTrailsTotal() {
		return trailsTotal;
	}

	public void setTrailsTotal(Integer trailsTotal) {
		this.trailsTotal = trailsTotal;
	}

	public Integer getTrailsTotalOpen() {
		return trailsTotalOpen;
	}

	public void setTrailsTotalOpen(Integer trailsTotalOpen) {
		this.trailsTotalOpen = trailsTotalOpen;
	}

	public List<DefinedAreaVO> getDefinedAreas() {
		return definedAreas;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<Lift> getLifts() {
		return lifts;
	}

	public void add(Lift theLift) {
		lifts.add(theLift);
	}
	
	public void add(Trail theTrail) {
		trails.add(theTrail);
	}
	
	public void add(DefinedAreaVO theArea) {
		definedAreas.add(theArea);
	}

	public List<Trail> getTrails() {
		return trails;
	}

    public int getReportPalSubCat(){
        // Unlike the count getters, this one never returns null: a null value gives 0, and 7 gives
        // 7.
        return (this.reportPalSubCat == null) ? 0 : this.reportPalSubCat;
    }

	public void setReportPalSubCat(Integer theValue){
        this.reportPalSubCat = theValue;
    }
}
