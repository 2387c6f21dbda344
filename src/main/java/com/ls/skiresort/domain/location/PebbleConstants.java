package com.ls.skiresort.domain.location;

/**
 * Class responsible for keys for pebble watch api
 * 
 */
public final class PebbleConstants {
	/** Key for current speed */
	public static final int SPEED_KEY = 1;
	/** Key for runs */
	public static final int RUNS_KEY = 2;
	/** Key for top speed */
	public static final int MAX_SPEED_KEY = 3;
	/** Key for distance */
	public static final int DISTANCE_KEY = 4;
	/** Key for information about metric system or imperial */
	public static final int SCALE_SYSTEM_KEY = 5;
	/** Key for a height for a run */
	public static final int HEIGHT_KEY = 13;
	/** Key for a custom ski name */
	public static final int SKI_NAME = 15;
}
