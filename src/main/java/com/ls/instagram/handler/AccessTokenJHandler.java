/*
 * Turns an access-token response into an AuthUser: the constructor reads meta, then access_token
 * and the user object, and getResult returns the AuthUser as the response data. A JSONException
 * stops parsing at the first missing key and is only logged, so any fields after it stay unset.
 */
package com.ls.instagram.handler;

import com.ls.instagram.domain.AuthUser;
import com.ls.instagram.domain.Elements;
import com.ls.instagram.ws.Response;
import com.ls.logger.L;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessTokenJHandler extends ResponseJHandler {

	private AuthUser authUser = new AuthUser();

	public AccessTokenJHandler(final JSONObject theJObject) {
		
		try {
			handleMeta( theJObject );
			handleResult( theJObject );
		} catch (JSONException e) {
			L.e( e.getMessage() );
		}
	}

	@Override
	public Response getResult() {
		// A received access token means the request succeeded
		if( authUser.getAccessToken() != null ) {
			// This replaces whatever code and error fields handleMeta put on result, so a token
			// alone yields a 200 response.
			result = Response.getResponseByCode( Response.Code200.getCode() );
		}
		result.setData( authUser );
		return result;
	}
	
	private void handleResult(final JSONObject theJObject) throws JSONException {
		// The token is stored before the user object is read, so a response with a token but no
		// user still ends as a 200.
		String accessToken = theJObject.getString( Elements.ACCESS_TOKEN );
		authUser.setAccessToken( accessToken );
		
		JSONObject jResult = theJObject.getJSONObject( Elements.USER );
		handleUser( jResult );
	}

	private void handleUser(final JSONObject theJObject) throws JSONException {
		String id = theJObject.getString( Elements.ID );
		authUser.setId( id );

		String username = theJObject.getString( Elements.USERNAME );
		authUser.setUsername( username );
		
		String fullName = theJObject.getString( Elements.FULL_NAME );
		authUser.setFullName( fullName );
		
		String profilePicture = theJObject.getString( Elements.PROFILE_PICTURE );
		authUser.setProfilePicture( profilePicture );
		
	}

}
