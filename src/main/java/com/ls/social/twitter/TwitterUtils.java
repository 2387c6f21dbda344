/*
 * Fetches recent tweets for the profile's hashtag through Twitter's application-only auth. getPost
 * takes the bearer token saved in the profile. When that token is absent or empty, getPost gets a
 * new one from getBearerToken, which posts the consumer key and secret. It saves the token back
 * and passes it to getFeed, which runs the search request built by getTwitterWallUrl. Each request
 * makes its own HTTP client with the timeouts from getHttpParams and shuts it down afterwards.
 * Errors are printed, not thrown.
 */
package com.ls.social.twitter;

import android.net.Uri;
import android.util.Base64;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Twitter;
import com.ls.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitterUtils {
	/**
	 * JSON field of the token response that holds the bearer token.
	 */
	private static final String accessToken = "access_token";
	private static final int TWEETS_COUNT = 25;
	
	/**
	 * Returns the raw JSON body of the search response, or an empty string when no token could be
	 * had. A saved token is reused without checking it, and is written back on every call.
	 */
	public static String getPost() {
		String result = "";

		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    	String token = profileProxy.getTwitterBearerToken();
        if(token == null || token.length() == 0) {
        	token = getBearerToken();
        }
        if(token != null && token.length() != 0) {
        	profileProxy.setTwitterBearerToken(token);
        	result = getFeed(token);
        }
        return result;
	}
	
	/**
	 * Returns the token. It returns null when the response has no access_token field, or an empty
	 * string when the request or JSON parsing fails.
	 */
	private static String getBearerToken() {
		InputStream is = null;
		DefaultHttpClient httpClient = null;
		String result = "";
		
		try {
			final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
	    	final Twitter twitterData = profileProxy .getTwitter();
	    	final String twitterConsumerKey = twitterData.getConsumerKey();
	        final String twitterConsumerSecret = twitterData.getConsumerSecret();
	        httpClient = new DefaultHttpClient(getHttpParams());
	        final HttpPost request = new HttpPost("https://api.twitter.com/oauth2/token");
	        final String oauthTokenCredentials = twitterConsumerKey + ":" + twitterConsumerSecret;
	        // NO_WRAP keeps the Base64 text of key:secret on one line with no trailing newline,
	        // which a header value cannot contain.
	        final String oauth = "Basic " + Base64.encodeToString(oauthTokenCredentials.getBytes(), Base64.NO_WRAP);
	        
	        request.setHeader("Authorization", oauth);
	        request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
	        request.setEntity(new StringEntity("grant_type=client_credentials"));
	        
	        final HttpResponse response = httpClient.execute(request);
	        final HttpEntity responseEntity = response.getEntity();
	        is = responseEntity.getContent();
	        final String bearerTokenJSON = StreamUtils.convertIStoString(is);
	        final JSONObject jsonObj = new JSONObject(bearerTokenJSON);
	        result = jsonObj.optString(accessToken, null);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Closing the stream and shutting down the connection manager in finally frees the
			// client on every path, since each call makes a new one.
			StreamUtils.closeIS(is);
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
        
        return result;
	}
	
	/**
	 * The body is returned whatever the HTTP status, so an error response from the API comes back
	 * as its JSON text; an IOException gives an empty string.
	 */
	private static String getFeed(String theBearerToken) {
		String result = "";
		InputStream is = null;
		DefaultHttpClient httpClient = null;
		
		try {
			httpClient = new DefaultHttpClient(getHttpParams());
			final HttpGet request = new HttpGet(getTwitterWallUrl());
			final String oauth = "Bearer " + theBearerToken;
			
			request.setHeader("Authorization", oauth);
			request.setHeader("Content-type", "application/json");
			
			final HttpResponse response = httpClient.execute(request);
			final HttpEntity responseEntity = response.getEntity();
			is = responseEntity.getContent();
			result = StreamUtils.convertIStoString(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			StreamUtils.closeIS(is);
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		
		return result.toString();
	}
	
	private static HttpParams getHttpParams() {
		final HttpParams result = new BasicHttpParams();
		// Used in milliseconds for both the connect timeout and the socket read timeout, so each
		// phase gives up after about 5 seconds.
		final int connectionTimeout = 5000;
		
		HttpConnectionParams.setConnectionTimeout(result, connectionTimeout);
		HttpConnectionParams.setSoTimeout(result, connectionTimeout);
		
		return result;
	}
	
	private static String getTwitterWallUrl() {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String hashTag = profileProxy.getTwitter().getHashtagForRequest();
        final Uri.Builder uri = new Uri.Builder();
        uri.scheme("https");
        uri.authority("api.twitter.com");
        uri.path("1.1/search/tweets.json");
        // appendQueryParameter percent-encodes the value, so a hashtag "#ski" gives a URL ending
        // in ?q=%23ski&count=25.
        uri.appendQueryParameter("q", hashTag);
        uri.appendQueryParameter("count", String.valueOf(TWEETS_COUNT));
        
        return uri.build().toString();
	}
}
