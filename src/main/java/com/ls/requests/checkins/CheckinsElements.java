/*
 * Holds the JSON key names that the check-in parser looks up in each response object, matched on
 * the exact string values.
 */
package com.ls.requests.checkins;

public class CheckinsElements {

	public static final String NUMBER_FACEBOOK_ID = "facebook_id";

	public static final String FNAME = "fname";

	public static final String LNAME = "lname";

	public static final String FRIEND = "friend";

	public static final String TOTAL_CHECKINS = "total_checkins";

	public static final String NUMBER_RESORT_ID = "resort_id";

	public static final String STRING_CREATED_AT = "created_at";

}
