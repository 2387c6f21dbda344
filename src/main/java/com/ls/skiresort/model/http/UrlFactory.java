package com.ls.skiresort.model.http;

import com.ls.logger.L;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.debug.DebugProxy;
import com.ls.skiresort.domain.profile.CheckinsApi;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.Urls;

import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.UnknownFormatConversionException;

/**
 * Factory for creating http urls for API calls
 */
public class UrlFactory {
    /**
     * Takes the resort id from the profile's snocountry id, not from a parameter.
     */
    public static String getNotAuthorizedUserDeviceToken() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        String resortId = profileProxy.getProfile().getSnocountryId();

        return apiConfig.getUrl() + "/resorts/" + resortId
                + "/device_tokens.json";
    }


    public static String getPushNotificationDeviceToken(Long theFacebookId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/users/" + theFacebookId + "/apn_token.json";
    }

    public static String getPushNotifications() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features.Notifications notification = profileProxy.getFeatures().getNotifications();
        return notification.getUrl() + "?date_format=iso8601";
    }

    public static String getBeacons() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features.Ibeacon ibeacon = profileProxy.getFeatures().getIbeacon();
        return ibeacon.getUrl();
    }

    public static String getPhotobooth() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Features.PhotoBooth photoBooth = profileProxy.getFeatures().getPhotoBooth();
        return photoBooth.getUrl();
    }
    
    public static String getUserStat(Long facebookId, String theResortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return  apiConfig.getUrl() + "/users/" + facebookId + "/resort/"
                + theResortId + "/stats.json";
    }
    
    public static String sendStats(Long facebookId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return  apiConfig.getUrl() + "/users/" + facebookId + "/stats.json";
    }
    
    public static String getAllChallenges(String theResortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/resorts/" + theResortId
                + "/challenges.json?include_not_active=1";
    }

    /**
     * Gets a url for request all checkins at requested resort
     * 
     * @param theResortId
     *            resort id
     * @return a url
     */
    public static String getAllCheckinsAtResortToday(String theResortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/resorts/" + theResortId
                + "/checkins.json";
    }

    /**
     * Gets a url for the checkin creation API requests
     * 
     * @param theFacebookId
     *            the user's facebook id
     */
    public static String createCheckin(Long theFacebookId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/users/" + theFacebookId
                + "/checkins.json";
    }

    public static String updateFriendConnectionsAtResor(String theResortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/resorts/" + theResortId
                + "/friends.json";
    }

    public static String getUserFriendsLocation(String theResortId,
            long theFacebookId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/resorts/" + theResortId + "/locations/"
                + theFacebookId + "/friends.json";
    }

    public static String createLocation(String theResortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/resorts/" + theResortId + "/locations.json";
    }

    /**
     * Gets a url for the user creation API requests
     * 
     * @param facebookId
     */
    public static String createUser(String facebookId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/users/" + facebookId + ".json";
    }

    /**
     * Gets a url for the user registration API requests
     * 
     * @param snocountryId
     */
    public static String registerUser(String snocountryId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = profileProxy.getCheckinsApi();
        return api.getUrl() + "/resorts/" + snocountryId + "/users.json";
    }

    /**
     * Gets a url for the run creation/retrieving API requests
     * 
     * @param facebookId
     */
    public static String createRun(String facebookId, String resortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = profileProxy.getCheckinsApi();
        // The resort id goes into the query string unencoded.
        return api.getUrl() + "/users/" + facebookId + "/runs.json?snocountry_id="
                + resortId;
    }

    public static String createOutsidePoints(String facebookId, String resortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = profileProxy.getCheckinsApi();
        return api.getUrl() + "/users/" + facebookId + "/points.json?snocountry_id="
                + resortId;
    }

    public static String createPowder(String facebookId, String resortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = profileProxy.getCheckinsApi();
        return api.getUrl() + "/users/" + facebookId + "/resort/"
                + resortId + "/powder_alert.json";
    }

    public static String createTrackSettings(String facebookId, String resortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = profileProxy.getCheckinsApi();
        return api.getUrl() + "/users/" + facebookId + "/resort/"
                + resortId + "/tracking_settings.json";
    }

    public static String deleteRun(String facebookId, String runId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = profileProxy.getCheckinsApi();
        return api.getUrl() + "/users/" + facebookId + "/runs/" + runId;
    }

    /**
     * Gets a url for the challenge creation API requests
     * 
     * @param facebookId
     */
    public static String createChallenge(String facebookId, String resortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi api = profileProxy.getCheckinsApi();
        return api.getUrl() + "/users/" + facebookId + "/completed_challenges.json?snocountry_id="
                + resortId;
    }

    /**
     * Gets a url for request all checked in pros' data
     * 
     * @param theResortId
     *            a string representation of a resort id
     * @return a url
     */
    public static String getAllCheckedInPros(String theResortId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        CheckinsApi apiConfig = profileProxy.getCheckinsApi();
        return apiConfig.getUrl() + "/resorts/" + theResortId + "/pros.json";
    }

    /**
     * API for downloading image of deal with specifying it id
     * 
     * @param theDealID
     *            the deal id
     * @return the string representation of image url
     */
    public static String getDealsImage(long theDealID) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Deals dealUrls = profileProxy.getDealsUrls();
        // The configured pattern must accept a long, such as %d. A mismatched conversion makes
        // format return "".
        return format(dealUrls.getImageUrl(), theDealID);
    }

    /**
     * API for downloading photo with specifying it id
     * 
     * @param thePhotoID
     *            the photo id
     * @return the string representation of image url
     */
    public static String getPhotoImage(long thePhotoID) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Media mediaUrls = profileProxy.getMediaUrls();
        return format(mediaUrls.getPhotoLink(), thePhotoID);
    }

    /**
     * API for downloading panorama with specifying it id
     * 
     * @param panoID
     *            the panorama id
     * @return the string representation of panorama url
     */
    public static String getPanoramaImage(Integer panoID) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Media mediaUrls = profileProxy.getMediaUrls();
        // A null panoID is formatted as "null" instead of throwing.
        return format(mediaUrls.getPanoramaLink(), panoID);
    }

    /**
     * API for downloading web cam with specifying it id
     * 
     * @param theWebCamId
     *            the web cam id
     * @return the string representation of web cam url
     */
    public static String getWebCamImage(long theWebCamId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Media mediaUrls = profileProxy.getMediaUrls();
        return format(mediaUrls.getWebcamLink(), theWebCamId);
    }

    /**
     * API for requesting map details with specifying map id
     * 
     * @param theMapId
     *            the map id
     * @return the string representation of url which returns the map details
     */
    public static String getMapDetails(String theMapId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Urls theUrls = profileProxy.getUrls();
        return format(theUrls.getMapDetails(), theMapId);
    }

    /**
     * API for requesting snow report
     * 
     * @return the string representation of url which returns the snow report
     */
    public static String getWeatherReport() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        List<String> mapIds = profileProxy.getAllExistedMapIds();
        Urls theUrls = profileProxy.getUrls();

        String url = theUrls.getWeatherReport();
        // Only "resorts-interactive" URLs get the first map id filled in, which needs at least one
        // map id, since get(0) throws on an empty list.
        if (url.contains("resorts-interactive")) {
            url = format(theUrls.getWeatherReport(), mapIds.get(0));
        } else {
            // Other URLs drop the placeholder, but only when it appears exactly as "?mapID=%s".
            // Any other form is left as it is.
            url = url.replace("?mapID=%s", "");
        }

        return url;
    }

    /**
     * API for requesting snow report attributes which are not exists within default url part
     * 
     * @return the string representation of url which returns the snow report
     */
    public static String getAdditionalWeatherReport() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Urls theUrls = profileProxy.getUrls();

        String url = theUrls.getAdditionalWeatherReport();

        return url;
    }

    /**
     * Photos API
     */
    public static String getPhotos(String theMapId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Media media = profileProxy.getMediaUrls();
        // Map-scoped media URLs are built from a pattern with a %s slot for the map id.
        return format(media.getPhotos(), theMapId);

    }

    /**
     * Videos API
     */
    public static String getVideos(String theMapId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Media media = profileProxy.getMediaUrls();
        return format(media.getVideos(), theMapId);
    }

    /**
     * Panoramas API
     */
    public static String getPanoramas(String theMapId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Media media = profileProxy.getMediaUrls();
        return format(media.getPanoramas(), theMapId);
    }

    /**
     * Web Cams API
     */
    public static String getWebCams(String theMapId) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final Urls.Media media = profileProxy.getMediaUrls();
        return format(media.getWebcams(), theMapId);
    }

    /**
     * API for requesting the resort directories
     * 
     * @return a string representation of resort directories url
     */
    public static String getDirectories() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        return profileProxy.getFeatures().getDirectory().getUrl();
    }

    /**
     * API for requesting a profile
     */
    public static String getProfile() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        DebugProxy debugProxy = Model.INSTANCE.getDebugProxy();
        String url;
        
        // The debug option switches only the base URL. The same "/5" suffix is added either way.
        if(debugProxy.getDebugOptions().isTestProfiler()) {
        	url = profileProxy.getDebugConfigurationUrl() + "/5";
        } else {
        	url = profileProxy.getConfigurationUrl() + "/5";
        }
        
        return url;
    }

    /**
     * String format which catches format conversion exceptions and returns an
     * empty string in that case.
     * 
     * @param pattern
     *            A {@link String#format(String, Object...)} compatible pattern.
     * @param args
     *            Arguments for pattern.
     * @return Formatted Java string.
     */
    public static String format(String pattern, Object... args) {
        try {
            return String.format(pattern, args);
        } catch (UnknownFormatConversionException e) {
            L.e(e.toString());
            return "";
        } catch (IllegalFormatConversionException e) {
            L.e(e.toString());
            return "";
        }
    }

}
