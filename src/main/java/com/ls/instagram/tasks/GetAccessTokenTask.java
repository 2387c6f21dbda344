package com.ls.instagram.tasks;

import android.content.Context;

import com.ls.instagram.domain.Credentials;
import com.ls.instagram.handler.AccessTokenJHandler;
import com.ls.instagram.ws.AuthCmdFactory;
import com.ls.instagram.ws.Response;

import org.json.JSONObject;

/**
 * Trades the code of the sign-in redirect for an access token; the result's data is the AuthUser.
 */
public class GetAccessTokenTask extends ResponseTask {

    public GetAccessTokenTask(Context theContext, String theCode, Credentials theCredentials) {
        super(AuthCmdFactory.getAccessToken(theCode, theCredentials));
    }

    @Override
    protected Response handle(JSONObject theReply) {
        return new AccessTokenJHandler(theReply).getResult();
    }
}
