/*
 * Stands between the app and its stored state. The typed profile getters, including colours,
 * drawables and call intervals, read the ProfileContainer that getContainer builds once and
 * caches. The other methods read and write single keys of the same preference file, such as
 * last-modified strings for each downloaded data set, loaded flags, the last location post time
 * and the Twitter login. Departments and users go to database tables through their DAOs instead,
 * and syncSportType pulls the user from the server.
 */
package com.ls.skiresort.domain.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import com.ls.checkin.AppPref;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DepartmentDao;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.skiresort.domain.profile.directory.DepartmentItemDao;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.social.facebook.FacebookProxy;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The resort profile and the app state kept beside it. The profile JSON is stored in the
 * preference file named after this class and parsed again by ProfileJHandler when read back;
 * before any profile is saved the default ProfileContainer serves.
 */
public class ProfileProxy {

    /**
     * Key names in the preference file; renaming one leaves the value stored under the old name
     * unread.
     */
    private static final String PROFILE = "profile";
    private static final String PROFILE_LOADED = "profile_loaded";
    private static final String DIRECTORY_LOADED = "directory_loaded";
    private static final String PROFILE_LAST_MODIFIED = "profile_last_modified";
    private static final String DEALS_LAST_MODIFIED = "deals_last_modified";
    private static final String DIRECTORY_LAST_MODIFIED = "directory_last_modified";
    private static final String NOTIFICATIONS_LAST_MODIFIED = "notifications_last_modified";
    private static final String BEACONS_LAST_MODIFIED = "beacons_last_modified";
    private static final String POWDER_LAST_MODIFIED = "powder_last_modified";
    private static final String PHOTOBOOTH_LAST_MODIFIED = "photobooth_last_modified";
    private static final String TRACK_SETTINGS_LAST_MODIFIED = "track_settings_last_modified";
    private static final String LAST_USER_POST_TIME = "last_user_post_time";
    private static final String TWITTER_LOGGED_IN = "twitter_logged_in";
    private static final String TWITTER_OAUTH_TOKEN = "twitter_oauth_token";
    private static final String TWITTER_OAUTH_TOKEN_SECRET = "twitter_oauth_token_secret";
    private static final String TWITTER_BEARER_TOKEN = "twitter_bearer_token";
    private static final String TWITTER_USER_NAME = "twitter_user_name";
    private static final String TWITTER_USER_IMAGE_URL = "twitter_user_image_url";
    private static final String TWITTER_LAST_TWEET = "twitter_last_tweet";
    private static final String TWITTER_LAST_TWEET_TIME = "twitter_last_tweet_time";
    private static final String TWITTER_LAST_TWEET_RECEIVED = "twitter_last_tweet_received";
    private static final String NEW_TWEET_POSTED = "new_tweet_posted";

    /**
     * Fallback colours, used only when the profile's colour entry is null.
     */
    private static final String DEFAULT_ACCENT = "#1E88E5";
    private static final String DEFAULT_MAP_BACKGROUND = "#FFFFFF";
    /**
     * The profile gives call intervals in seconds; the interval getters multiply by this, so 30
     * becomes 30000 milliseconds.
     */
    private static final int MILLIS_IN_SECOND = 1000;

    private final SharedPreferences prefs;
    /**
     * Initialised with the application context in the constructor and handed out as is by
     * getLocalConfig.
     */
    private final LocalConfig localConfig = new LocalConfig();
    /**
     * Null until the first save or read; save and getContainer set it under this object's lock.
     */
    private ProfileContainer container;
    /**
     * The interval between two posts of the user's location, in milliseconds.
     */
    private int currentPostTime;

    public ProfileProxy() {
        // App.getContext() must already return the application context, so the proxy can only be
        // built once the application has started.
        Context context = App.getContext();
        prefs = context.getSharedPreferences(ProfileProxy.class.getName(), Context.MODE_PRIVATE);
        localConfig.init(context);
        // Reading the foreground interval here calls getContainer, so construction already parses
        // the stored profile or builds the default one.
        currentPostTime = getNLFUInForeground();
    }

    /**
     * Stores the parsed profile; null is ignored.
     */
    public synchronized void save(ProfileData theData) {
        if (theData == null) {
            return;
        }
        // The cache is replaced even when the data carries no JSON object; in that case nothing is
        // written, and a new ProfileProxy will load the previously stored profile.
        container = theData.getProfileContainer();
        if (theData.getObject() != null) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so isProfileInitialized sees the key immediately.
            prefs.edit().putString(PROFILE, theData.getObject().toString()).apply();
        }
    }

    public void save(JSONObject theProfile) {
        // Parses on the caller's thread; if getResult() returns null, save(ProfileData) ignores it
        // and the old profile stays.
        ProfileJHandler handler = new ProfileJHandler();
        handler.parse(theProfile);
        save(handler.getResult());
    }

    /**
     * True once a profile has been saved.
     */
    public boolean isProfileInitialized() {
        // Tests only that the key exists, not that the stored JSON parses.
        return prefs.contains(PROFILE);
    }

    /**
     * Synchronized so that two threads reading for the first time do not both parse the JSON and
     * overwrite each other's container.
     */
    private synchronized ProfileContainer getContainer() {
        if (container == null) {
            String json = prefs.getString(PROFILE, null);
            if (json != null) {
                ProfileJHandler handler = new ProfileJHandler();
                // The string form is parsed here and the JSONObject form in save(JSONObject); both
                // go through ProfileJHandler.
                handler.parse(json);
                container = handler.getResult().getProfileContainer();
            } else {
                container = ProfileContainer.createDefault();
            }
        }
        return container;
    }

    public Profile getProfile() {
        return getContainer().getProfile();
    }

    public Urls getUrls() {
        return getContainer().getUrls();
    }

    public Urls.Media getMediaUrls() {
        return getUrls().getMedia();
    }

    public Urls.Deals getDealsUrls() {
        return getUrls().getDeals();
    }

    public Features getFeatures() {
        return getContainer().getFeatures();
    }

    public CheckinsApi getCheckinsApi() {
        return getContainer().getCheckinsApi();
    }

    public Facebook getFacebook() {
        return getContainer().getFacebook();
    }

    public Twitter getTwitter() {
        return getContainer().getTwitter();
    }

    public Flurry getFlurry() {
        return getContainer().getFlurry();
    }

    public ParseCom getParse() {
        return getContainer().getParseCom();
    }

    public String getConfigurationUrl() {
        return getContainer().getConfigurationUrl();
    }

    /**
     * The test profiler reads the same configuration: no separate test server is configured.
     */
    public String getDebugConfigurationUrl() {
        return getConfigurationUrl();
    }

    public boolean isConfigurationUrlEmpty() {
        String url = getConfigurationUrl();
        // Both null and "" count as empty.
        return url == null || url.length() == 0;
    }

    public List<String> getDefinedAreasSortingOrder() {
        return getContainer().getDefinedAreasSortingOrder();
    }

    public List<String> getAllExistedMapIds() {
        // Passes the application context to Profile, which lists the map ids.
        return getProfile().getAllExistedMapIds(App.getContext());
    }

    public LocalConfig getLocalConfig() {
        return localConfig;
    }

    private int parseColor(String theColor, String theDefault) {
        Colors colors = getContainer().getColors();
        // theDefault replaces only a null colour; an empty or badly formed string still goes to
        // Colors.parseColor as is.
        return colors.parseColor(theColor != null ? theColor : theDefault);
    }

    public int getAscentColor() {
        // Parsed on every call, so each drawable below takes the accent of the profile cached at
        // that moment.
        return parseColor(getContainer().getColors().getAccent(), DEFAULT_ACCENT);
    }

    public int getMapBackgroundColor() {
        // The same fallback rule, with white as the default map background.
        return parseColor(getContainer().getColors().getMapBackground(), DEFAULT_MAP_BACKGROUND);
    }

    public Drawable getActionBarBackground() {
        return new ColorDrawable(getAscentColor());
    }

    /**
     * A rounded button in the accent colour.
     */
    public Drawable getBtnCheckinDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getAscentColor());
        // Eight density-independent pixels: at density 2.0 the corner radius is 16 pixels.
        drawable.setCornerRadius(8 * App.getContext().getResources().getDisplayMetrics().density);
        return drawable;
    }

    /**
     * A round shape in the accent colour.
     */
    public Drawable getSmallRoundDrawable() {
        // An oval with no intrinsic size, so it fills whatever bounds its view gives it.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(getAscentColor());
        return drawable;
    }

    public int getUpdateUserStatsTime() {
        // Seconds from the profile times 1000; for example, 60 gives 60000. The int product
        // overflows only above about 2147483 seconds, roughly 24 days.
        return getContainer().getServiceCallsFrequency().getUpdateUserStats() * MILLIS_IN_SECOND;
    }

    public int getReturnFriendsLocationsTime() {
        return getContainer().getServiceCallsFrequency().getReturnFriendsLocations() * MILLIS_IN_SECOND;
    }

    public int getNLFUInForeground() {
        // The same seconds-to-milliseconds conversion for the newLocationForUser inForeground
        // value; the constructor uses it as the starting post interval.
        return getContainer().getServiceCallsFrequency().getNewLocationForUser().getInForeground() * MILLIS_IN_SECOND;
    }

    public int getNLFUInBackground() {
        return getContainer().getServiceCallsFrequency().getNewLocationForUser().getInBackground() * MILLIS_IN_SECOND;
    }

    public int getCurrentPostTime() {
        // Held only in memory: every new ProfileProxy starts it again at the foreground interval.
        return currentPostTime;
    }

    public void setCurrentPostTime(int thePostTime) {
        // Any value is accepted, and none is written to preferences.
        currentPostTime = thePostTime;
    }

    public long getLastUserPostTime() {
        // 0 when no post time has been saved yet.
        return prefs.getLong(LAST_USER_POST_TIME, 0L);
    }

    public void setLastUserPostTime(long theTime) {
        prefs.edit().putLong(LAST_USER_POST_TIME, theTime).apply();
    }

    public boolean isProfileLoaded() {
        // False until setProfileLoaded(true) is called, independent of whether a profile JSON is
        // stored.
        return prefs.getBoolean(PROFILE_LOADED, false);
    }

    public void setProfileLoaded(boolean theLoaded) {
        prefs.edit().putBoolean(PROFILE_LOADED, theLoaded).apply();
    }

    public boolean isDirectoryLoaded() {
        return prefs.getBoolean(DIRECTORY_LOADED, false);
    }

    public void setDirectoryLoaded(boolean theLoaded) {
        prefs.edit().putBoolean(DIRECTORY_LOADED, theLoaded).apply();
    }

    private String getString(String theKey) {
        // A missing key reads as "", so "" means never set; the clear methods store "" to return
        // to that state.
        return prefs.getString(theKey, "");
    }

    private void putString(String theKey, String theValue) {
        prefs.edit().putString(theKey, theValue).apply();
    }

    public String getProfileLastModified() {
        return getString(PROFILE_LAST_MODIFIED);
    }

    public void setProfileLastModified(String theLastModified) {
        putString(PROFILE_LAST_MODIFIED, theLastModified);
    }

    public String getDealsLastModified() {
        return getString(DEALS_LAST_MODIFIED);
    }

    public void setDealsLastModified(String theLastModified) {
        putString(DEALS_LAST_MODIFIED, theLastModified);
    }

    public String getDirectoryLastModified() {
        return getString(DIRECTORY_LAST_MODIFIED);
    }

    public void setDirectoryLastModified(String theLastModified) {
        putString(DIRECTORY_LAST_MODIFIED, theLastModified);
    }

    public String getNotificationsLastModified() {
        return getString(NOTIFICATIONS_LAST_MODIFIED);
    }

    public void setNotificationsLastModified(String theLastModified) {
        putString(NOTIFICATIONS_LAST_MODIFIED, theLastModified);
    }

    public void clearNotificationsLastModified() {
        // Stores "" instead of removing the key; the getter reads both cases the same way.
        setNotificationsLastModified("");
    }

    public String getBeaconsLastModified() {
        return getString(BEACONS_LAST_MODIFIED);
    }

    public void setBeaconsLastModified(String theLastModified) {
        putString(BEACONS_LAST_MODIFIED, theLastModified);
    }

    public String getPowderLastModified() {
        return getString(POWDER_LAST_MODIFIED);
    }

    public void setPowderLastModified(String theLastModified) {
        putString(POWDER_LAST_MODIFIED, theLastModified);
    }

    public void clearPowderLastModified() {
        setPowderLastModified("");
    }

    public String getPhotoboothLastModified() {
        return getString(PHOTOBOOTH_LAST_MODIFIED);
    }

    public void setPhotoboothLastModified(String theLastModified) {
        putString(PHOTOBOOTH_LAST_MODIFIED, theLastModified);
    }

    public String getTrackSettingsLastModified() {
        return getString(TRACK_SETTINGS_LAST_MODIFIED);
    }

    /**
     * Writes the key that getTrackSettingsLastModified reads, though the method names end
     * differently.
     */
    public void setTrackSettingsLastModify(String theLastModified) {
        putString(TRACK_SETTINGS_LAST_MODIFIED, theLastModified);
    }

    public void clearTrackSettingsLastModify() {
        setTrackSettingsLastModify("");
    }

    /**
     * Replaces the stored directory: each department gets a new row id, which its items keep as
     * their department id.
     */
    public void saveDepartments(List<Department> theDepartments) {
        DepartmentDao departmentDao = new DepartmentDao();
        DepartmentItemDao itemDao = new DepartmentItemDao();
        ILAPIDBFacade facade = departmentDao.getFacade();
        // open comes before the transaction and close sits in the outer finally, so the database
        // is closed even when the transaction throws.
        facade.open();
        try {
            facade.beginTransactions();
            try {
                // Both tables are emptied first, so afterwards they hold exactly theDepartments;
                // an empty list leaves both tables empty.
                departmentDao.clearData();
                itemDao.clearData();
                for (Department department : theDepartments) {
                    // Clearing the id first lets saveData store the department as a new row; the
                    // id it returns is set back and then copied into each item.
                    department.setId(null);
                    department.setId(departmentDao.saveData(department));
                    for (DepartmentItem item : department.getItems()) {
                        item.setDepartmentId(department.getId());
                        itemDao.saveData(item);
                    }
                }
                // Reached only after every insert has succeeded; an exception skips it on the way
                // to endTransactions.
                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
            }
        } finally {
            facade.close();
        }
    }

    public List<Department> getDepartments() {
        // No facade is opened here, unlike in saveDepartments and getDepartmentItemss.
        return new DepartmentDao().getAllSafe();
    }

    public List<DepartmentItem> getDepartmentItemss(long theDepartmentId) {
        DepartmentItemDao dao = new DepartmentItemDao();
        ILAPIDBFacade facade = dao.getFacade();
        facade.open();
        try {
            // The list is built before the finally closes the facade.
            return dao.getAll(theDepartmentId);
        } finally {
            facade.close();
        }
    }

    /**
     * The stored user, or one with sport type 0 when none is stored.
     */
    public UserVO getUser(long theFacebookId) {
        List<UserVO> users = new UserDao().getDataSafe(theFacebookId);
        // With several rows for the id only the first is used; the fallback user is returned
        // without being stored.
        return users.isEmpty() ? new UserVO(theFacebookId, 0) : users.get(0);
    }

    /**
     * Stores the user's sport type and keeps it as the pending user until it is uploaded.
     */
    public void changeSportType(long theFacebookId, int theSportType) {
        UserVO user = new UserVO(theFacebookId, theSportType);
        // The same UserVO goes to the database and, as JSON, to AppPref.
        new UserDao().saveOrUpdateSafe(user);
        AppPref.setPendingUser(App.getContext(), user.toJson().toString());
    }

    /**
     * Takes the signed-in user's sport type from the server.
     */
    public void syncSportType() {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // Without a signed-in Facebook user no request is made.
        if (!facebookProxy.isUserEmpty()) {
            // loadUser returns its response directly, so this call waits for the server; run it
            // off the main thread.
            ServerResponse<UserVO> response = TTApi.loadUser(facebookProxy.getFacebookUser().getId());
            // Only a 200 that carries a user replaces the stored one; any other answer keeps the
            // local sport type.
            if (response.getCode() == 200 && response.getSuccessResult() != null) {
                new UserDao().saveOrUpdateSafe(response.getSuccessResult());
            }
        }
    }

    public boolean isTwitterLoggedIn() {
        return prefs.getBoolean(TWITTER_LOGGED_IN, false);
    }

    public void setTwitterInfo(boolean theLoggedIn, String theOAuthToken, String theOAuthTokenSecret) {
        // All three values go through one editor and one apply, so readers never see the flag
        // without its tokens.
        prefs.edit().putBoolean(TWITTER_LOGGED_IN, theLoggedIn)
                .putString(TWITTER_OAUTH_TOKEN, theOAuthToken)
                .putString(TWITTER_OAUTH_TOKEN_SECRET, theOAuthTokenSecret).apply();
    }

    public void clearTwitterInformation() {
        // Removes the login flag, the tokens, the user name and the image url; the bearer token
        // and the last-tweet keys stay.
        prefs.edit().remove(TWITTER_LOGGED_IN).remove(TWITTER_OAUTH_TOKEN).remove(TWITTER_OAUTH_TOKEN_SECRET)
                .remove(TWITTER_USER_NAME).remove(TWITTER_USER_IMAGE_URL).apply();
    }

    public String getTwitterOAuthToken() {
        // Null when never set or after clearTwitterInformation.
        return prefs.getString(TWITTER_OAUTH_TOKEN, null);
    }

    public String getTwitterOAuthTokenSecret() {
        return prefs.getString(TWITTER_OAUTH_TOKEN_SECRET, null);
    }

    public String getTwitterBearerToken() {
        return prefs.getString(TWITTER_BEARER_TOKEN, null);
    }

    public void setTwitterBearerToken(String theToken) {
        putString(TWITTER_BEARER_TOKEN, theToken);
    }

    public void setTwitterUserName(String theName) {
        putString(TWITTER_USER_NAME, theName);
    }

    public void setTwitterUserImageUrl(String theUrl) {
        putString(TWITTER_USER_IMAGE_URL, theUrl);
    }

    public String getTwitterLastTweet() {
        return getString(TWITTER_LAST_TWEET);
    }

    public void setTwitterLastTweet(String theTweet) {
        putString(TWITTER_LAST_TWEET, theTweet);
    }

    public long getTwitterLastTweetTime() {
        // 0 when never set, which getTwitterLastPublishedTweet turns into a Date at the epoch.
        return prefs.getLong(TWITTER_LAST_TWEET_TIME, 0L);
    }

    public void setTwitterLastTweetTime(long theTime) {
        prefs.edit().putLong(TWITTER_LAST_TWEET_TIME, theTime).apply();
    }

    public boolean isTwitterLastTweetReceived() {
        return prefs.getBoolean(TWITTER_LAST_TWEET_RECEIVED, false);
    }

    public void setTwitterLastTweetReceived(boolean theReceived) {
        prefs.edit().putBoolean(TWITTER_LAST_TWEET_RECEIVED, theReceived).apply();
    }

    public boolean isNewTweetPosted() {
        return prefs.getBoolean(NEW_TWEET_POSTED, false);
    }

    public void setNewTweetPosted(boolean thePosted) {
        prefs.edit().putBoolean(NEW_TWEET_POSTED, thePosted).apply();
    }

    /**
     * The user's last tweet as a wall item, shown until Twitter returns it.
     */
    public WallVO getTwitterLastPublishedTweet() {
        WallVO wall = new WallVO();
        // With nothing stored, the message and name are "", the image url is null and the date is
        // the epoch.
        wall.setMessage(getTwitterLastTweet());
        wall.setName(getString(TWITTER_USER_NAME));
        wall.setImageUrl(prefs.getString(TWITTER_USER_IMAGE_URL, null));
        wall.setDate(new Date(getTwitterLastTweetTime()));
        wall.setSocial(WallVO.TWITTER);
        return wall;
    }
}
