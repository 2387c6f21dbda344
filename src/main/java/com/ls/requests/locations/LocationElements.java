/*
 * JSON key names read from each location object by LocationHandleUtils; the "long" key feeds the
 * longt field of LocationVO.
 */
package com.ls.requests.locations;

public class LocationElements {

	public static final String NUMBER_ALTITUDE = "altitude";

	public static final String NUMBER_LAT = "lat";

	public static final String NUMBER_LONG = "long";

	public static final String NUMBER_FACEBOOK_ID = "facebook_id";

	public static final String CREATED_AT = "created_at";

}
