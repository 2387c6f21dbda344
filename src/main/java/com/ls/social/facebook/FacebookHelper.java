/*
 * Static Facebook SDK helpers that start read or publish logins, load the user's profile and full
 * friend list, post a place check-in and fetch a page feed. Every Graph call first reads the SDK's
 * shared current access token and treats it as live only when it is non-null and not expired.
 * Graph requests use executeAndWait, which blocks the calling thread and runs the callback before
 * returning, so callbacks can fill local lists that the method then reads. Profile and friend JSON
 * objects both go through parseUserAboutVO. The page feed is fetched separately over Apache
 * HttpClient with the app's own credentials.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Facebook;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {
    public static final int REQUEST_CODE_PUBLISH = 5555;


    /**
     * Returns true only when a live token already holds publish_actions. If the token is live but
     * lacks it, this starts a publish login and returns false, so the caller learns the outcome
     * only through the login callback. With no token or an expired one it returns false and starts
     * nothing.
     */
    public static boolean requestPermissionToCheckIn(Activity theActivity) {
        boolean result = false;
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session != null && !session.isExpired()) {
            if (FacebookUtils.hasPermissions(Permission.PUBLISH_ACTIONS)) {
                result = true;
            } else {
                LoginManager.getInstance().logInWithPublishPermissions(theActivity, Arrays.asList(Permission.PUBLISH_ACTIONS));
            }
        }
        return result;
    }

    /**
     * Starts a read login for user_friends only when a live token lacks that permission, and
     * otherwise does nothing; the outcome arrives through the login manager's registered callback.
     */
    public static void requestFriendsPermission(Activity activity) {
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session != null && !session.isExpired()) {
            if (!FacebookUtils.hasPermissions(Permission.USER_FRIENDS)) {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(Permission.USER_FRIENDS));
            }
        }
    }


    /**
     * Returns the configured page's feed as the raw response body, requested with the app id and
     * secret from the profile proxy. Both connect and read time out after 5000 ms. Any IOException
     * is printed and leaves the result as the empty string.
     */
    public static String getWallPosts() {
        InputStream is = null;
        DefaultHttpClient httpclient = null;
        String result = "";
        try {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            Facebook facebook = profileProxy.getFacebook();
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            httpclient = new DefaultHttpClient(httpParams);

            // Prepare a request object
            String getUrl = FacebookUtils.getFacebookWallUrl(facebook.getPageId(), facebook.getAppId(), facebook.getAppSecret());
            HttpGet httpget = new HttpGet(getUrl);

            // Execute the request
            HttpResponse response = httpclient.execute(httpget);

            // Get hold of the response entity
            HttpEntity entity = response.getEntity();
            is = entity.getContent();
            result = StreamUtils.convertIStoString(is);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs whether the request succeeded or not, so the stream is closed and the client's
            // connection manager is shut down on every call; each call builds its own client.
            StreamUtils.closeIS(is);
            if (httpclient != null) {
                httpclient.getConnectionManager().shutdown();
            }
        }
        return result.toString();
    }

    /**
     * Starts a hometown and friends login only when there is no token at all. An expired token
     * does not start a new login. The callback is registered with the caller's callback manager,
     * which the caller hands the login's activity result.
     */
    static void login(Activity theActivity, CallbackManager theCallbackManager, FacebookCallback<LoginResult> theStatusCallBack, int requestCode) {
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session == null) {
            LoginManager loginInstance = LoginManager.getInstance();
            loginInstance.registerCallback(theCallbackManager, theStatusCallBack);
            loginInstance.logInWithReadPermissions(theActivity, Arrays.asList(Permission.USER_HOMETOWN, Permission.USER_FRIENDS));
        }
    }

    static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Posts to the user's own feed with only a place field set to the page id, without checking
     * publish_actions first. No callback is passed, so the outcome is never reported back.
     */
    public static void postPlaceOnWall(Activity activity, String fbPageId) {
        Bundle params = new Bundle();
        params.putString("place", fbPageId);
        FacebookUtils.publishFacebookPostWithOutPermissions(activity, params, "me", null);
    }

    /**
     * Returns null when there is no live token or the Graph request reported an error; otherwise
     * returns the parsed profile.
     */
    static UserAboutVO loadFacebookUserAbout() throws MalformedURLException, IOException, JSONException, NullPointerException {
        UserAboutVO result;
        JSONObject loadedUser = getUserAbout();
        if (loadedUser == null) {
            result = null;
        } else {
            result = parseUserAboutVO(loadedUser);
        }
        return result;
    }


    /**
     * Converts each friend object in list order. The result is empty when there is no live token
     * or the first page fails.
     */
    static List<UserAboutVO> loadFacebookFriendList() throws MalformedURLException, IOException, JSONException {
        List<UserAboutVO> result = new ArrayList<UserAboutVO>();
        List<JSONObject> loadedUserFriendList = getUserFriendList();

        for (int i = 0; i < loadedUserFriendList.size(); i++) {
            JSONObject theJUser = loadedUserFriendList.get(i);
            UserAboutVO userAboutVO = parseUserAboutVO(theJUser);
            result.add(userAboutVO);
        }
        return result;
    }

    /**
     * The callback cannot assign a local variable, so it adds to a final list instead. Because
     * executeAndWait runs the callback before returning, the list holds at most one object by the
     * time it is read. The requested fields include picture.type(large) and hometown, which
     * parseUserAboutVO reads.
     */
    private static JSONObject getUserAbout() throws MalformedURLException, IOException, JSONException, NullPointerException {
        final List<JSONObject> result = new ArrayList<JSONObject>();
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session != null && !session.isExpired()) {

            Bundle params = new Bundle();
            params.putString(
                    "fields",
                    "id,name,first_name,last_name,picture.type(large),email,timezone,verified,locale,link,gender,updated_time,age_range,hometown");
            GraphRequest userRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/me", params, HttpMethod.GET, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    if (response.getError() == null)
                        result.add(response.getJSONObject());
                }
            });
            userRequest.executeAndWait();
        }
        return result.size() > 0 ? result.get(0) : null;
    }


    /**
     * Collects every page of the user's friends into one list. An error on any page stops further
     * paging but keeps the friends gathered so far.
     */
    private static List<JSONObject> getUserFriendList() throws MalformedURLException, IOException, JSONException {
        final List<JSONObject> friendList = new ArrayList<JSONObject>();
        AccessToken session = AccessToken.getCurrentAccessToken();
        if (session == null || session.isExpired()) {
            L.i("session = null or isn't open");
        } else {
            Bundle params = new Bundle();
            params.putString("fields", "id,name,picture.type(large)");
            GraphRequest userRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", params, HttpMethod.GET, new GraphRequest.Callback() {
                public void onCompleted(GraphResponse response) {
                    if (response.getError() == null) {
                        try {
                            JSONArray users = response.getJSONObject().getJSONArray("data");

                            for (int i = 0; i < users.length(); i++) {
                                JSONObject theJUser = users.getJSONObject(i);
                                friendList.add(theJUser);
                            }
                            // Follow the paging with the same callback until no pages are left
                            GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                            if (nextRequest != null) {
                                // Reusing this callback makes each next page run inside the
                                // previous page's callback, nesting one level per page. The outer
                                // executeAndWait therefore returns only after the last page. A
                                // JSONException on any page is printed and ends the paging.
                                nextRequest.setCallback(this);
                                nextRequest.executeAndWait();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            userRequest.executeAndWait();
        }
        return friendList;
    }

    /**
     * Missing fields default to 0 for numbers and the empty string for text. An id of 0 is what
     * FacebookProxy.isUserEmpty treats as no user.
     */
    private static UserAboutVO parseUserAboutVO(JSONObject theJObject) {
        final UserAboutVO result = new UserAboutVO();
        result.setId(theJObject.optLong("id", 0));
        result.setEmail(theJObject.optString("email", ""));
        result.setName(theJObject.optString("name", ""));
        result.setFirstName(theJObject.optString("first_name", ""));
        result.setLastName(theJObject.optString("last_name", ""));
        result.setLink(theJObject.optString("link", ""));
        result.setGender(theJObject.optString("gender", ""));
        result.setTimezone(theJObject.optInt("timezone", 0));
        result.setLocale(theJObject.optString("locale", ""));
        result.setUpdateTime(theJObject.optString("updated_time", ""));
        result.setAgeRange(theJObject.optString("age_range", ""));

        JSONObject jHometown = theJObject.optJSONObject("hometown");
        if (jHometown != null) {
            String address = jHometown.optString("name", "");
            // The split is on a comma followed by a space. For example, "Denver, Colorado" gives
            // city "Denver" and state "Colorado"; "Denver" gives only the city; "Denver,Colorado"
            // stays whole as the city.
            String[] split = address.trim().split(", ");
            result.setCity(split[0]);
            if (split.length > 1) {
                result.setState(split[1]);
            }
        }

        try {
            // If picture or its data object is absent, the JSONException is printed and the avatar
            // URL stays unset. If only url is absent, optString yields the empty string.
            String avatarUrl = theJObject.getJSONObject("picture").getJSONObject("data").optString("url");
            result.setAvatarUrl(avatarUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
