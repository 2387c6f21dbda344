/*
 * Lists the metric names a challenge can track; getMetric matches a string ignoring case and
 * returns UNDEFINED when nothing matches, including null.
 */
package com.ls.requests.challenge;

public enum Metric {
	UNDEFINED("UNDEFINED"),
	SPEED("speed"),
	VERTICAL("vertical"),
	ALTITUDE("altitude"),
	DISTANCE("distance"),
	LATLON("latlon"),
	RUNS("runs"),
	CALORIES("calories"),
	;
	
	private String metric = null;
	
	private Metric(String metric) {
		this.metric = metric;
	}
	
	public static Metric getMetric(String metric) {
		Metric ret = UNDEFINED;
		for(Metric one: values()){
			if(one.getMetric().equalsIgnoreCase(metric)){
				ret = one;
				break;
			}
		}
		return ret;
	}
	
	public String getMetric() {
		return metric;
	}
}
