/*
 * Chooses whether the credential string is sent as the access_token or the client_id query
 * parameter.
 */
package com.ls.instagram.ws;

public enum RequestType {
	ACCESS_TOKEN, CLIENT_ID
}
