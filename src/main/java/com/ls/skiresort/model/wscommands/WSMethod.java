package com.ls.skiresort.model.wscommands;

/**
 * Identifies which request a result belongs to. Each method has a numeric code and a dotted name.
 */
public class WSMethod {

    public interface Constants {

        /**
         * Codes run from 1 to 12 and must stay distinct, since equals() compares only the code. A
         * new method needs the next unused number.
         */
        public static final int GET_MAP_DETAILS = 1;
        public static final int GET_WEATHER_REPORT = 2;
        public static final int GET_PHOTOS = 3;
        public static final int GET_WEATHER_FORECAST = 4;
        public static final int GET_VIDEOS = 5;
        public static final int GET_WEB_CAMS = 6;
        public static final int GET_PANOS = 7;
        public static final int GET_EVENTS = 8;
        public static final int GET_DEALS = 9;
        public static final int GET_VIDEO_REPORT = 10;
        public static final int GET_RESORT_CONFIG = 11;
        public static final int GET_TRANSFORM_TABLE = 12;
    }

    /**
     * The second argument is what toString() returns, for example "get.webcams" for GET_WEB_CAMS.
     */
    public static final WSMethod GET_MAP_DETAILS = new WSMethod(Constants.GET_MAP_DETAILS, "get.map.details");
    public static final WSMethod GET_WEATHER_REPORT = new WSMethod(Constants.GET_WEATHER_REPORT, "get.weather.report");
    public static final WSMethod GET_PHOTOS = new WSMethod(Constants.GET_PHOTOS, "get.photos");
    public static final WSMethod GET_WEATHER_FORECAST = new WSMethod(Constants.GET_WEATHER_FORECAST, "get.weather.forecast");
    public static final WSMethod GET_VIDEOS = new WSMethod(Constants.GET_VIDEOS, "get.videos");
    public static final WSMethod GET_WEB_CAMS = new WSMethod(Constants.GET_WEB_CAMS, "get.webcams");
    public static final WSMethod GET_PANOS = new WSMethod(Constants.GET_PANOS, "get.panos");
    public static final WSMethod GET_EVENTS = new WSMethod(Constants.GET_EVENTS, "get.events");
    public static final WSMethod GET_DEALS = new WSMethod(Constants.GET_DEALS, "get.deals");
    public static final WSMethod GET_VIDEO_REPORT = new WSMethod(Constants.GET_VIDEO_REPORT, "get.video.report");
    public static final WSMethod GET_RESORT_CONFIG = new WSMethod(Constants.GET_RESORT_CONFIG, "get.resort.config");
    /**
     * The dotted name is free text and need not match the constant name.
     */
    public static final WSMethod GET_TRANSFORM_TABLE = new WSMethod(Constants.GET_TRANSFORM_TABLE, "get.resort.transform.table");

    private final int value;	//numeric value representing the enumerator
    private final String name;	//string representing the enumerator
    private WSMethod(int theValue, String theName)
    {
        value = theValue;
        name = theName;
    }

    /**
     * Returns the int value that represents the enumerator.
     * @return	the int value
     */
    public int intValue()
    {
        return(value);
    }

    /**
     * Returns the name associated with the enumerator.
     * @return the enumerator's name
     */
    public String toString ()
    {
        return(name);
    }

    /**
     * Compares the enumerator to another to see if they are the equivalent.
     * @param	theObj		the enumerator to compare.
     * @return	true	if both enumerators represent the same value, false otherwise.
     */
    public boolean equals(Object theObj)
    {
        // initialize the return value
        boolean result = false;

        // only compare objects of the same type
        if (theObj instanceof WSMethod)
        {
            // cast the passed in object to the appropriate type and
            // compare the two
            WSMethod inputObject = (WSMethod) theObj;
            // Only the code is compared, and the name is ignored.
            if (inputObject.intValue() == value)
            {
                result = true;
            }
        }
        return(result);
    }
}
