/*
 * Groups the profile's optional features, one object per section. Each section is a Feature with
 * an enabled flag, a UrlFeature that adds a url, or a subclass with its own settings such as a
 * hashtag or a phone number. The getters hand back the held objects themselves, so changing one
 * through a getter changes this Features.
 */
package com.ls.skiresort.domain.profile;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's optional features. Every section starts disabled, so a profile that leaves one
 * out still answers for it.
 */
public class Features {

    /**
     * A feature that can be switched on.
     */
    public static class Feature {
        /**
         * A primitive, so it is false until setEnabled is called.
         */
        private boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean theEnabled) {
            enabled = theEnabled;
        }
    }

    /**
     * A feature with the address it opens or loads.
     */
    public static class UrlFeature extends Feature {
        /**
         * Null until set and independent of enabled: an enabled section may still have no url, so
         * callers should check both.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String theUrl) {
            url = theUrl;
        }
    }

    /**
     * Store and the eight other empty UrlFeature subclasses hold only the enabled flag and the
     * url; they differ in type alone, which lets each section be declared and set separately.
     */
    public static class Store extends UrlFeature {
    }

    public static class ExpressPath extends UrlFeature {
    }

    public static class Directory extends UrlFeature {
    }

    public static class YoutubeChanel extends UrlFeature {
    }

    public static class Notifications extends UrlFeature {
    }

    public static class Ibeacon extends UrlFeature {
    }

    public static class PhotoBooth extends UrlFeature {
    }

    public static class DealsRedirect extends UrlFeature {
    }

    public static class VideoReport extends UrlFeature {
    }

    /**
     * MapTutorial, TrailTrace and FacebookWallPosting have no url, only the enabled flag.
     */
    public static class MapTutorial extends Feature {
    }

    public static class TrailTrace extends Feature {
    }

    public static class FacebookWallPosting extends Feature {
    }

    public static class Appirater extends Feature {
        /**
         * Null until set; enabling the section does not fill it.
         */
        private String appId;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String theAppId) {
            appId = theAppId;
        }
    }

    public static class Instagram extends Feature {
        private String hashtag;
        /**
         * A String rather than a number, so a caller that needs a count must parse it and handle
         * null or non-numeric text.
         */
        private String count;

        public String getHashtag() {
            return hashtag;
        }

        public void setHashtag(String theHashtag) {
            hashtag = theHashtag;
        }

        public String getCount() {
            // Returns the stored text unchanged, or null if it was never set.
            return count;
        }

        public void setCount(String theCount) {
            count = theCount;
        }
    }

    public static class BeanieGenie extends Feature {
        /**
         * Null until set, and independent of the Instagram section's hashtag.
         */
        private String hashtag;

        public String getHashtag() {
            return hashtag;
        }

        public void setHashtag(String theHashtag) {
            hashtag = theHashtag;
        }
    }

    public static class EmergencyCall extends Feature {
        /**
         * Both phoneNumber and message stay null until set, whatever enabled says.
         */
        private String phoneNumber;
        private String message;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String thePhoneNumber) {
            phoneNumber = thePhoneNumber;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String theMessage) {
            message = theMessage;
        }
    }

    public static class Tutorial extends Feature {
        /**
         * Starts empty, so an unset list yields no images; setImages swaps in the caller's list
         * object, and passing null makes getImages return null.
         */
        private List<String> images = new ArrayList<String>();

        public List<String> getImages() {
            // Returns the list itself, so adding to it changes this Tutorial.
            return images;
        }

        public void setImages(List<String> theImages) {
            images = theImages;
        }
    }

    /**
     * The fa value that each named trail gets from the profile.
     */
    public static class TrailsFa {
        /**
         * Final with no setter: entries are added through getData(), and setTrailsFa is the only
         * way to replace the whole list.
         */
        private final List<Data> data = new ArrayList<Data>();

        public List<Data> getData() {
            return data;
        }

        /**
         * One named trail entry; the list does not check for duplicates, so entries with the same
         * name are all kept.
         */
        public static class Data {
            /**
             * Public fields without accessors; name is null and fa is 0 until assigned.
             */
            public String name;
            public long fa;
        }
    }

    /**
     * Each Features object gets fresh section instances, so two Features never share a section.
     */
    private Store store = new Store();
    private ExpressPath expressPath = new ExpressPath();
    private Appirater appirater = new Appirater();
    private Instagram instagram = new Instagram();
    private MapTutorial mapTutorial = new MapTutorial();
    private EmergencyCall emergencyCall = new EmergencyCall();
    private Tutorial tutorial = new Tutorial();
    private Directory directory = new Directory();
    private YoutubeChanel youtubeChanel = new YoutubeChanel();
    private TrailTrace trailTrace = new TrailTrace();
    private BeanieGenie beanieGenie = new BeanieGenie();
    private TrailsFa trailsFa = new TrailsFa();
    private Notifications notifications = new Notifications();
    private Ibeacon ibeacon = new Ibeacon();
    private PhotoBooth photoBooth = new PhotoBooth();
    private DealsRedirect dealsRedirect = new DealsRedirect();
    private VideoReport videoReport = new VideoReport();
    private FacebookWallPosting facebookWallPosting = new FacebookWallPosting();

    /**
     * Returns the held Store itself; changes made to it show in this Features.
     */
    public Store getStore() {
        return store;
    }

    /**
     * Replaces the section whole; null is stored as given, and getStore then returns null.
     */
    public void setStore(Store theStore) {
        store = theStore;
    }

    public ExpressPath getExpressPath() {
        return expressPath;
    }

    public void setExpressPath(ExpressPath theExpressPath) {
        expressPath = theExpressPath;
    }

    public Appirater getAppirater() {
        return appirater;
    }

    public void setAppirater(Appirater theAppirater) {
        appirater = theAppirater;
    }

    public Instagram getInstagram() {
        return instagram;
    }

    public void setInstagram(Instagram theInstagram) {
        instagram = theInstagram;
    }

    public MapTutorial getMapTutorial() {
        return mapTutorial;
    }

    public void setMapTutorial(MapTutorial theMapTutorial) {
        mapTutorial = theMapTutorial;
    }

    public EmergencyCall getEmergencyCall() {
        return emergencyCall;
    }

    public void setEmergencyCall(EmergencyCall theEmergencyCall) {
        // The setters of every section work like setStore: they store the reference as given.
        emergencyCall = theEmergencyCall;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public void setTutorial(Tutorial theTutorial) {
        tutorial = theTutorial;
    }

    public Directory getDirectory() {
        return directory;
    }

    public void setDirectory(Directory theDirectory) {
        directory = theDirectory;
    }

    public YoutubeChanel getYoutubeChanel() {
        return youtubeChanel;
    }

    public void setYoutubeChanel(YoutubeChanel theYoutubeChanel) {
        youtubeChanel = theYoutubeChanel;
    }

    public TrailTrace getTrailTrace() {
        return trailTrace;
    }

    public void setTrailTrace(TrailTrace theTrailTrace) {
        trailTrace = theTrailTrace;
    }

    public BeanieGenie getBeanieGenie() {
        return beanieGenie;
    }

    public void setBeanieGenie(BeanieGenie theBeanieGenie) {
        beanieGenie = theBeanieGenie;
    }

    /**
     * Returns the held TrailsFa, whose list callers fill in place.
     */
    public TrailsFa getTrailsFa() {
        return trailsFa;
    }

    public void setTrailsFa(TrailsFa theTrailsFa) {
        trailsFa = theTrailsFa;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public void setNotifications(Notifications theNotifications) {
        notifications = theNotifications;
    }

    public Ibeacon getIbeacon() {
        return ibeacon;
    }

    public void setIbeacon(Ibeacon theIbeacon) {
        ibeacon = theIbeacon;
    }

    public PhotoBooth getPhotoBooth() {
        return photoBooth;
    }

    public void setPhotoBooth(PhotoBooth thePhotoBooth) {
        photoBooth = thePhotoBooth;
    }

    public DealsRedirect getDealsRedirect() {
        return dealsRedirect;
    }

    public void setDealsRedirect(DealsRedirect theDealsRedirect) {
        dealsRedirect = theDealsRedirect;
    }

    public VideoReport getVideoReport() {
        return videoReport;
    }

    public void setVideoReport(VideoReport theVideoReport) {
        videoReport = theVideoReport;
    }

    public FacebookWallPosting getFacebookWallPosting() {
        return facebookWallPosting;
    }

    public void setFacebookWallPosting(FacebookWallPosting theFacebookWallPosting) {
        facebookWallPosting = theFacebookWallPosting;
    }
}
