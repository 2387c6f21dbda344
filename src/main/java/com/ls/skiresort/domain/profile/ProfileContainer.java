/*
 * Builds and holds the full default app configuration: a Profile plus separate holders for URLs,
 * check-ins, service call frequencies, several service-specific sections, feature entries, colors
 * and an area sort order. createDefault is the entry point: it creates an empty container and runs
 * one init step per section, each of which makes a fresh object, fills in constants where any are
 * defined, and stores it through the matching setter. After that the container is a plain holder
 * whose getters return the stored objects directly and whose setters replace them.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileContainer {
	public static final String DEFAULT_FACEBOOK_APP_ID = "";
	public static final String DEFAULT_FACEBOOK_APP_SECRET = "";
	public static final String DEFAULT_FACEBOOK_PAGE_ID = "";
	/**
	 * Integer code handed to Profile.UnitsType.valueOf; 0 equals UnitsType.Id.IMPERIAL.
	 */
	public static final int DEFAULT_UNITS_TYPE = 0; 


	/**
	 * Looked up from app resources once, when the class is initialized, so App.getContext() must
	 * already return a usable context the first time any member of this class is touched.
	 */
	public static final String DEFAULT_MAP_ID = App.getContext().getResources().getString(R.string.default_map_id);
	public static final int DEFAULT_MAP_ZOOM_LEVEL = 0;
	public static final int DEFAULT_MAP_MIN_ZOOM_LEVEL = 10;
	public static final int DEFAULT_MAP_MAX_ZOOM_LEVEL = 12;

	/**
	 * Default call frequencies copied into ServiceCallsFrequency by initServiceCallsFrequency and
	 * initCreateNewLocationForUser; the new-location values are split so foreground (300) and
	 * background (30) can differ.
	 */
	public static final int RETURN_FRIENDS_LOCATIONS = 15;
	public static final int UPDATE_USER_STATS = 300;
	public static final int IN_FOREGROUND = 300;
	public static final int IN_BACKGROUND = 30;

	private Profile profile;
	private Urls urls;
	private Facebook facebook;
	private Twitter twitter;
	private Flurry flurry;
	private ParseCom parseCom;

	private CheckinsApi checkinsApi;
	private ServiceCallsFrequency serviceCallsFrequency;
	private Features features;
	private Colors colors;

	/**
	 * Not set by createDefault, so it stays null until setConfigurationUrl is called.
	 */
	private String configurationUrl;

	/**
	 * Initialized empty here and replaced by another empty list in createDefault, so
	 * getDefinedAreasSortingOrder returns non-null unless null is set.
	 */
	private List<String> definedAreasSortingOrder = new ArrayList<String>();

	/**
	 * Every section except configurationUrl ends up non-null. Each step writes only its own field,
	 * so the order of the steps does not change the result.
	 */
	public static ProfileContainer createDefault() {

		ProfileContainer result = new ProfileContainer();

		initProfile(result);
		initUrls(result);
		initCheckinsApi(result);
		initServiceCallsFrequency(result);
		initFacebook(result);
		initTwitter(result);
		initFlurry(result);
		initParse(result);
		initFeatures(result);
		initColors(result);
		initDefinedAreas(result);

		return result;
	}

	private static void initProfile(ProfileContainer theContainer) {
		Profile profile = new Profile();

		// Adds straight into the list the Profile returns, which is its own field, so the new
		// profile starts with exactly one map id, DEFAULT_MAP_ID.
		List<String> mapIds = profile.getAllMapIds();
		mapIds.add(DEFAULT_MAP_ID);
		// The int constant 0 widens to the float 0.0f here.
		profile.setDefaultMapZoomLevel(DEFAULT_MAP_ZOOM_LEVEL);
		profile.setMapMinZoomLevel(DEFAULT_MAP_MIN_ZOOM_LEVEL);
		profile.setMapMaxZoomLevel(DEFAULT_MAP_MAX_ZOOM_LEVEL);

		// valueOf(0) takes the IMPERIAL case, so the stored server units type is IMPERIAL;
		// getUnitsType still returns the user's choice unless that choice is AUTODETECT.
		profile.setUnitsType(Profile.UnitsType.valueOf(DEFAULT_UNITS_TYPE));

		theContainer.setProfile(profile);
	}


	/**
	 * Media and deals entries are created with no setters called on them.
	 */
	private static void initUrls(ProfileContainer theContainer) {
		Urls urls = new Urls();

		initMedia(urls);
		initDeals(urls);

		theContainer.setUrls(urls);
	}

	private static void initMedia(Urls urls) {
		Urls.Media media = new Urls.Media();
		urls.setMedia(media);
	}

	private static void initDeals(Urls urls) {
		Urls.Deals deals = new Urls.Deals();
		urls.setDeals(deals);
	}

	private static void initCheckinsApi(ProfileContainer theContainer) {
		CheckinsApi checkinsApi = new CheckinsApi();
		theContainer.setCheckinsApi(checkinsApi);
	}

	/**
	 * Sets user stats to 300 and friends locations to 15, then attaches a nested holder for
	 * new-location calls before the whole object is stored on the container.
	 */
	private static void initServiceCallsFrequency(ProfileContainer theContainer) {
		ServiceCallsFrequency serviceCallsFrequency = new ServiceCallsFrequency();
		serviceCallsFrequency.setUpdateUserStats(UPDATE_USER_STATS);
		serviceCallsFrequency.setReturnFriendsLocations(RETURN_FRIENDS_LOCATIONS);

		initCreateNewLocationForUser(serviceCallsFrequency);

		theContainer.setServiceCallsFrequency(serviceCallsFrequency);
	}

	private static void initCreateNewLocationForUser(ServiceCallsFrequency serviceCallsFrequency) {
		ServiceCallsFrequency.NewLocationForUser newLocationForUser = new ServiceCallsFrequency.NewLocationForUser();
		newLocationForUser.setInForeground(IN_FOREGROUND);
		newLocationForUser.setInBackground(IN_BACKGROUND);
		serviceCallsFrequency.setNewLocationForUser(newLocationForUser);
	}

	/**
	 * The three ids come from the class constants, so changing those constants changes every
	 * default profile.
	 */
	private static void initFacebook(ProfileContainer theContainer) {
		Facebook facebook = new Facebook();
		facebook.setPageId(DEFAULT_FACEBOOK_PAGE_ID);
		facebook.setAppId(DEFAULT_FACEBOOK_APP_ID);
		facebook.setAppSecret(DEFAULT_FACEBOOK_APP_SECRET);
		theContainer.setFacebook(facebook);
	}

	private static void initTwitter(ProfileContainer theContainer) {
		Twitter twitter = new Twitter();
		theContainer.setTwitter(twitter);
	}

	private static void initFlurry(ProfileContainer theContainer) {
		Flurry flurry = new Flurry();
		theContainer.setFlurry(flurry);
	}

	private static void initParse(ProfileContainer theContainer) {
		ParseCom parseCom = new ParseCom();
		theContainer.setParseCom(parseCom);
	}

	/**
	 * Each helper below makes one new sub-object and hands it to the matching Features setter;
	 * only the tutorial gets a value, its image list.
	 */
	private static void initFeatures(ProfileContainer theContainer) {
		Features features = new Features();

		initStore(features);
		initExpressPath(features);
		initAppirater(features);
		initInstagram(features);
		initMapTutorial(features);
		initEmergencyCall(features);
		initTutorial(features);
		initDirectory(features);
		initDirectory(features);
		initYoutubeChanel(features);
		initTrailTrace(features);
		initBeanieGenie(features);
		initTrailsFa(features);
		initNotifications(features);
		initIbeacon(features);

		theContainer.setFeatures(features);
	}

	private static void initStore(Features features) {
		Features.Store store = new Features.Store();
		features.setStore(store);
	}

	private static void initExpressPath(Features features) {
		Features.ExpressPath expressPath = new Features.ExpressPath();
		features.setExpressPath(expressPath);
	}

	private static void initAppirater(Features features) {
		Features.Appirater appirater = new Features.Appirater();
		features.setAppirater(appirater);
	}

	private static void initInstagram(Features features) {
		Features.Instagram instagram = new Features.Instagram();
		features.setInstagram(instagram);
	}

	private static void initMapTutorial(Features features) {
		Features.MapTutorial mapTutorial = new Features.MapTutorial();
		features.setMapTutorial(mapTutorial);
	}

	private static void initEmergencyCall(Features features) {
		Features.EmergencyCall emergencyCall = new Features.EmergencyCall();
		features.setEmergencyCall(emergencyCall);
	}

	/**
	 * Gives the tutorial a fresh empty image list rather than leaving it unset, so its images
	 * start empty.
	 */
	private static void initTutorial(Features features) {
		Features.Tutorial tutorial = new Features.Tutorial();

		List<String> images = new ArrayList<String>();

		tutorial.setImages(images);

		features.setTutorial(tutorial);

	}

	private static void initDirectory(Features features) {
		Features.Directory directory = new Features.Directory();

		features.setDirectory(directory);

	}

	private static void initYoutubeChanel(Features features) {
		Features.YoutubeChanel youtubeChanel = new Features.YoutubeChanel();

		features.setYoutubeChanel(youtubeChanel);
	}

	private static void initTrailTrace(Features features) {
		Features.TrailTrace trailTrace = new Features.TrailTrace();

		features.setTrailTrace(trailTrace);

	}

	private static void initBeanieGenie(Features features) {
		Features.BeanieGenie beanieGenie = new Features.BeanieGenie();

		features.setBeanieGenie(beanieGenie);
	}

	private static void initTrailsFa(Features features) {
		Features.TrailsFa trailsFa = new Features.TrailsFa();

		features.setTrailsFa(trailsFa);
	}

	private static void initNotifications(Features features) {
		Features.Notifications notifications = new Features.Notifications();

		features.setNotifications(notifications);
	}

	private static void initIbeacon(Features features) {
		Features.Ibeacon ibeacon = new Features.Ibeacon();

		features.setIbeacon(ibeacon);
	}

	private static void initColors(ProfileContainer theContainer) {
		Colors colors = new Colors();

		theContainer.setColors(colors);
	}

	/**
	 * Each container made by createDefault gets its own new list, so changes to one container's
	 * order do not affect another.
	 */
	private static void initDefinedAreas(ProfileContainer theContainer) {
		List<String> definedAreasSortingOrder = new ArrayList<String>();
		theContainer.setDefinedAreasSortingOrder(definedAreasSortingOrder);
	}

	public String getConfigurationUrl() {
		return configurationUrl;
	}

	public void setConfigurationUrl(String configurationUrl) {
		this.configurationUrl = configurationUrl;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public Urls getUrls() {
		return urls;
	}

	public void setUrls(Urls urls) {
		this.urls = urls;
	}

	public CheckinsApi getCheckinsApi() {
		return checkinsApi;
	}

	public void setCheckinsApi(CheckinsApi checkinsApi) {
		this.checkinsApi = checkinsApi;
	}

	public ServiceCallsFrequency getServiceCallsFrequency() {
		return serviceCallsFrequency;
	}

	public void setServiceCallsFrequency(ServiceCallsFrequency serviceCallsFrequency) {
		this.serviceCallsFrequency = serviceCallsFrequency;
	}

	public Facebook getFacebook() {
		return facebook;
	}

	public void setFacebook(Facebook facebook) {
		this.facebook = facebook;
	}

	public Twitter getTwitter() {
		return twitter;
	}

	public void setTwitter(Twitter twitter) {
		this.twitter = twitter;
	}

	public Flurry getFlurry() {
		return flurry;
	}

	public void setFlurry(Flurry flurry) {
		this.flurry = flurry;
	}

	public void setParseCom(ParseCom parseCom) {
		this.parseCom = parseCom;
	}

	public ParseCom getParseCom() {
		return parseCom;
	}

	public Features getFeatures() {
		return features;
	}

	public void setFeatures(Features features) {
		this.features = features;
	}

	public Colors getColors() {
		return colors;
	}

	public void setColors(Colors colors) {
		this.colors = colors;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this container's order.
	 */
	public List<String> getDefinedAreasSortingOrder() {
		return definedAreasSortingOrder;
	}

	public void setDefinedAreasSortingOrder(List<String> definedAreasSortingOrder) {
		this.definedAreasSortingOrder = definedAreasSortingOrder;
	}

}
