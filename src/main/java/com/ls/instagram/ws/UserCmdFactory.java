package com.ls.instagram.ws;

import com.ls.httpclient.RemoteCommand;

import org.apache.http.client.methods.HttpGet;

public class UserCmdFactory extends BaseCmdFactory {

	public static final String USERS = "v1/users/";
	public static final String MEDIA_RECENT = "/media/recent/";

	/**
	 * Get basic information about a user.
	 * @param theAccessTokenClientID Authorization access token
	 * @param userId The ID of the user to look up. String (string representation of an integer)
	 * @return RemoteCommand GET remote command.
	 */
	public static RemoteCommand getUser(String theAccessTokenClientID, String userId) {
		if (theAccessTokenClientID == null) {
			throw new IllegalArgumentException("Access Token can't be null");
		}

		RemoteCommand result = new RemoteCommand();
		result.setHttpMethod(HttpGet.class);
		// userId goes into the path unencoded. A null becomes the text "null".
		result.setUrl(BASE_URL + USERS + userId + "/");
		result.addGetParam("access_token", theAccessTokenClientID);
		result.setContentHandler(null);

		return result;
	}

	/**
	 * Get the most recent media published by a user.
	 * @param theAccessTokenClientID Authorization access token
	 * @param theUserId The ID of the user to look up.
	 * @param theCount Count of media to return, -1 to omit.
	 * @return RemoteCommand GET remote command.
	 */
	public static RemoteCommand getUserMediaRecent(String theAccessTokenClientID, String theUserId, int theCount) {
		// Passes null for both timestamps and both ids, so only access_token and, unless it is -1,
		// count are sent.
		return getUserMediaRecent(theAccessTokenClientID, theUserId, theCount, null, null, null, null);
	}

	/**
	 * Uses theUrl exactly as given. No access token is added, so any credential must already be in
	 * the URL.
	 */
	public static RemoteCommand getUserMediaRecent(String theUrl) {
		if (theUrl == null) {
			throw new IllegalArgumentException("Url can't be null");
		}

		RemoteCommand result = new RemoteCommand();
		result.setHttpMethod(HttpGet.class);
		result.setUrl(theUrl);
		result.setContentHandler(null);

		return result;
	}

	/**
	 * Get the most recent media published by a user.
	 * @param theAccessTokenClientID Authorization access token
	 * @param theUserId The ID of the user to look up. String (string representation of an integer)
	 * @param theCount Count of tagged media to return.
	 * @param theMinId Return media before this min_id.
	 * @param theMaxId Return media after this max_id.
	 * @return RemoteCommand GET remote command.
	 */
	public static RemoteCommand getUserMediaRecent(String theAccessTokenClientID, String theUserId,
			int theCount, String theMinTimeStamp, String theMaxTimeStamp, String theMinId, String theMaxId) {
		if (theAccessTokenClientID == null) {
			throw new IllegalArgumentException("Access Token can't be null");
		}

		RemoteCommand result = new RemoteCommand();
		result.setHttpMethod(HttpGet.class);
		// theUserId goes into the path unencoded.
		result.setUrl(BASE_URL + USERS + theUserId + MEDIA_RECENT);
		result.addGetParam("access_token", theAccessTokenClientID);
		// -1 leaves count out. Every other value is sent as its decimal text.
		if (theCount != -1) {
			result.addGetParam("count", "" + theCount);
		}
		// Each timestamp and id bound is added only when non-null. A null leaves that parameter
		// out of the query.
		if (theMinTimeStamp != null){
			result.addGetParam("min_timestamp", theMinTimeStamp);
		}
		if (theMaxTimeStamp!= null){
			result.addGetParam("max_timestamp", theMaxTimeStamp);
		}
		if (theMinId != null) {
			result.addGetParam("min_id", theMinId);
		}
		if (theMaxId != null) {
			result.addGetParam("max_id", theMaxId);
		}
		result.setContentHandler(null);

		return result;
	}
	
	/**
	 * Get the most recent media published by a user.
	 * @param theType the type of parameter.
	 * @param theAccessTokenClientID Authorization access token or client id.
	 * @param theUserId The ID of the user to look up. String (string representation of an integer)
	 * @param theCount Count of tagged media to return.
	 * @param theMinId Return media before this min_id.
	 * @param theMaxId Return media after this max_id.
	 * @return RemoteCommand GET remote command.
	 */
	public static RemoteCommand getUserMediaRecent(RequestType theType, String theAccessTokenClientID, String theUserId,
			int theCount, String theMinTimeStamp, String theMaxTimeStamp, String theMinId, String theMaxId) {
		if (theAccessTokenClientID == null) {
			throw new IllegalArgumentException("Access Token can't be null");
		}

		RemoteCommand result = new RemoteCommand();
		result.setHttpMethod(HttpGet.class);
		result.setUrl(BASE_URL + USERS + theUserId + MEDIA_RECENT);
		// Only ACCESS_TOKEN sends access_token. CLIENT_ID or null send client_id.
		result.addGetParam(RequestType.ACCESS_TOKEN.equals(theType) ? "access_token" : "client_id", theAccessTokenClientID);
		if (theCount != -1) {
			result.addGetParam("count", "" + theCount);
		}
		if (theMinTimeStamp != null){
			result.addGetParam("min_timestamp", theMinTimeStamp);
		}
		if (theMaxTimeStamp!= null){
			result.addGetParam("max_timestamp", theMaxTimeStamp);
		}
		if (theMinId != null) {
			result.addGetParam("min_id", theMinId);
		}
		if (theMaxId != null) {
			result.addGetParam("max_id", theMaxId);
		}
		result.setContentHandler(null);

		return result;
	}

}
