/*
 * Builds and runs blocking Graph POST requests for feed posts and photos. Each request is made
 * only when the activity is not finishing and the current token is live. The feed-post and photo
 * variants also require publish_actions; when it is missing they start a publish login and post
 * nothing, and the post is not retried afterwards. The class also builds the public page-feed URL
 * and checks the token's granted permissions.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.ls.logger.L;

import java.util.Arrays;

public class FacebookUtils {
    /**
     * Sent as the count query parameter of the page-feed URL.
     */
    private static final int POSTS_COUNT = 25;

    /**
     * Nothing is posted when no request could be built: the activity is finishing, the token is
     * missing or expired, or publish_actions was missing and a login was started instead.
     */
    public static void publishFacebookPost(final Activity theActivity, final Bundle params, String pageId, GraphRequest.Callback theCallBack) {
        GraphRequest request = getPostRequest(theActivity, params, pageId, theCallBack);
        if (request != null) {
            request.executeAndWait();
        }
    }

    /**
     * Skips the publish_actions check, so the POST is sent with whatever permissions the live
     * token has.
     */
    public static void publishFacebookPostWithOutPermissions(final Activity theActivity, final Bundle params, String pageId, GraphRequest.Callback theCallBack) {
        GraphRequest request = getPostRequestWithOutPermissions(theActivity, params, pageId, theCallBack);
        if (request == null) {
            L.i("Request == null");
        } else {
            request.executeAndWait();
        }
    }

    /**
     * Same guards as publishFacebookPost, but the POST goes to the page's photos edge.
     */
    public static void publishFacebookImage(final Activity theActivity, final Bundle params, String pageId, GraphRequest.Callback theCallBack) {
        GraphRequest request = getPostImageRequest(theActivity, params, pageId, theCallBack);
        if (request == null) {
            L.i("Request == null");
        } else {
            request.executeAndWait();
        }
    }

    private static GraphRequest getPostRequest(Activity theActivity, final Bundle params, String pageId, GraphRequest.Callback theCallBack) {
        GraphRequest result = null;
        // A finishing activity is checked first, because the missing-permission branch starts a
        // login from this activity.
        if (theActivity.isFinishing()) {
            L.i("activity finished");
        } else {
            AccessToken session = AccessToken.getCurrentAccessToken();
            if (session == null || session.isExpired()) {
                L.i("Session == null or isn't open");
            } else {
                if (!session.getPermissions().contains(Permission.PUBLISH_ACTIONS)) {
                    LoginManager.getInstance().logInWithPublishPermissions(theActivity, Arrays.asList(Permission.PUBLISH_ACTIONS));
                } else {
                    result = new GraphRequest(session, pageId + "/feed", params, HttpMethod.POST, theCallBack);
                }
            }
        }
        return result;
    }

    private static GraphRequest getPostRequestWithOutPermissions(Activity theActivity, final Bundle params, String pageId, GraphRequest.Callback theCallBack) {
        GraphRequest result = null;
        if (theActivity.isFinishing()) {
            L.i("activity finished");
        } else {
            AccessToken session = AccessToken.getCurrentAccessToken();
            if (session == null || session.isExpired()) {
                L.i("Session == null or isn't open");
            } else {
                result = new GraphRequest(session, pageId + "/feed", params, HttpMethod.POST, theCallBack);
            }
        }
        return result;
    }

    private static GraphRequest getPostImageRequest(Activity theActivity, final Bundle params, String pageId, GraphRequest.Callback theCallBack) {
        GraphRequest result = null;
        if (theActivity.isFinishing()) {
            L.i("activity finished");
        } else {
            AccessToken session = AccessToken.getCurrentAccessToken();
            if (session == null || session.isExpired()) {
                L.i("Session == null or isn't open");
            } else {
                if (!session.getPermissions().contains(Permission.PUBLISH_ACTIONS)) {
                    LoginManager.getInstance().logInWithPublishPermissions(theActivity, Arrays.asList(Permission.PUBLISH_ACTIONS));
                } else {
                    result = new GraphRequest(session, pageId + "/photos", params, HttpMethod.POST, theCallBack);
                }
            }
        }
        return result;
    }


    public static String getFacebookWallUrl(String pageId, String appId, String appSecret) {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme("https");
        uri.authority("graph.facebook.com");
        uri.path(pageId + "/feed");
        uri.appendQueryParameter("access_token", appId + "|" + appSecret);
        uri.appendQueryParameter("count", "" + POSTS_COUNT);
        return uri.build().toString();
    }


    public static boolean isSessionOpen() {
        AccessToken session = AccessToken.getCurrentAccessToken();
        return session != null && !session.isExpired();
    }

    public static boolean hasPermissions(String... permissions) {
        AccessToken session = AccessToken.getCurrentAccessToken();
        return hasPermissions(session, permissions);
    }

    public static boolean hasPermissions(AccessToken session, String... permissions) {
        // Every listed permission must be granted. With no permissions listed, any non-null token
        // passes. Expiry is not checked here, and a null token gives false.
        return session != null ? session.getPermissions().containsAll(Arrays.asList(permissions)) : false;
    }
}
