/*
 * Holds the API root URL and the header names that the command factories extending it share.
 */
package com.ls.instagram.ws;

public class BaseCmdFactory {

	protected static final String BASE_URL = "https://api.instagram.com/";

	protected static final String APPLICATION_XML = "application/xml";
	protected static final String HEADER_CONTENT_TYPE = "Content-Type";
	protected static final String HEADER_AUTHORIZATION = "Authorization";

}
