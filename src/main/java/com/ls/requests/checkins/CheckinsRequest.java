/*
 * Holds the HttpClient passed in at construction and a shared CheckinsHandleUtils parser for
 * check-in requests.
 */
package com.ls.requests.checkins;

import com.ls.json.HttpClient;

public class CheckinsRequest {

    private final HttpClient httpClient;
    private static final CheckinsHandleUtils jHandler = new CheckinsHandleUtils();

    public CheckinsRequest( HttpClient theHttpClien){ 
	this.httpClient = theHttpClien;
    }

}
