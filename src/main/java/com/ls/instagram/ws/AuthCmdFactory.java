/*
 * Builds the Instagram OAuth authorize URL that the login page is opened with, and a POST
 * RemoteCommand that trades the authorization code from the redirect for an access token. Both
 * read the client id and redirect URI from Credentials, so the redirect_uri sent in the token
 * request matches the one in the authorize URL.
 */
package com.ls.instagram.ws;

import com.ls.httpclient.RemoteCommand;
import com.ls.instagram.domain.Credentials;

import org.apache.http.client.methods.HttpPost;

public class AuthCmdFactory extends BaseCmdFactory {

	public static final String OAUTH_AUTHORIZE = "oauth/authorize/";
	public static final String OAUTH_ACCESS_TOKEN = "oauth/access_token/";

	/**
	 * The leading "?" and "&" in these pieces mean CLIENT_ID_FORMATED has to come first when the
	 * URL is assembled.
	 */
	public static final String CLIENT_ID_FORMATED = "?client_id=";
	public static final String REDIRECT_URI_FORMATED = "&redirect_uri=";
	public static final String RESPONSE_TYPE_FORMATED = "&response_type=";

	/**
	 * Serves both as the response_type value in the authorize URL and as the POST parameter name
	 * that carries the code.
	 */
	public static final String CODE = "code";
	public static final String TOKEN = "token";
	private static final String AUTHORIZATION_CODE = "authorization_code";

	public static String createOauthUrl(String theClientID, String theRedirectURI) {
		String result = BASE_URL + OAUTH_AUTHORIZE + CLIENT_ID_FORMATED + theClientID + REDIRECT_URI_FORMATED
				+ theRedirectURI + RESPONSE_TYPE_FORMATED + CODE;
		return result;
	}

	public static String createOauthUrl(Credentials theCredentials) {
		return createOauthUrl(theCredentials.getClientId(), theCredentials.getRedirectUri());
	}

	public static RemoteCommand getAccessToken(String theCode, Credentials theCredentials) {
		// Only the code is checked here; the credential fields are sent as they are.
		if (theCode == null) {
			throw new IllegalArgumentException("Code can't be null");
		}

		RemoteCommand result = new RemoteCommand();
		result.setHttpMethod(HttpPost.class);
		result.setUrl(BASE_URL + OAUTH_ACCESS_TOKEN);
		result.addPostParam("client_id", theCredentials.getClientId());
		result.addPostParam("client_secret", theCredentials.getClientSecret());
		result.addPostParam("grant_type" , AUTHORIZATION_CODE);
		result.addPostParam("redirect_uri", theCredentials.getRedirectUri());
		result.addPostParam(CODE, theCode);
		result.setContentHandler(null);

		return result;
	}
	
}
