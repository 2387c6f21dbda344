/*
 * Singleton that checks the current Facebook user in at the resort, posts their GPS position, and
 * builds the shared profileData that screens read: the current user, people checked in today,
 * friends and pros. Check-ins and profile loads use TTApi for server calls and FacebookProxy for
 * Facebook data. They read the proxy stored by init, so init must run first. A second group of
 * methods maps a GPS fix into a resort map's ga to gb rectangle to decide whether the user is at
 * or near a resort. checkIn and hiddenCheckIn log and swallow network and JSON errors, while the
 * other loaders pass them to the caller.
 */
package com.ls.checkin;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.location.Location;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Pair;

import com.facebook.AccessToken;
import com.ls.logger.L;
import com.ls.requests.challenge.UserStatVO;
import com.ls.requests.locations.LocationVO;
import com.ls.requests.pros.ProsVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.parse.ParseInstallation;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * An enum with a single constant gives one process-wide instance, so profileData and the at-resort
 * flag are shared by every caller.
 */
public enum CheckInFacade {

    INSTANCE;

    /**
     * Set only in init. tryToCheckIn, tryHiddenCheckIn, createNewLocation and the loaders
     * dereference it, so they throw NullPointerException until init has run.
     */
    private FacebookProxy facebookProxy;
    /**
     * Final, and handed out by reference from loadUserData, loadProfileData and getProfileData.
     * Refreshes clear and refill its lists in place rather than replacing the object, so code
     * holding it sees the new data.
     */
    private final ProfileDataVO profileData = new ProfileDataVO();
    /**
     * Result of the most recent four-argument isUserAtResort call, read back by the no-argument
     * isUserAtResort.
     */
    private boolean mIsUserAtResort = false;

    /**
     * Caches the Facebook proxy. Only when both a cached Facebook user and cached stats exist does
     * it seed profileData's current user, and it makes no network call.
     */
    public void init() {
        facebookProxy = Model.INSTANCE.getFacebookProxy();

        UserAboutVO facebookUser = facebookProxy.getFacebookUser();
        UserStatVO userStats = facebookProxy.getUserStats();

        if (facebookUser != null && userStats != null) {
            initCurrentUser(facebookUser, userStats);
        }
    }

    /**
     * Runs the visible check-in on the calling thread. The failure dialog is posted through
     * runOnUiThread, so this may be called from a worker thread. Errors are logged and swallowed.
     */
    public void checkIn(final Activity activity) {
        try {
            tryToCheckIn(activity);
        } catch (MalformedURLException e) {
            L.e(e.toString());
        } catch (IOException e) {
            L.e(e.toString());
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }

    /**
     * Silent variant for background use: it has the same error handling as checkIn but needs only
     * a Context, because it never shows UI.
     */
    public void hiddenCheckIn(final Context context) {
        try {
            tryHiddenCheckIn(context);
        } catch (MalformedURLException e) {
            L.e(e.toString());
        } catch (IOException e) {
            L.e(e.toString());
        } catch (JSONException e) {
            L.e(e.toString());
        }
    }

    /**
     * Does nothing unless there is a current, unexpired access token and a cached Facebook user.
     * On success it marks today as checked in before calling loadProfileData. That order matters,
     * because loadProfileData fetches the friends list only when this flag is set.
     */
    private void tryToCheckIn(final Activity activity) throws IOException, JSONException {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        UserAboutVO facebookUser = facebookProxy.getFacebookUser();

        if (accessToken != null && !accessToken.isExpired() && facebookUser != null) {
            // The Parse installation's device token is passed in both token parameters of the
            // check-in request.
            final String deviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");

            ServerResponse<String> serverResponse;

            serverResponse = TTApi.createCheckIn(false, deviceToken, deviceToken, facebookUser);

            // A null response is handled the same as HTTP 200, so the local check-in steps run.
            // Any other status shows the failure dialog instead.
            if (serverResponse == null || serverResponse.getCode() == 200) {
                AppPref.setCheckedInToday(activity);
                facebookProxy.createCheckIn(activity);

                List<UserAboutVO> facebookFriendList = facebookProxy.loadFacebookFriendList();
                updateFriendConnectionsAtResort(facebookUser, facebookFriendList);

                loadProfileData();

                Location location = LocationManager.INSTANCE.getLocation();
                // createNewLocation sends nothing when this fix is null.
                createNewLocation(location);

            } else {
                // The dialog has to be built on the UI thread, because this method may be running
                // on a worker thread.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        new AlertDialog.Builder(activity).setMessage(R.string.checkin_failed)
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                });
            }
        }
    }

    /**
     * Builds a map from Facebook id to name; for duplicate ids the last name seen wins. An empty
     * friend list sends no request.
     */
    private void updateFriendConnectionsAtResort(UserAboutVO facebookUser, List<UserAboutVO> facebookFriendList) throws IOException {
        Map<Long, String> facebookFriendMap = new HashMap<Long, String>();
        for (UserAboutVO facebookFriend : facebookFriendList) {
            long id = facebookFriend.getId();
            String name = facebookFriend.getName();
            facebookFriendMap.put(id, name);
        }
        if (facebookFriendMap.size() > 0) {
            TTApi.updateFriendConnectionsAtResort(facebookUser.getId(), facebookFriendMap);
        }
    }

    /**
     * Takes the proxy from Model directly instead of using the field. The registered flag is set
     * locally only on 200 or 201; any other code leaves it unchanged.
     */
    public void registerUser(Context context) {
        final FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();

        final UserAboutVO facebookUser = facebookProxy.getFacebookUser();
        ServerResponse<String> registerResponse = TTApi.registerUser(facebookUser);

        if (registerResponse.getCode() == 200
                || registerResponse.getCode() == 201) {
            AppPref.setUserRegistered(context, true);
        }
    }

    /**
     * Sends a check-in flagged hidden (first argument true). Unlike tryToCheckIn, it records the
     * fake check-in date only when the request succeeds, and it posts the current location even if
     * the check-in fails.
     */
    public void tryHiddenCheckIn(Context context) throws IOException, JSONException {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        UserAboutVO facebookUser = facebookProxy.getFacebookUser();

        if (accessToken != null && !accessToken.isExpired() && facebookUser != null) {
            String deviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");

            ServerResponse<String> response = TTApi.createCheckIn(true, deviceToken, deviceToken, facebookUser);
            if (response.isSuccessufl()) {
                AppPref.setFakeCheckedInToday(context);
            }

            Location location = LocationManager.INSTANCE.getLocation();
            createNewLocation(location);
        }
    }

    /**
     * Posts one location record; a null fix sends nothing. The record carries the device's
     * ANDROID_ID and altitude 0. It carries the Facebook id only when the proxy reports a
     * non-empty user.
     */
    public void createNewLocation(Location gpsLocation) throws MalformedURLException, IOException, JSONException {
        UserAboutVO facebookUser = facebookProxy.getFacebookUser();
        String userId = Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        if (gpsLocation != null) {
            LocationVO location = new LocationVO();

            if (!facebookProxy.isUserEmpty()) {
                long facebookUserId = facebookUser.getId();
                location.setFacebookId(facebookUserId);
                L.d("Creating new Location for user with id " + facebookUserId);
            }

            location.setAltitude(0.0F);
            location.setUserId(userId);

            location.setLat(gpsLocation.getLatitude());
            location.setLongt(gpsLocation.getLongitude());

            L.d("Creating new Location coordinates " + location.getLat() + " and " + location.getLongt());
            ServerResponse<String> locResponse = TTApi.createNewLocation(location);
            String message = locResponse.getSuccessResult();
            L.d("Creating new Location message from server " + message);
        }
    }

    /**
     * Returns the server's friend-location list for the cached user. If there is no cached user or
     * the request fails, it returns a new empty list.
     */
    @NonNull
    public List<LocationVO> getUserFriendsLocationList() {
        UserAboutVO facebookUser = facebookProxy.getFacebookUser();
        if (facebookUser != null) {
            ServerResponse<List<LocationVO>> serverResponse = TTApi.loadUserFriendsLocation(facebookUser.getId());
            if (serverResponse.isSuccessufl()) {
                return serverResponse.getSuccessResult();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Asks the proxy to reload the Facebook user's about data, then returns profileData as it
     * stands; this method does not change profileData itself.
     */
    public ProfileDataVO loadUserData() throws IOException, JSONException, NullPointerException {

        facebookProxy.loadFacebookUserAbout(facebookProxy);

        return profileData;
    }

    /**
     * Refreshes profileData only when a Facebook user is cached; otherwise it returns it
     * untouched. The order is: current user stats, friend connections, then three lists. A failed
     * request is replaced by an empty list, so that section ends up cleared.
     */
    public ProfileDataVO loadProfileData() throws MalformedURLException, IOException, JSONException {

        UserAboutVO facebookUser = facebookProxy.getFacebookUser();

        if (facebookUser != null) {

            loadCurrentUser();

            List<UserAboutVO> facebookFriendList = facebookProxy.loadFacebookFriendList();

            updateFriendConnectionsAtResort(facebookUser, facebookFriendList);
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

            Profile profile = profileProxy.getProfile();
            long currUserFacebookId = facebookUser.getId();

            profile.getSnocountryId();

            // everyone checked in at the resort today
            ServerResponse<List<PeopleVO>> allResponse = TTApi.loadAllCheckInsAtResortToday();
            if (!allResponse.isSuccessufl()) {
                allResponse.setSuccessResult(new ArrayList<PeopleVO>());
            }
            List<PeopleVO> allPeopleList = allResponse.getSuccessResult();
            for (PeopleVO people : allPeopleList) {
                people.setImageUrl("http://graph.facebook.com/" + people.getFacebookId() + "/picture");
            }
            profileData.getResortAllList().clear();
            profileData.getResortAllList().addAll(allPeopleList);


            // friends checked in at the resort today
            if (AppPref.isCheckedInToday(App.getContext())) {
                // When the checked-in flag is unset this block is skipped, and the friend list
                // keeps its previous contents.
                List<PeopleVO> peopleList;
                // Overload of the all-check-ins call that also takes the current user's Facebook
                // id.
                ServerResponse<List<PeopleVO>> peopleResponse = TTApi.loadAllCheckInsAtResortToday(currUserFacebookId);
                if (!peopleResponse.isSuccessufl()) {
                    peopleResponse.setSuccessResult(new ArrayList<PeopleVO>());
                }
                peopleList = peopleResponse.getSuccessResult();
                for (PeopleVO people : peopleList) {
                    people.setImageUrl("http://graph.facebook.com/" + people.getFacebookId() + "/picture");
                }
                profileData.getResortFriendList().clear();
                profileData.getResortFriendList().addAll(peopleList);
            }

            // checked-in pros
            List<PeopleVO> prosPeopleList = new ArrayList<>();
            ServerResponse<List<ProsVO>> prosResponse = TTApi.loadAllCheckedInPros();
            if (!prosResponse.isSuccessufl()) {
                prosResponse.setSuccessResult(new ArrayList<ProsVO>());
            }
            List<ProsVO> allCheckedInPros = prosResponse.getSuccessResult();
            // Pros are converted to PeopleVO so all three lists share one type. Each gets only a
            // name, the server's image URL and blank stats, with no Facebook id.
            for (ProsVO pros : allCheckedInPros) {
                PeopleVO people = new PeopleVO();
                people.setName(pros.getName());
                people.setImageUrl(pros.getProfileImage());
                people.setUserStat(new UserStatVO());

                prosPeopleList.add(people);
            }

            profileData.getResortProList().clear();
            profileData.getResortProList().addAll(prosPeopleList);
        }

        return profileData;
    }

    /**
     * Makes one stats request per person and skips null entries. A missing result becomes an empty
     * UserStatVO, and each person's avatar URL is rebuilt from their id.
     */
    private void loadUserStats(List<PeopleVO> allPeopleList) throws IOException {
        for (PeopleVO people : allPeopleList) {
            if (people != null) {
                ServerResponse<UserStatVO> response = TTApi.loadUserStats(people.getFacebookId());
                UserStatVO userStat = response.getSuccessResult();

                people.setImageUrl("http://graph.facebook.com/" + people.getFacebookId() + "/picture");

                if (userStat == null) {
                    people.setUserStat(new UserStatVO());
                } else {
                    people.setUserStat(userStat);
                }
            }
        }
    }

    /**
     * Requires a cached Facebook user. The fetched stats are saved to the proxy as returned, then
     * copied into profileData.
     */
    private void loadCurrentUser() throws IOException, JSONException {

        UserAboutVO facebookUser = facebookProxy.getFacebookUser();
        long facebookId = facebookUser.getId();

        ServerResponse<UserStatVO> response = TTApi.loadUserStats(facebookId);
        UserStatVO userStat = response.getSuccessResult();

        facebookProxy.saveUserStat(userStat);
        initCurrentUser(facebookUser, userStat);
    }

    /**
     * Fills the shared current-user entry in place. Null stats become an empty UserStatVO, so
     * getCheckins always has an object to read.
     */
    private void initCurrentUser(UserAboutVO facebookUser, UserStatVO userStat) {
        long facebookId = facebookUser.getId();
        String firstName = facebookUser.getFirstName();
        String lastName = facebookUser.getLastName();

        if (userStat == null) {
            userStat = new UserStatVO();
        }

        profileData.getCurrentUser().setFacebookId(facebookId);
        profileData.getCurrentUser().setName(firstName);
        profileData.getCurrentUser().setLastName(lastName);
        profileData.getCurrentUser().setUserStat(userStat);

        profileData.getCurrentUser().setCheckins(userStat.getCheckins());
        profileData.getCurrentUser().setAvatarUrl(facebookUser.getAvatarUrl());
    }

    /**
     * Returns true as soon as any stored map's circle contains the fix, and false for an empty map
     * list.
     */
    public boolean isUserNearOrAtResort(Location location) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        List<String> allMapIds = profileProxy.getAllExistedMapIds();
        for (String mapId : allMapIds) {
            if (isUserNearOrAtResort(mapId, location)) return true;
        }
        return false;

    }

    /**
     * Approximates the map's area by a circle centred midway between corners ga and gb, whose
     * radius is the distance from the centre to ga, and tests the fix against it. PointD x holds
     * longitude and y holds latitude. An unknown map id gives false.
     */
    public boolean isUserNearOrAtResort(String theMapId, Location location) {
        boolean result = false;
        double lat = location.getLatitude();
        double lon = location.getLongitude();

        MapDataProxy proxy;

        // map longitudes are stored as western (negative) values
        if (lon > 0) {
            // For example, a fix at longitude 105.5 becomes -105.5 before the comparison.
            lon = lon * (-1);
        }

        proxy = Model.INSTANCE.getMapDataProxy();
        MapTransformTableInfoVO mapInfo = proxy.getMapTransformInfoForMap(theMapId);

        if (mapInfo != null) {
            PointD ga, gb;

            ga = mapInfo.getGa();
            gb = mapInfo.getGb();
            PointD center = new PointD((gb.x + ga.x) / 2, (gb.y + ga.y) / 2);
            // distanceBetween writes the distance in metres into element 0 of the array it is
            // given.
            float[] radiouses = new float[1];
            Location.distanceBetween(center.y, center.x, ga.y, ga.x, radiouses);
            double radious = radiouses[0];
            float[] userDistances = new float[1];
            Location.distanceBetween(center.y, center.x, lat, lon, userDistances);
            double dist = userDistances[0];
            if (dist <= radious) {
                result = true;
            }

        }

        return result;
    }

    /**
     * Stops at the first matching map, so mIsUserAtResort ends up holding the result for the last
     * map tested. With no maps, the flag is left unchanged.
     */
    public boolean isUserAtResort(Location location, Context context) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        List<String> allMapIds = profileProxy.getAllExistedMapIds();
        for (String mapId : allMapIds) {
            if (isUserAtResort(mapId, location, context)) return true;
        }
        return false;

    }

    public boolean isUserAtResort(String theMapId, Location location, Context context) {
        double lat = location.getLatitude();
        double lon = location.getLongitude();

        return isUserAtResort(theMapId, lat, lon, context);
    }

    /**
     * Returns (index, mapId) pairs for each map that contains the point, where the index is the
     * map's position in mapIds. For example, mapIds [a, b, c] with only b and c matching gives
     * {(1, b), (2, c)}. Each test also overwrites mIsUserAtResort.
     */
    public Set<Pair<Integer, String>> getMapsForLocationFromList(double lat, double lon, Context context, List<String> mapIds) {
        Set<Pair<Integer, String>> result = new HashSet<Pair<Integer, String>>();

        int counter = 0;
        for (String mapId : mapIds) {
            if (isUserAtResort(mapId, lat, lon, context)) {
                result.add(new Pair<Integer, String>(counter, mapId));
            }
            counter++;
        }
        return result;
    }

    /**
     * Normalises the fix to the map's ga to gb rectangle, then lets MMLookup turn it into a map
     * point and decide whether that point is normal. For example, ga (-106, 39), gb (-105, 40),
     * lat 39.5 and lon -105.5 give geo (0.5, 0.5). mIsUserAtResort is updated on every call,
     * including to false for an unknown map.
     */
    public boolean isUserAtResort(String theMapId, double lat, double lon, Context context) {
        boolean result = false;

        MapDataProxy proxy;

        // map longitudes are stored as western (negative) values
        if (lon > 0) {
            lon = lon * (-1);
        }

        proxy = Model.INSTANCE.getMapDataProxy();
        MapTransformTableInfoVO mapInfo = proxy.getMapTransformInfoForMap(theMapId);

        if (mapInfo != null) {
            PointD ga, gb, gs, geo, point;

            ga = mapInfo.getGa();
            gb = mapInfo.getGb();
            gs = new PointD(gb.x - ga.x, gb.y - ga.y);

            geo = new PointD((lon - ga.x) / gs.x,
                    (lat - ga.y) / gs.y);
            point = MMLookup.lookupPoint(geo, mapInfo);

            if (point != null) {
                result = MMLookup.isNormalPoint(point);
            }
        }
        mIsUserAtResort = result;
        return result;
    }

    /**
     * Uses the same normalisation as isUserAtResort, but positive longitudes are not flipped here.
     * Returns MMLookup.INVALID_POINTD for a null mapInfo, and otherwise whatever lookupPoint
     * returns.
     */
    public PointD translateLocation(double lat, double lon, MapTransformTableInfoVO mapInfo) {
        PointD point;
        if (mapInfo == null) {
            point = MMLookup.INVALID_POINTD;
        } else {
            PointD ga, gb, gs, geo;

            ga = mapInfo.getGa();
            gb = mapInfo.getGb();
            gs = new PointD(gb.x - ga.x, gb.y - ga.y);

            geo = new PointD((lon - ga.x) / gs.x,
                    (lat - ga.y) / gs.y);
            point = MMLookup.lookupPoint(geo, mapInfo);
        }
        return point;
    }

    /**
     * Looks the transform table up by map id through the map data proxy; it is the same table the
     * resort tests read.
     */
    public MapTransformTableInfoVO getTransformTableInfo(String theMapId, Context context) {

        MapDataProxy proxy;
        proxy = Model.INSTANCE.getMapDataProxy();
        return proxy.getMapTransformInfoForMap(theMapId);
    }

    public boolean isUserAtResort() {
        return mIsUserAtResort;
    }

    /**
     * Great-circle distance by the spherical law of cosines. Inputs are in degrees and the result
     * is in kilometres. For example, (0, 0) to (0, 1) gives about 111.2 km.
     */
    public static double distanceInKM(double lat1, double lon1, double lat2,
                                      double lon2) {

        double earthRadius = 6371.032;

        double p = Math.toRadians(lat1);
        double q = Math.toRadians(lat2);
        double r = Math.toRadians(lon2 - lon1);

        return (Math.acos(Math.cos(r) * Math.cos(p) * Math.cos(q)
                + Math.sin(p) * Math.sin(q))
                * earthRadius);
    }

    /**
     * Plain Euclidean distance in the points' own units, with no geographic correction.
     */
    public double getDistance(android.graphics.PointF p1, com.ls.skiresort.utils.PointD p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
                * (p1.y - p2.y));
    }

    public double getDistance(android.graphics.PointF p1, android.graphics.PointF p2) {
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y)
                * (p1.y - p2.y));
    }

    public ProfileDataVO getProfileData() {
        return profileData;
    }

    /**
     * Calls clear on the shared object, which stays the same instance for everyone holding it.
     */
    public void cleanProfileData() {
        profileData.clear();
    }
}
