/*
 * Talks to the resort's check-in web service over OkHttp: the static methods build requests, send
 * them, and hand back or store what comes back. The loadAndSave methods read feature flags and
 * URLs from the shared Model proxies, add a since or facebook_id query where stored data allows,
 * and pass a command object to call or callAsync. The upload and create methods build a form or
 * JSON body on top of getDefaultBuilder, so that each request carries the same auth and device
 * headers. The checkPending methods replay work saved in preferences or local buffers, and most of
 * them clear the saved marker only on an HTTP 200 or a successful response. All state lives in the
 * Model singleton, AppPref, StatsPref and the DAOs; the only state this class holds is one shared
 * date formatter.
 */
package com.ls.skiresort.model.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.StatsHandleUtils;
import com.ls.requests.challenge.StatsVO;
import com.ls.requests.challenge.UserStatVO;
import com.ls.requests.checkins.CheckinsHandleUtils;
import com.ls.requests.locations.LocationHandleUtils;
import com.ls.requests.locations.LocationVO;
import com.ls.requests.locations.RunHandleUtils;
import com.ls.requests.pros.JsonHandleUtils;
import com.ls.requests.pros.ProsVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.deals.Deals;
import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.domain.events.Notification;
import com.ls.skiresort.domain.location.StatsPref;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.Powder;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.UserVO;
import com.ls.skiresort.domain.settings.TrackSettings;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.tracerecord.database.UserRunsDAO;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.model.http.command.CamerasCommand;
import com.ls.skiresort.model.http.command.ChallengesCommand;
import com.ls.skiresort.model.http.command.CompletedChallengesCommand;
import com.ls.skiresort.model.http.command.DealsCommand;
import com.ls.skiresort.model.http.command.DirectoryCommand;
import com.ls.skiresort.model.http.command.EventsCommand;
import com.ls.skiresort.model.http.command.IbeaconsCommand;
import com.ls.skiresort.model.http.command.MapDetailsCommand;
import com.ls.skiresort.model.http.command.NotificationsCommand;
import com.ls.skiresort.model.http.command.PanoramasCommand;
import com.ls.skiresort.model.http.command.ParkCommand;
import com.ls.skiresort.model.http.command.PhotoboothCommand;
import com.ls.skiresort.model.http.command.PhotosCommand;
import com.ls.skiresort.model.http.command.PowderCommand;
import com.ls.skiresort.model.http.command.ProfileCommand;
import com.ls.skiresort.model.http.command.ReportAdditionalCommand;
import com.ls.skiresort.model.http.command.ReportCommand;
import com.ls.skiresort.model.http.command.RunsCommand;
import com.ls.skiresort.model.http.command.TrackSettingsCommand;
import com.ls.skiresort.model.http.command.VideosCommand;
import com.ls.skiresort.model.http.okwrapper.AbsApi;
import com.ls.skiresort.model.http.okwrapper.JsonConverter;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.model.http.okwrapper.StringConverter;
import com.ls.skiresort.model.http.okwrapper.Tag;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.ls.utils.ConvertUtils;
import com.ls.utils.NetworkHelper;
import com.parse.ParseInstallation;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only gateway to the check-in service; every method reads current configuration from
 * Model.INSTANCE on each call, so results follow whatever profile, Facebook user and settings are
 * loaded at that moment.
 */
public class TTApi extends AbsApi {

    /**
     * Request group names; the ones used in this class go into each request's Tag, paired with
     * ALL.
     */
    public static final String PROFILE = "PROFILE";

    public static final String DIRECTORY = "Directory";
    public static final String MAPDETAILS = "MapDetails";
    public static final String PHOTOS = "Photos";
    public static final String CAMERAS = "Cameras";
    public static final String VIDEOS = "Videos";
    public static final String PANORAMAS = "PANORAMAS";
    public static final String REPORT = "REPORT";
    public static final String EVENTS = "EVENTS";
    public static final String NOTIFICATIONS = "Notifications";
    public static final String PHOTOBOOTH = "Photobooth";
    public static final String BEACONS = "Beacons";
    public static final String CHALLENGES = "Challenges";
    public static final String DEALS = "DEALS";
    public static final String POWDER = "POWDER";
    public static final String SETTINGS = "SETTINGS";
    public static final String CHECKIN = "CHECKIN";
    public static final String RUN = "RUN";
    public static final String PROS = "PROS";
    public static final String FRIENDS = "FRIENDS";
    public static final String STATS = "STATS";
    public static final String SPORT_TYPE = "SPORT_TYPE";
    public static final String REGISTER = "REGISTER";
    public static final String OUTSIDE_POINT = "OUTSIDE_POINT";
    public static final String PARK = "PARK";
    public static final String DEVICE_TOKEN = "DEVICE_TOKEN";

    /**
     * Group name that every Tag built in this class carries as its first value.
     */
    public static final String ALL = "ALL";

    /**
     * getDefaultBuilder sends this Accept header name with the text/xml value on every request.
     */
    public static final String HEADER_ACCEPT_NAME =  "Accept";
    public static final String HEADER_ACCEPT_VALUE = "text/xml";
    public  static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";
    public  static final String HEADER_LAST_MODIFIED = "Last-Modified";
    /**
     * getDefaultBuilder sends the platform value under the header name OS, not under this name.
     */
    public static final String HEADER_PLATFORM = "Platform";
    public static final String HEADER_PLATFORM_VALUE = "Android";

    /**
     * Shared by createStatsJA across calls; SimpleDateFormat is not thread-safe, so every use is
     * wrapped in synchronized(formatter).
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Fetches the profile only when the profile proxy already has a configuration URL and
     * UrlFactory gives a non-empty profile URL; otherwise nothing is sent.
     */
    public static void loadAndSaveProfile(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String url = UrlFactory.getProfile();
        if(!proxy.isConfigurationUrlEmpty() && !TextUtils.isEmpty(url)){
            call(new ProfileCommand(url));
        }
    }
    /**
     * Requests the directory only when the Directory feature is enabled in the loaded profile and
     * its URL is non-empty.
     */
    public static void loadAndSaveDirectory(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Features.Directory directory = proxy.getFeatures().getDirectory();
        String url = UrlFactory.getDirectories();
        if(directory.isEnabled() && !TextUtils.isEmpty(url)){
            call(new DirectoryCommand(url));
        }
    }
    /**
     * Fetches push notifications when that feature is on. With a Facebook user logged in, the URL
     * gains a facebook_id query parameter; for example, a URL with no query becomes one ending in
     * ?facebook_id=123. With no user, the bare URL is used.
     */
    public static void loadAndSaveNotifications(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        FacebookProxy fbproxy = Model.INSTANCE.getFacebookProxy();
        Features.Notifications notification = proxy.getFeatures().getNotifications();
        String url = UrlFactory.getPushNotifications();
        if(notification.isEnabled() && !TextUtils.isEmpty(url)){
            boolean isFBUserEmpty = fbproxy.isUserEmpty();
            // The user id is read only after isUserEmpty is false, so getFacebookUser is not
            // touched for a logged-out user.
            if(!isFBUserEmpty) {
                long id = fbproxy.getFacebookUser().getId();
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("facebook_id", String.valueOf(id));
                url = builder.build().toString();
            }
            call(new NotificationsCommand(url));
        }
    }

    /**
     * Same gating and facebook_id handling as loadAndSaveNotifications, but the command goes to
     * callAsync together with the caller's callback; when the feature is off or the URL is empty,
     * no request is made.
     */
    public static void loadAndSaveNotificationsAsync(RequestCallback<List<Notification>> callback) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        FacebookProxy fbproxy = Model.INSTANCE.getFacebookProxy();
        Features.Notifications notification = proxy.getFeatures().getNotifications();
        String url = UrlFactory.getPushNotifications();
        if (notification.isEnabled() && !TextUtils.isEmpty(url)) {
            boolean isFBUserEmpty = fbproxy.isUserEmpty();
            if (!isFBUserEmpty) {
                long id = fbproxy.getFacebookUser().getId();
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("facebook_id", String.valueOf(id));
                url = builder.build().toString();
            }
            callAsync(new NotificationsCommand(url), callback);
        }
    }

    /**
     * For a common feed type, one request is sent with an empty map id. Otherwise one request is
     * sent per known map id, each with its own URL, and map ids whose URL comes back empty are
     * skipped.
     */
    public static void loadAndSaveMapDetails(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Profile profile = proxy.getProfile();
        boolean isCommonFeedType = profile.isCommonFeedType();
        if(isCommonFeedType){
            String url = UrlFactory.getMapDetails("");
            if(!TextUtils.isEmpty(url)) {
                call(new MapDetailsCommand(url, ""));
            }
        } else {
            List<String> maps = proxy.getAllExistedMapIds();
            for (String mapId : maps) {
                String url = UrlFactory.getMapDetails(mapId);
                if(!TextUtils.isEmpty(url)) {
                    call(new MapDetailsCommand(url, mapId));
                }
            }
        }
    }

    /**
     * Asynchronous form of loadAndSaveMapDetails; in the per-map branch the same callback object
     * is given to every map's request.
     */
    public static void loadAndSaveMapDetailsAsync(RequestCallback<ResortMap> callback) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Profile profile = proxy.getProfile();
        boolean isCommonFeedType = profile.isCommonFeedType();
        if (isCommonFeedType) {
            String url = UrlFactory.getMapDetails("");
            if (!TextUtils.isEmpty(url)) {
                callAsync(new MapDetailsCommand(url, ""), callback);
            }
        } else {
            List<String> maps = proxy.getAllExistedMapIds();
            for (String mapId : maps) {
                String url = UrlFactory.getMapDetails(mapId);
                if (!TextUtils.isEmpty(url)) {
                    callAsync(new MapDetailsCommand(url, mapId), callback);
                }
            }
        }
    }

    /**
     * Sends one photos request for each known map id, skipping maps whose photo URL is empty; with
     * no map ids, nothing is sent.
     */
    public static void loadAndSavePhotos(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        List<String> maps = proxy.getAllExistedMapIds();
        for(String mapId : maps){
            String url = UrlFactory.getPhotos(mapId);
            if(!TextUtils.isEmpty(url)) {
                call(new PhotosCommand(url, mapId));
            }
        }
    }

    /**
     * Asynchronous form of loadAndSavePhotos; the one callback is shared by every map's request.
     */
    public static void loadAndSavePhotosAsync(RequestCallback<List<Photo>> callback) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        List<String> maps = proxy.getAllExistedMapIds();
        for(String mapId : maps){
            String url = UrlFactory.getPhotos(mapId);
            if(!TextUtils.isEmpty(url)) {
                callAsync(new PhotosCommand(url, mapId), callback);
            }
        }
    }

    /**
     * Sends one webcam request per map id that has a non-empty webcam URL.
     */
    public static void loadAndSaveCameras(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        List<String> maps = proxy.getAllExistedMapIds();
        for(String mapId : maps){
            String url = UrlFactory.getWebCams(mapId);
            if(!TextUtils.isEmpty(url)) {
                call(new CamerasCommand(url, mapId));
            }
        }
    }

    /**
     * Asynchronous form of loadAndSaveCameras; each per-map request gets the same callback.
     */
    public static void loadAndSaveCamerasAsync(RequestCallback<List<Camera>> callback) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        List<String> maps = proxy.getAllExistedMapIds();
        for (String mapId : maps) {
            String url = UrlFactory.getWebCams(mapId);
            if (!TextUtils.isEmpty(url)) {
                callAsync(new CamerasCommand(url, mapId), callback);
            }
        }
    }

    /**
     * Sends one videos request per map id with a non-empty videos URL.
     */
    public static void loadAndSaveVideos(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        List<String> maps = proxy.getAllExistedMapIds();
        for(String mapId : maps){
            String url = UrlFactory.getVideos(mapId);
            if(!TextUtils.isEmpty(url)) {
                call(new VideosCommand(url, mapId));
            }
        }
    }

    /**
     * Asynchronous form of loadAndSaveVideos, passing the same callback to each map's request.
     */
    public static void loadAndSaveVideosAsynck(RequestCallback<List<Video>> callback) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        List<String> maps = proxy.getAllExistedMapIds();
        for (String mapId : maps) {
            String url = UrlFactory.getVideos(mapId);
            if (!TextUtils.isEmpty(url)) {
                callAsync(new VideosCommand(url, mapId), callback);
            }
        }
    }

    /**
     * Sends one panoramas request per map id whose panorama URL is non-empty.
     */
    public static void loadAndSavePanoramas(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        List<String> maps = proxy.getAllExistedMapIds();
        for(String mapId : maps){
            String url = UrlFactory.getPanoramas(mapId);
            if(!TextUtils.isEmpty(url)){
                call(new PanoramasCommand(url, mapId));
            }
        }
    }

    /**
     * Always attempts the main weather report when its URL is set. The additional report is a
     * second, independent request: it is sent even when the main URL is empty, as long as the
     * resort type matches.
     */
    public static void loadAndSaveReports(){
        String url = UrlFactory.getWeatherReport();
        if(!TextUtils.isEmpty(url)){
            call(new ReportCommand(url));
        }

        // we need to load additional weather information for some types of resorts
        if(LocalConfig.ResortType.MAMMOTH.equals(LocalConfig.getResortType()) ||
           LocalConfig.ResortType.MAMMOTH_SUMMER.equals(LocalConfig.getResortType()) ||
           LocalConfig.ResortType.SNOW_SUMMIT.equals(LocalConfig.getResortType()) ||
           LocalConfig.ResortType.SNOW_SUMMIT_SUMMER.equals(LocalConfig.getResortType()) ||
           LocalConfig.ResortType.BIG_BEAR.equals(LocalConfig.getResortType()) ||
           LocalConfig.ResortType.BIG_BEAR_SUMMER.equals(LocalConfig.getResortType())) {

            // Sent only for the resort types listed above and only when UrlFactory gives an
            // additional-report URL.
            String urlAdditional = UrlFactory.getAdditionalWeatherReport();
            if(!TextUtils.isEmpty(urlAdditional)){
                call(new ReportAdditionalCommand(urlAdditional));
            }
        }

    }

    /**
     * The events URL comes from the profile's URL set rather than from UrlFactory; an empty URL
     * means no request.
     */
    public static void loadAndSaveEvents(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String url = proxy.getUrls().getEvents();
        if(!TextUtils.isEmpty(url)){
            call(new EventsCommand(url));
        }
    }

    /**
     * Asynchronous form of loadAndSaveEvents; with an empty URL the callback is never handed on.
     */
    public static void loadAndSaveEventsAsync(RequestCallback<List<EventVO>> callback) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String url = proxy.getUrls().getEvents();
        if (!TextUtils.isEmpty(url)) {
            callAsync(new EventsCommand(url), callback);
        }
    }

    /**
     * Fetches deals from the profile's deals URL. When a last-modified value was saved, it is
     * appended as since=<value>, so the server can return only changes after that point.
     */
    public static void loadAndSaveDeals(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String url = proxy.getDealsUrls().getUrl();
        if(!TextUtils.isEmpty(url)){
            String lastModified = proxy.getDealsLastModified();
            if(!TextUtils.isEmpty(lastModified)){
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModified);
                url = builder.build().toString();
            }
            call(new DealsCommand(url));
        }
    }

    /**
     * Unlike loadAndSaveDeals, this also requires the local config to have no deals webview URL;
     * only then are the since parameter and the async call applied.
     */
    public static void loadAndSaveDealsAsync(RequestCallback<List<Deals>> callback) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String url = proxy.getDealsUrls().getUrl();
        if (proxy.getLocalConfig().isDealsWebviewUrlEmpty() && !TextUtils.isEmpty(url)) {
            String lastModified = proxy.getDealsLastModified();
            if (!TextUtils.isEmpty(lastModified)) {
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModified);
                url = builder.build().toString();
            }
            callAsync(new DealsCommand(url), callback);
        }
    }

    /**
     * Beacons are fetched only with the Ibeacon feature on and a non-empty URL, with since=<saved
     * beacons last-modified> appended when that value exists.
     */
    public static void loadAndSaveBeacons(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Features.Ibeacon beacons = proxy.getFeatures().getIbeacon();
        String url = UrlFactory.getBeacons();
        if(beacons.isEnabled() && !TextUtils.isEmpty(url)){
            String lastModified = proxy.getBeaconsLastModified();
            if(!TextUtils.isEmpty(lastModified)){
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModified);
                url = builder.build().toString();
            }
            call(new IbeaconsCommand(url));
        }
    }

    /**
     * Asynchronous beacon fetch with the same gating as loadAndSaveBeacons; it passes a null
     * callback, so the command's own handling is the only consumer of the result.
     */
    public static void loadAndSaveBeaconsAsync() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Features.Ibeacon beacons = proxy.getFeatures().getIbeacon();
        String url = UrlFactory.getBeacons();
        if (beacons.isEnabled() && !TextUtils.isEmpty(url)) {
            String lastModified = proxy.getBeaconsLastModified();
            if (!TextUtils.isEmpty(lastModified)) {
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModified);
                url = builder.build().toString();
            }
            callAsync(new IbeaconsCommand(url), null);
        }
    }

    /**
     * Photobooth data is fetched only when the feature is enabled and the URL is non-empty, adding
     * since=<saved photobooth last-modified> when one is stored.
     */
    public static void loadAndSavePhotobooth(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Features.PhotoBooth photobooth = proxy.getFeatures().getPhotoBooth();
        String url = UrlFactory.getPhotobooth();
        if(photobooth.isEnabled() && !TextUtils.isEmpty(url)){
            String lastModified = proxy.getPhotoboothLastModified();
            if(!TextUtils.isEmpty(lastModified)){
                Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModified);
                url = builder.build().toString();
            }
            call(new PhotoboothCommand(url));
        }
    }

    /**
     * Builds the challenges URL from the resort's snocountry id and sends it when UrlFactory
     * returns a non-empty URL.
     */
    public static void loadAndSaveChallenges(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Profile profile = proxy.getProfile();
        String id = profile.getSnocountryId();
        String url = UrlFactory.getAllChallenges(id);
        if(!TextUtils.isEmpty(url)){
            call(new ChallengesCommand(url));
        }
    }

    /**
     * Sends the powder alert settings as a PUT form to the URL for this user and resort. The
     * boolean becomes "true" or "false" through string concatenation, and depth and time go as
     * their decimal text. The raw ServerResponse is returned so the caller can check the code.
     */
    public static ServerResponse<String> uploadPowder(Powder p, long id){
        String userId = Long.toString(id);
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String resortId = proxy.getProfile().getSnocountryId();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("config[alert_me]", p.isAlertMe() + "");
        builder.add("config[depth]", String.valueOf(p.getDepth()));
        builder.add("config[time]", String.valueOf(p.getTime()));
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, POWDER));
        requestBuilder.url(UrlFactory.createPowder(userId, resortId));
        requestBuilder.put(builder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Loads powder settings only for a logged-in Facebook user, using that user's id together with
     * the resort's snocountry id to build the URL.
     */
    public static void loadAndSavePowder(){
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        if(!proxy.isUserEmpty()){
            long id = proxy.getFacebookUser().getId();
            String userId = Long.toString(id);
            String resortId = profileProxy.getProfile().getSnocountryId();
            String url = UrlFactory.createPowder(userId, resortId);
            if (!TextUtils.isEmpty(url)) {
                call(new PowderCommand(url));
            }
        }
    }

    /**
     * Returns an empty ServerResponse without any network call when no Facebook user is logged in.
     * Otherwise it PUTs the five tracking settings as form fields, using the id argument, not the
     * proxy's user id, in the URL.
     */
    public static ServerResponse<String> uploadTrackSettings(TrackSettings trackSettings, long id){
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        if(proxy.isUserEmpty())
            return new ServerResponse<String>();
        String userId = Long.toString(id);
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String resortId = profileProxy.getProfile().getSnocountryId();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("settings[stop_stationary]", trackSettings.isStopStationary() + "");
        builder.add("settings[stop_outside_resort]", trackSettings.isStopOutsideResort() + "");
        builder.add("settings[stop_battery_value]", String.valueOf(trackSettings.getBatteryLevel()));
        builder.add("settings[run_tracking]", String.valueOf(trackSettings.getRunThreshold()));
        builder.add("settings[measurement_system]", String.valueOf(trackSettings.getMeasurementSystem()));
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, SETTINGS));
        requestBuilder.url(UrlFactory.createTrackSettings(userId, resortId));
        requestBuilder.put(builder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Fetches track settings only for a logged-in Facebook user, with the URL built from the user
     * id and the resort id.
     */
    public static void loadAndSaveTrackSettings(){
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        if(!proxy.isUserEmpty()){
            long id = proxy.getFacebookUser().getId();
            String userId = Long.toString(id);
            String resortId = profileProxy.getProfile().getSnocountryId();
            String url = UrlFactory.createTrackSettings(userId, resortId);
            if (!TextUtils.isEmpty(url)) {
                call(new TrackSettingsCommand(url));
            }
        }
    }

    /**
     * The park command is built with no URL argument and is sent unconditionally.
     */
    public static void loadAndSavePark(){
        call(new ParkCommand());
    }

    /**
     * GETs the pros currently checked in at this resort and converts the JSON with the pros
     * handler into a list of ProsVO.
     */
    public static ServerResponse<List<ProsVO>> loadAllCheckedInPros(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Request.Builder builder = getDefaultBuilder();
        builder.tag(new Tag(ALL, PROS));
        builder.url(UrlFactory.getAllCheckedInPros(proxy.getProfile().getSnocountryId()));
        JsonHandleUtils jsonHandleUtils = new JsonHandleUtils();
        return call(RequestManager.client(), builder.build(), new JsonConverter(jsonHandleUtils.getAllCheckedInHandler()));
    }

    /**
     * No body is set, so OkHttp sends this request as a GET to the today's-check-ins URL.
     */
    public static ServerResponse<List<PeopleVO>> loadAllCheckInsAtResortToday(){
        Request.Builder builder = getCheckInsAtResortTodayBuilder();
        CheckinsHandleUtils jsonHandleUtils = new CheckinsHandleUtils();
        return call(RequestManager.client(), builder.build(), new JsonConverter(jsonHandleUtils.getAllCheckinsAtResortTodayHandler()));
    }

    /**
     * Same endpoint as the no-argument overload, but POSTs facebook_id as a form field; the two
     * share getCheckInsAtResortTodayBuilder and the same JSON handler.
     */
    public static ServerResponse<List<PeopleVO>> loadAllCheckInsAtResortToday(long id){
        Request.Builder builder = getCheckInsAtResortTodayBuilder();
        FormEncodingBuilder formBilder = new FormEncodingBuilder();
        formBilder.add("facebook_id", Long.toString(id));
        builder.post(formBilder.build());
        CheckinsHandleUtils jsonHandleUtils = new CheckinsHandleUtils();
        return call(RequestManager.client(), builder.build(), new JsonConverter(jsonHandleUtils.getAllCheckinsAtResortTodayHandler()));
    }

    /**
     * Base request for both check-ins-today calls: default headers, FRIENDS tag and a URL keyed by
     * the resort's snocountry id; the caller decides the method.
     */
    private static Request.Builder getCheckInsAtResortTodayBuilder(){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Request.Builder builder = getDefaultBuilder();
        builder.tag(new Tag(ALL, FRIENDS));
        builder.url(UrlFactory.getAllCheckinsAtResortToday(proxy.getProfile().getSnocountryId()));
        return builder;
    }

    /**
     * GETs friend locations for user id at this resort and parses them into LocationVO objects.
     */
    public static ServerResponse<List<LocationVO>> loadUserFriendsLocation(long id){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Request.Builder builder = getDefaultBuilder();
        builder.tag(new Tag(ALL, FRIENDS));
        builder.url(UrlFactory.getUserFriendsLocation(proxy.getProfile().getSnocountryId(), id));
        LocationHandleUtils jsonHandleUtils = new LocationHandleUtils();
        return call(RequestManager.client(), builder.build(), new JsonConverter(jsonHandleUtils.getUserFriendsLocationHandler()));
    }

    /**
     * GETs one user's stats for this resort; the stat handler turns the JSON into a single
     * UserStatVO.
     */
    public static ServerResponse<UserStatVO> loadUserStats(long userId){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Request.Builder builder = getDefaultBuilder();
        builder.tag(new Tag(ALL, STATS));
        builder.url(UrlFactory.getUserStat(userId, proxy.getProfile().getSnocountryId()));
        StatsHandleUtils jsonHandleUtils = new StatsHandleUtils();
        return call(RequestManager.client(), builder.build(), new JsonConverter(jsonHandleUtils.getUserStatHandler()));
    }

    /**
     * Registers a push device token for a user who has not logged in. The token is read from the
     * current Parse installation and sent as both device_id and raw_device_id, and the request is
     * skipped when the token is empty or AppPref says it was already submitted. The response is
     * not inspected.
     */
    public static void submitNotAuthorizedUserDeviceToken(Context context){
        String deviceToken = (String) ParseInstallation.getCurrentInstallation().get("deviceToken");
        if(!TextUtils.isEmpty(deviceToken) && !AppPref.wasNotAuthorizedUserSubmited(context)){
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("device_id", deviceToken);
            builder.add("raw_device_id", deviceToken);
            Request.Builder requestBuilder = getDefaultBuilder();
            requestBuilder.tag(new Tag(ALL, DEVICE_TOKEN));
            requestBuilder.url(UrlFactory.getNotAuthorizedUserDeviceToken());
            requestBuilder.post(builder.build());
            call(RequestManager.client(), requestBuilder.build(), new StringConverter());
        }
    }

    /**
     * Finishes an unsubscribe saved in preferences. It acts only when the pending flag is set and
     * no Facebook user is logged in, sending empty tokens for the stored user id. The flag is
     * cleared only on HTTP 200, so any other outcome leaves it set and the next call tries again.
     */
    public static void checkPendingUnsubscribe(){
        Context context = App.getContext();
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        boolean unsubscribe = AppPref.getPendingUnsubscribe(context);
        if(unsubscribe){
            if(proxy.isUserEmpty()){
                long id = AppPref.getPendingUnsubscribeUser(context);
                ServerResponse<String> response = submitPushNotificationDeviceToken(id, "", "");
                if(response.getCode() == 200){
                    AppPref.clearPendingUnsubscribe(context);
                }
            }
        }
    }

    /**
     * POSTs resort_id and the two device tokens for the given Facebook id. checkPendingUnsubscribe
     * passes empty strings for both tokens, and the response is returned as a plain string.
     */
    public static ServerResponse<String> submitPushNotificationDeviceToken(long facebookId, String deviceToken, String rawDeviceToken){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("resort_id", proxy.getProfile().getSnocountryId());
        builder.add("device_id", deviceToken);
        builder.add("raw_device_id", rawDeviceToken);
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, DEVICE_TOKEN));
        requestBuilder.url(UrlFactory.getPushNotificationDeviceToken(facebookId));
        requestBuilder.post(builder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * POSTs a check-in for the user in about, at the URL keyed by about.getId(). The undisclosed
     * flag goes as "true" or "false".
     */
    public static ServerResponse<String> createCheckIn(boolean isUndisclosed, String deviceToken, String rawDeviceToken, @NonNull UserAboutVO about){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("resort_id", proxy.getProfile().getSnocountryId());
        // A device whose push registration has not come through has no token yet: an empty one
        // is sent, as the other token calls do.
        builder.add("device_id", deviceToken != null ? deviceToken : "");
        builder.add("raw_device_id", rawDeviceToken != null ? rawDeviceToken : "");
        builder.add("fname", about.getFirstName());
        builder.add("lname", about.getLastName());
        builder.add("email", about.getEmail());
        builder.add("gender", about.getGender());
        builder.add("age_range", about.getAgeRange());
        builder.add("undisclosed", Boolean.toString(isUndisclosed));
        // City and state are optional: an empty or null value leaves the field out of the form
        // instead of sending it blank.
        if(!TextUtils.isEmpty(about.getCity()))
            builder.add("city", about.getCity());
        if(!TextUtils.isEmpty(about.getState()))
            builder.add("state", about.getState());
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, CHECKIN));
        requestBuilder.url(UrlFactory.createCheckin(about.getId()));
        requestBuilder.post(builder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Sends the friend list as one hand-built JSON string in the friends_list field. For example,
     * a map {7 -> "A", 9 -> "B"} gives {"data":[{"id":7,"name":"A"},{"id":9,"name":"B"}]}, in the
     * map's iteration order. JSONObject.quote escapes each name, so quotes inside names stay valid
     * JSON. An empty map gives {"data":[]}.
     */
    public static ServerResponse<String> updateFriendConnectionsAtResort(long userId, Map<Long, String> friendMap){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("resort_id", proxy.getProfile().getSnocountryId());
        builder.add("facebook_id", Long.toString(userId));
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append("\"data\":[");
        Set<Map.Entry<Long, String>> friends = friendMap.entrySet();
        for(Map.Entry<Long, String> friend : friends){
            long id = friend.getKey();
            String name = friend.getValue();
            b.append("{\"id\":"+id+",\"name\":"+JSONObject.quote(name)+"}");
            // A comma follows every entry, which leaves one extra comma after the last entry.
            b.append(",");
        }
        // drop the trailing comma, if any entry was written
        if(!friends.isEmpty()) {
            b = b.deleteCharAt(b.length() - 1);
        }
        b.append("]}");
        builder.add("friends_list", b.toString());
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, FRIENDS));
        requestBuilder.url(UrlFactory.updateFriendConnectionsAtResor(proxy.getProfile().getSnocountryId()));
        requestBuilder.post(builder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * POSTs one location point for the resort. Latitude, longitude and altitude go as their Java
     * toString forms, and user_id is always sent.
     */
    public static ServerResponse<String> createNewLocation(@NonNull LocationVO loc){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // facebook_id is sent only when positive, so a location from a logged-out user (id 0)
        // carries user_id alone.
        if (loc.getFacebookId() > 0) {
            builder.add("facebook_id", Long.toString(loc.getFacebookId()));
        }
        builder.add("user_id", loc.getUserId());
        builder.add("lat", Double.toString(loc.getLat()));
        builder.add("long", Double.toString(loc.getLongt()));
        builder.add("altitude", Float.toString(loc.getAltitude()));
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, CHECKIN));
        requestBuilder.url(UrlFactory.createLocation(proxy.getProfile().getSnocountryId()));
        requestBuilder.post(builder.build());
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Returns an empty ServerResponse when no stat qualifies or the JSON wrapper fails, so callers
     * cannot tell those cases apart from the response alone. Otherwise the array is wrapped as
     * {"data":[...]} and POSTed as the stats form field.
     */
    public static ServerResponse<String> sendStats(long facebookId, @NonNull List<StatsVO> stats) {
        JSONArray ja = createStatsJA(stats);
        L.d("Stats " + ja.length());
        ServerResponse<String> serverResponse = new ServerResponse<>();
        if (ja.length() == 0) {
            L.d("No need to send stats");
        } else {
            try {
                JSONObject jo = new JSONObject();
                jo.put("data", ja);

                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("stats", jo.toString());

                Request.Builder requestBuilder = getDefaultBuilder();
                requestBuilder.tag(new Tag(ALL, STATS));
                requestBuilder.url(UrlFactory.sendStats(facebookId));
                requestBuilder.post(builder.build());
                serverResponse = call(RequestManager.client(), requestBuilder.build(), new StringConverter());
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return serverResponse;
    }

    /**
     * Builds one JSON object per stat whose shouldPost() is true. A stat that throws JSONException
     * is logged and dropped, and the rest are still added. Numbers go through numberToString, so
     * resort_id and value are sent as strings.
     */
    private static JSONArray createStatsJA(List<StatsVO> stats){
        JSONArray ja = new JSONArray();
        for(StatsVO stat : stats){
            if(stat.shouldPost()) {
                try {
                    String stat_date;
                    // The lock guards the shared static formatter, since concurrent sendStats
                    // calls would otherwise use one SimpleDateFormat at the same time.
                    synchronized (formatter) {
                        stat_date = formatter.format(stat.getStatDate());
                    }
                    String value = JSONObject.numberToString(stat.getValue());
                    String metric = stat.getMetric().toString();
                    metric = metric.toLowerCase();
                    String resort_id = JSONObject.numberToString(stat.getResortId());
                    // When both latitude and longitude are non-zero, the value is replaced with
                    // "lat,lon"; for example, 34.5 and -118.2 give "34.5,-118.2". A zero in either
                    // one keeps the numeric value.
                    if(stat.getLat() != 0){
                        if(stat.getLon() != 0){
                            value = stat.getLat() + "," + stat.getLon();
                        }
                    }
                    JSONObject jo = new JSONObject();
                    jo.put("resort_id", resort_id);
                    jo.put("metric", metric);
                    jo.put("value", value);
                    jo.put("stat_date", stat_date);
                    List<Integer> challenges = stat.getCompletedChallengeIds();
                    int size = challenges.size();
                    // Completed challenge ids are joined with commas and no trailing comma; for
                    // example, [3, 7] gives "3,7", and [5] gives "5". The field is left out when
                    // the list is empty.
                    if(size > 0) {
                        String s = "";
                        for(int i = 0; i < size; i++) {
                            Integer id = challenges.get(i);
                            s += JSONObject.numberToString(id);
                            if(i != (size - 1)) {
                                s += ",";
                            }
                        }
                        jo.put("completed_challenge_id", s);
                    }
                    ja.put(jo);
                } catch (JSONException e) {
                    L.e(e.toString());
                }
            }
        }
        return ja;
    }

    /**
     * PUTs the sport name to the user record for this Facebook id and parses the reply into a
     * UserVO with the user handler.
     */
    public static ServerResponse<UserVO> uploadSportType(long facebookId, String sport){
        String userId = Long.toString(facebookId);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("user[sport]", sport);
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, SPORT_TYPE));
        requestBuilder.url(UrlFactory.createUser(userId));
        requestBuilder.put(builder.build());
        JsonHandleUtils jsonHandleUtils = new JsonHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(jsonHandleUtils.getUserHandler()));
    }

    /**
     * POSTs a registration form for the user. Appending "" turns each value into text, so a null
     * field is sent as the string "null". When UrlFactory returns an empty URL, an empty
     * ServerResponse comes back with no request made.
     */
    public static ServerResponse<String> registerUser(UserAboutVO about){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String resortId = proxy.getProfile().getSnocountryId();
        String url = UrlFactory.registerUser(resortId);
        if(!TextUtils.isEmpty(url)){
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("user[facebook_id]", about.getId() + "");
            builder.add("user[fname]", about.getFirstName() + "");
            builder.add("user[lname]", about.getLastName() + "");
            builder.add("user[city]", about.getCity() + "");
            builder.add("user[state]", about.getState() + "");
            builder.add("user[gender]", about.getGender() + "");
            builder.add("user[email]", about.getEmail() + "");
            builder.add("user[age_range]", about.getAgeRange() + "");
            Request.Builder requestBuilder = getDefaultBuilder();
            requestBuilder.tag(new Tag(ALL, REGISTER));
            requestBuilder.url(url);
            requestBuilder.post(builder.build());
            return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
        }
        return new ServerResponse<String>();
    }

    /**
     * GETs the user record for the given Facebook id under the SPORT_TYPE tag, returning an empty
     * ServerResponse when the URL is empty.
     */
    public static ServerResponse<UserVO> loadUser(long facebookId){
        String url = UrlFactory.createUser(Long.toString(facebookId));
        if(!TextUtils.isEmpty(url)){
            Request.Builder requestBuilder = getDefaultBuilder();
            requestBuilder.tag(new Tag(ALL, SPORT_TYPE));
            requestBuilder.url(url);
            JsonHandleUtils jsonHandleUtils = new JsonHandleUtils();
            return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(jsonHandleUtils.getUserHandler()));
        }
        return new ServerResponse<UserVO>();
    }

    /**
     * Replays a sport choice saved as JSON in preferences. An id of 0 or no stored data means
     * nothing happens. The saved type id is mapped to its SportType name before upload, and the
     * pending entry is then cleared.
     */
    public static void checkPendingSportType(long facebookId){
        String userData = AppPref.getPendingUser(App.getContext());
        if(!TextUtils.isEmpty(userData) && facebookId != 0){
            UserVO user = UserVO.fromJson(userData);
            int typeId = user.getSportTypeId();
            uploadSportType(facebookId, SportType.getType(typeId).getName());
            AppPref.clearPendingUser(App.getContext());
        }
    }

    /**
     * "[]" is the stored value for an empty list of points, so an upload happens only when points
     * exist and a Facebook user is logged in. The store is cleared only on HTTP 200.
     */
    public static void checkPendingOutsideLocations(){
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        String locations = StatsPref.getOutsideLocations();
        if(!locations.equals("[]") && !proxy.isUserEmpty()){
            long id = proxy.getFacebookUser().getId();
            ServerResponse<String> response = uploadOutsidePoints(id, locations);
            if(response.getCode() == 200){
                StatsPref.clearOutsideLocations(App.getContext());
            }
        }
    }

    /**
     * A facebookId of 0 is treated as no user, and nothing is sent. The pending-powder flag is
     * reset only after an HTTP 200 from uploadPowder.
     */
    public static void checkPendingPowder(long facebookId){
        PowderProxy powderProxy = Model.INSTANCE.getPowderProxy();
        boolean pendingPowder = AppPref.getPendingPowder(App.getContext());
        if(pendingPowder && facebookId != 0){
            ServerResponse<String> response = uploadPowder(powderProxy.getSettings(), facebookId);
            if(response.getCode() == 200)
                AppPref.setPendingPowder(App.getContext(), false);
        }
    }

    /**
     * Mirrors checkPendingPowder for track settings: upload with the proxy's current settings, and
     * reset the pending flag only on HTTP 200.
     */
    public static void checkPendingTrackSettings(long facebookId){
        TrackSettingsProxy trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
        boolean pendingTracksettings = AppPref.getPendingTrackSettings(App.getContext());
        if(pendingTracksettings && facebookId != 0){
            ServerResponse<String> response = uploadTrackSettings(trackSettingsProxy.getSettings(), facebookId);
            if(response.getCode() == 200)
                AppPref.setPendingTrackSettings(App.getContext(), false);
        }
    }

    /**
     * POSTs the runs as a JSON array body, not a form, and parses the reply with the runs handler
     * into the RunVO list the server accepted.
     */
    public static ServerResponse<List<RunVO>> createRuns(long facebookId, @NonNull List<RunVO> runs) {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        JSONArray ja = createRunsJA(runs);
        String userId = Long.toString(facebookId);
        String resortId = proxy.getProfile().getSnocountryId();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, ja.toString());
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, RUN));
        requestBuilder.url(UrlFactory.createRun(userId, resortId));
        requestBuilder.post(body);
        RunHandleUtils handleUtils = new RunHandleUtils();
        return call(RequestManager.client(), requestBuilder.build(), new JsonConverter(handleUtils.getRunsHandler()));
    }

    /**
     * Uses a local formatter, so nothing is shared with createStatsJA's synchronized one. Each run
     * maps to one object with numbers as strings and the GUID as hex when present; a run that
     * throws JSONException is logged and left out.
     */
    private static JSONArray createRunsJA(List<RunVO> runs){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        JSONArray ja = new JSONArray();
        for(RunVO run : runs){
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("original_id", JSONObject.numberToString(run.getId()));
                if(run.getGUID() != null)
                    jo.put("GUID", ConvertUtils.convertToHexString(run.getGUID()));
                jo.put("distance", JSONObject.numberToString(run.getDistance()));
                jo.put("speed", JSONObject.numberToString(run.getMaxSpeed()));
                jo.put("calories", JSONObject.numberToString(run.getCalories()));
                jo.put("vertical", JSONObject.numberToString(run.getVerticalDistance()));
                jo.put("state", run.getState());
                String startDate = formatter.format(run.getTimestampStart());
                jo.put("occured_at", startDate);
                jo.put("altitude", JSONObject.numberToString(run.getMaxAltitude()));
                jo.put("duration", JSONObject.numberToString(run.getDuration()));
                ja.put(jo);
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return ja;
    }

    /**
     * Fetches the user's runs for this resort, adding since=<saved runs last-modified> when
     * present and then page=<pageNumber> when the page is above 0. For example, page 2 with a
     * saved value gives ?since=<value>&page=2, while page 0 adds no page parameter.
     */
    public static void loadAndSaveRuns(int pageNumber){
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        if(!proxy.isUserEmpty()){
            long id = proxy.getFacebookUser().getId();
            String userId = Long.toString(id);
            String resortId = profileProxy.getProfile().getSnocountryId();
            String url = UrlFactory.createRun(userId, resortId);
            if (!TextUtils.isEmpty(url)) {
                String lastModified = traceProxy.getRunsLastModified();
                if(!TextUtils.isEmpty(lastModified)){
                    Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModified);
                    url = builder.build().toString();
                }
                if(pageNumber > 0){
                    Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("page", pageNumber + "");
                    url = builder.build().toString();
                }
                call(new RunsCommand(url));
            }
        }
    }

    /**
     * Records the id of every old run from the trace proxy in UserRunsDAO; with no old runs,
     * nothing is written.
     */
    public static void handleOldRuns() {
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        UserRunsDAO userRunsDAO = new UserRunsDAO();
        List<RunVO> oldRuns = traceProxy.getOldRuns();
        for (RunVO run : oldRuns) {
            userRunsDAO.saveUserRun(run.getId());
        }
    }

    /**
     * Uploads runs waiting in the trace proxy in batches of 50, then sends whatever remains. For
     * example, 120 runs go as 50, 50 and then 20 after the loop, provided each earlier batch
     * succeeds and is cleared. Runs returned by the server update their server ids and are saved
     * to UserRunsDAO before the buffer is flushed.
     */
    public static void checkPendingRuns(long facebookId){
        TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        List<RunVO> run = traceProxy.getRunsToUpload();
        UserRunsDAO userRunsDAO = new UserRunsDAO();
        if(!run.isEmpty() && facebookId != 0){
            List<RunVO> toUpload = new ArrayList<>();
            List<RunVO> success = new ArrayList<>();
            for(RunVO r : run){
                toUpload.add(r);
                // uploadRuns clears toUpload after a successful batch, which is what brings the
                // size back under 50 for the next batch.
                if(toUpload.size() == 50){
                    uploadRuns(facebookId, toUpload, success);
                }
            }
            if(!toUpload.isEmpty()){
                uploadRuns(facebookId, toUpload, success);
            }
            for(RunVO s : success){
                traceProxy.updateRunServerIds(s);
                userRunsDAO.saveUserRun(s.getId());
            }
            traceProxy.flushRunsBuffer();
        }
        // Pending run deletions are sent only with a logged-in user and a network connection. Each
        // stored id gets one deleteRun call, and the stored set is cleared after the loop.
        Set<String> toRemove = AppPref.getPendingRunIdsToRemove(App.getContext());
        if(!toRemove.isEmpty() && !proxy.isUserEmpty() && NetworkHelper.isOnline(App.getContext())){
            for(String id : toRemove){
                deleteRun(id);
            }
            AppPref.clearPendingRunId(App.getContext());
        }

    }

    /**
     * Adds the server's accepted runs to success and empties toUpload, but only when the response
     * is successful.
     */
    public static void uploadRuns(long facebookId, List<RunVO> toUpload, List<RunVO> success) {
        ServerResponse<List<RunVO>> response = createRuns(facebookId, toUpload);
        if (response.isSuccessufl()) {
            success.addAll(response.getSuccessResult());
            toUpload.clear();
        }
    }

    /**
     * data must already be a JSON string; it is posted unchanged as the application/json body to
     * this user's outside-points URL.
     */
    public static ServerResponse<String> uploadOutsidePoints(long id, String data){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        String userId = Long.toString(id);
        String resortId = proxy.getProfile().getSnocountryId();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, data);
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, OUTSIDE_POINT));
        requestBuilder.url(UrlFactory.createOutsidePoints(userId, resortId));
        requestBuilder.post(body);
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Returns null, not an empty ServerResponse, when no Facebook user is logged in, so callers
     * that read the result must check for null. Otherwise it sends a DELETE for the run id under
     * that user.
     */
    public static ServerResponse<String> deleteRun(String runId){
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        if(proxy.isUserEmpty()){
            return null;
        }
        long id = proxy.getFacebookUser().getId();
        String userId = Long.toString(id);
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, RUN));
        requestBuilder.url(UrlFactory.deleteRun(userId, runId));
        requestBuilder.delete();
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * POSTs completed challenges as a JSON array of {challenge_id, completed_on} objects to the
     * URL for this user and resort.
     */
    public static ServerResponse<String> createChallenge(long facebookId, @NonNull List<ChallengeVO> challenges){
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        JSONArray ja = createChallengesJA(challenges);
        String userId = Long.toString(facebookId);
        String resortId = proxy.getProfile().getSnocountryId();
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, ja.toString());
        Request.Builder requestBuilder = getDefaultBuilder();
        requestBuilder.tag(new Tag(ALL, CHALLENGES));
        requestBuilder.url(UrlFactory.createChallenge(userId, resortId));
        requestBuilder.post(body);
        return call(RequestManager.client(), requestBuilder.build(), new StringConverter());
    }

    /**
     * Dates are formatted as year-month-day with a formatter made per call. Ids are sent as
     * strings, and a challenge that throws JSONException is logged and skipped.
     */
    private static JSONArray createChallengesJA(List<ChallengeVO> challenges){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        JSONArray ja = new JSONArray();
        for(ChallengeVO challenge : challenges){
            JSONObject jo;
            try {
                jo = new JSONObject();
                jo.put("challenge_id", JSONObject.numberToString(challenge.getId()));
                String completedDate = formatter.format(challenge.getDateCompleted());
                jo.put("completed_on", completedDate);
                ja.put(jo);
            } catch (JSONException e) {
                L.e(e.toString());
            }
        }
        return ja;
    }

    /**
     * Uses the same URL as createChallenge but sends the command form, so completed challenges are
     * fetched instead of posted. since=<saved challenges last-modified> is added when that value
     * exists.
     */
    public static void loadAndSaveCompletedChallenges(){
        FacebookProxy proxy = Model.INSTANCE.getFacebookProxy();
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        if(!proxy.isUserEmpty()){
            long id = proxy.getFacebookUser().getId();
            String userId = Long.toString(id);
            String resortId = profileProxy.getProfile().getSnocountryId();
            String url = UrlFactory.createChallenge(userId, resortId);
            if (!TextUtils.isEmpty(url)) {
                String lastModified = ChallengesProxy.getChallengesLastModified();
                if(!TextUtils.isEmpty(lastModified)){
                    Uri.Builder builder = Uri.parse(url).buildUpon().appendQueryParameter("since", lastModified);
                    url = builder.build().toString();
                }
                call(new CompletedChallengesCommand(url));
            }
        }
    }

    /**
     * Posts buffered challenges only when there are some and facebookId is not 0, then clears the
     * buffer.
     */
    public static void checkPendingChallenges(long facebookId){
        List<ChallengeVO> challenges = ChallengesProxy.getPendingChallenges();
        if(!challenges.isEmpty() && facebookId != 0){
            createChallenge(facebookId, challenges);
            ChallengesProxy.clearBufferedChallenges();
        }
    }

    /**
     * Base for every request built directly in this class. header() sets Basic auth from the
     * profile's check-in API login and password, replacing any earlier Authorization value. The
     * addHeader calls add app, API, OS and device details on top.
     */
    public static Request.Builder getDefaultBuilder() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = proxy.getCheckinsApi();
        Request.Builder builder = new Request.Builder();
        builder.header("Authorization", Credentials.basic(api.getLogin(), api.getPassword()));
        builder.addHeader("User-Agent", "Apache-HttpClient/UNAVAILABLE");
        builder.addHeader(HEADER_ACCEPT_NAME, HEADER_ACCEPT_VALUE);
        builder.addHeader("App-Version", "5.5.0");
        builder.addHeader("Checkins-Api", "1.0");
        builder.addHeader("OS", HEADER_PLATFORM_VALUE);
        builder.addHeader("OS-Version", Build.VERSION.RELEASE);
        builder.addHeader("Device", Build.MODEL);
        return builder;
    }

}
