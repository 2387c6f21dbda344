/*
 * Holds the signed-in Facebook user and friend list in memory and persists the user, the user
 * stats and a last-update time in a private SharedPreferences file. That file is opened once, when
 * the class is initialized. The constructor restores the saved user, and loadFacebookUserAbout
 * replaces it from the network. logout clears the in-memory user, the stored user and stats, the
 * SDK login and the check-in preferences. Network and login work is delegated to FacebookHelper.
 */
package com.ls.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.UserStatVO;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;

public class FacebookProxy {

    public static final String NAME = "proxy.facebook";

    public static final int REQUEST_CODE_AUTHORIZE = 64206;

    private UserAboutVO facebookUser;

    private List<UserAboutVO> facebookFriendList;


    private static final SharedPreferences prefs;

    private static final String PREF_NAME = "FacebookProxy.prefs";

    private static final String USER = "USER";
    private static final String USER_STATS = "USER_STATS";
    private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";


    static {
        // This runs on first use of the class, so App.getContext() must already return a usable
        // context by then.
        Context context = App.getContext();
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }


    public FacebookProxy() {
        restoreUser();
    }

    public long getLastUpdateTime() {
        // Defaults to the current time when no value has been stored yet.
        long value = prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
        return value;
    }

    public void setLastUpdateTime(long time) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putLong(LAST_UPDATE_TIME, time);
        mEditor.commit();
    }

    public List<UserAboutVO> getFacebookFriendsAtResortList() {
        // Never returns null; when a list exists, the live cached list is returned rather than a
        // copy.
        return facebookFriendList == null ? new ArrayList<UserAboutVO>() : facebookFriendList;
    }

    public UserAboutVO getFacebookUser() {
        return facebookUser;
    }

    public boolean isUserEmpty() {
        // An id of 0 is what parsing sets when the profile has no id, so such a user counts as
        // empty.
        return facebookUser == null || facebookUser.getId() == 0;
    }

    public void login(Activity activity, CallbackManager callbackManager, FacebookCallback<LoginResult> callBack) {
        FacebookHelper.login(activity, callbackManager, callBack, REQUEST_CODE_AUTHORIZE);
    }


    public void logout() {
        facebookUser = null;
        CheckInFacade.INSTANCE.cleanProfileData();
        clearUser();
        clearUserStats();
        FacebookHelper.logout();
        AppPref.clearCheckIn(App.getContext());
        AppPref.clerType(App.getContext());
    }

    private void restoreUser() {
        String value = prefs.getString(USER, null);
        facebookUser = value != null ? UserAboutVO.fromJson(value) : null;
    }

    private void saveUser() {
        // An empty user is not written, so an earlier saved user stays in preferences even when
        // memory now holds null.
        if (!isUserEmpty()) {
            SharedPreferences.Editor mEditor = prefs.edit();
            mEditor.putString(USER, facebookUser.toJson());
            mEditor.commit();
        }
    }

    private void clearUser() {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.remove(USER);
        mEditor.commit();
    }

    @Nullable
    public UserStatVO getUserStats() {
        String value = prefs.getString(USER_STATS, null);
        return value != null ? UserStatVO.fromJson(value) : null;
    }

    public void saveUserStat(@Nullable UserStatVO userStat) {
        // A null value is ignored and leaves any stored stats unchanged.
        if (userStat != null) {
            SharedPreferences.Editor mEditor = prefs.edit();
            mEditor.putString(USER_STATS, userStat.toJson());
            mEditor.commit();
        }
    }

    private void clearUserStats() {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.remove(USER_STATS);
        mEditor.commit();
    }


    public List<UserAboutVO> loadFacebookFriendList() throws MalformedURLException, IOException, JSONException {
        List<UserAboutVO> result = new ArrayList<UserAboutVO>();
        // The cache is reset before loading, so if the load throws, the cache stays empty. With no
        // in-memory user, both the cache and the result stay empty and no request is made.
        facebookFriendList = new ArrayList<UserAboutVO>();

        if (facebookUser != null) {
            result.addAll(FacebookHelper.loadFacebookFriendList());
            facebookFriendList.addAll(result);
        }
        return result;
    }

    public void loadFacebookUserAbout(FacebookProxy theFacebookProxy) throws MalformedURLException, IOException, JSONException, NullPointerException {
        // Blocks on the Graph request. The in-memory user is replaced even with null, but it is
        // persisted only when non-empty.
        facebookUser = FacebookHelper.loadFacebookUserAbout();
        saveUser();
    }

    public void createCheckIn(Activity activity) {
        String fbPageId = Model.INSTANCE.getProfileProxy().getFacebook().getPageId();
        FacebookHelper.postPlaceOnWall(activity, fbPageId);
    }

}
