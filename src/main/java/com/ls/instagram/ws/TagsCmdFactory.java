package com.ls.instagram.ws;

import android.annotation.SuppressLint;

import com.ls.httpclient.RemoteCommand;

import org.apache.http.client.methods.HttpGet;

public class TagsCmdFactory extends BaseCmdFactory {

	public static final String TAGS = "v1/tags/";
	public static final String MEDIA_RECENT = "/media/recent/";

	/**
	 * Get a list of recently tagged media.
	 * @param theType the type of parameter.
	 * @param theAccessTokenClientID Authorization access token or client id.
	 * @param theTag A valid tag name without a leading #. (eg. snowy, nofilter).
	 * @param theCount Count of tagged media to return.
	 * @param theMinId Return media before this min_id.
	 * @param theMaxId Return media after this max_id.
	 * @return RemoteCommand GET remote command.
	 */
	public static RemoteCommand getTagsMediaRecent(RequestType theType, String theAccessTokenClientID, String theTag, int theCount,
			String theMinId, String theMaxId) {
		if (theAccessTokenClientID == null) {
			throw new IllegalArgumentException("Access Token can't be null");
		}

		RemoteCommand result = new RemoteCommand();
		result.setHttpMethod(HttpGet.class);
		// The tag goes into the path unencoded. A leading # would start a URL fragment.
		result.setUrl(BASE_URL + TAGS + theTag + MEDIA_RECENT);
		// Any type other than ACCESS_TOKEN, including null, sends client_id.
		result.addGetParam(RequestType.ACCESS_TOKEN.equals(theType) ? "access_token" : "client_id", theAccessTokenClientID);
		// -1 leaves count out. Any other value, even 0 or a negative one, is sent.
		if (theCount != -1) {
			result.addGetParam("count", "" + theCount);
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
	 * Uses the URL exactly as given. No base URL, credential or paging parameters are added.
	 */
	public static RemoteCommand getTagsMediaRecent(String theUrl) {
		if (theUrl == null) {
			throw new IllegalArgumentException("Url can't be null");
		}

		RemoteCommand result = new RemoteCommand();
		result.setHttpMethod(HttpGet.class);
		result.setUrl(theUrl);
		result.setContentHandler(null);

		return result;
	}

	@SuppressLint("ParserError")
	private static String getTags(String[] theTags) {
		StringBuilder result = new StringBuilder("");
		for (int i = 0; i < theTags.length; i++) {
			String tag = theTags[i];
			result.append(tag);
			result.append(i == theTags.length - 1 ? "" : ",");
		}
		return result.toString();
	}

}
