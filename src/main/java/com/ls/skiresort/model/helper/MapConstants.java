/*
 * Holds the string keys that name trail difficulty groups, including the groomed key under which
 * MapHelper also collects groomed trails; as interface fields they are implicitly public, static
 * and final, so implementing classes use them unqualified.
 */
package com.ls.skiresort.model.helper;

public interface MapConstants {

	static final String GREEN = "green ";
	static final String EASIEST = "Easiest";
	static final String BLUE = "blue";
	static final String INTERMEDIATE_TRAILS = "intermediate";
	static final String BLACK = "black";
	static final String DOUBLE = "double";
	static final String GROOMED_TRAILS = "groomed";
	static final String NOVICE_TRAILS = "novice";
	static final String ADVANCED_TRAILS = "advanced";
	static final String EXPERT_TRAILS = "expert";
	static final String EXPERT_ONLY = "Expert Only";	
	static final String ADVANCED_NOVICE_TRAILS = "advancedNovice";
	static final String ADVANCED_INTERMEDIATE_TRAILS = "advancedIntermediate";	
	static final String MOST_DIFFICULT = "Most Difficult";
	static final String MORE_DIFFICULT = "More Difficult";
	static final String EASIER = "easier";
}
