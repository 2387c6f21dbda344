/*
 * JSON keys read from pro objects. List entries use id, name, sport and profile_image, and the
 * detail response adds bio and dob.
 */
package com.ls.requests.pros;

public class ProsElements {

	public static final String NUMBER_ID = "id";

	public static final String STRING_NAME = "name";

	public static final String STRING_SPORT = "sport";

	public static final String STRING_PROFILE_IMAGE = "profile_image";

	public static final String STRING_BIO = "bio";

	public static final String STRING_DOB = "dob";
}
