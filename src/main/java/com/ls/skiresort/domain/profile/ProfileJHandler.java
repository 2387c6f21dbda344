/*
 * Turns a JSON profile document into a ProfileData that holds both the raw JSONObject and a
 * ProfileContainer filled from it. Either parse overload resets the container to
 * ProfileContainer.createDefault() and then walks the tree through handleRoot. handleRoot hands
 * each top-level section to its own handler, and those handlers may delegate again for nested
 * objects. Sections that are absent, or not JSON objects, are skipped, so their part of the
 * container keeps whatever createDefault put there. The handler keeps the last parse in two
 * fields, so getResult must be called after a parse and before the next one.
 */
package com.ls.skiresort.domain.profile;

import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileJHandler extends JsonHandler<ProfileData> {

	/**
	 * Rebuilt on every parse and read by getResult; all handle methods write into this instance.
	 */
	private ProfileContainer container;
	/**
	 * The root object of the last parse. It stays null when the string overload fails to parse.
	 */
	private JSONObject jsonContainer;

	/**
	 * The container is reset before parsing, so a failed parse leaves the default container with a
	 * null JSON object rather than the previous result. Only JSONException is caught: it is
	 * printed and swallowed, so callers cannot tell a bad string from an empty profile except
	 * through the null object in getResult.
	 */
	@Override
	public void parse(String json) {
		container = ProfileContainer.createDefault();
		jsonContainer = null;

		try {
			JSONObject jsonObject = new JSONObject(json);

			jsonContainer = jsonObject;

			handleRoot(jsonObject);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same walk as the string overload but with no catch, and the given object is stored as is
	 * rather than rebuilt from text.
	 */
	public void parse(JSONObject theJObject) {
		jsonContainer = theJObject;
		container = ProfileContainer.createDefault();

		handleRoot(theJObject);
	}

	/**
	 * Each call wraps the current fields in a fresh ProfileData. Two calls after one parse share
	 * the same container instance, and a call before any parse yields null for both parts.
	 */
	@Override
	public ProfileData getResult() {
		ProfileData result = new ProfileData();

		result.setObject(jsonContainer);
		result.setProfileContainer(container);

		return result;
	}

	/**
	 * Sections are independent and run in a fixed order, each only when its key holds an object
	 * (or an array, for the sorting order). optJSONObject returns null for a missing key or a
	 * non-object value, so for example "profile": "x" is treated like no profile at all.
	 */
	private void handleRoot(JSONObject theJObject) {
		{
			String configurationUrl = optString("configuration_url", theJObject, null);
			container.setConfigurationUrl(configurationUrl);
		}

		{
			JSONObject jsonProfile = theJObject.optJSONObject("profile");

			if (jsonProfile != null) {
				handleProfile(jsonProfile);
			}
		}

		{
			JSONObject jsonUrls = theJObject.optJSONObject("urls");

			if (jsonUrls != null) {
				handleUrls(jsonUrls);
			}
		}

		{
			JSONObject jsonCheckinsApi = theJObject.optJSONObject("checkins_api");

			if (jsonCheckinsApi != null) {
				handleCheckinsApi(jsonCheckinsApi);
			}
		}

		{
			JSONObject jsonCallsFrequency = theJObject.optJSONObject("service_calls_frequency");

			if (jsonCallsFrequency != null) {
				handleServiceCallsFrequency(jsonCallsFrequency);
			}
		}

		{
			JSONObject jsonFacebook = theJObject.optJSONObject("facebook");

			if (jsonFacebook != null) {
				handleFacebook(jsonFacebook);
			}
		}

		{
			JSONObject jsonTwitter = theJObject.optJSONObject("twitter");

			if (jsonTwitter != null) {
				handleTwitter(jsonTwitter);
			}
		}

		{
			JSONObject jsonFlurry = theJObject.optJSONObject("flurry");

			if (jsonFlurry != null) {
				handleFlurry(jsonFlurry);
			}
		}

		{
			JSONObject jsonParse = theJObject.optJSONObject("parse");

			if (jsonParse != null) {
				handleParse(jsonParse);
			}
		}

		{
			JSONObject jsonFeatures = theJObject.optJSONObject("features");

			if (jsonFeatures != null) {
				handleFeatures(jsonFeatures);
			}
		}

		{
			JSONObject jsonColors = theJObject.optJSONObject("colors");

			if (jsonColors != null) {
				handleColors(jsonColors);
			}
		}

		{
			// The values are appended to the list the container already holds, not to a new list,
			// so any entries createDefault put there stay first. A JSON null element goes in as
			// null, so ["lifts", null] adds two entries.
			JSONArray jsonArryaDefinedAreasSortingOrder = theJObject.optJSONArray("defined_areas_sorting_order");

			List<String> definedAreasSortingOrder = container.getDefinedAreasSortingOrder();

			if (jsonArryaDefinedAreasSortingOrder != null) {
				for (int i = 0; i < jsonArryaDefinedAreasSortingOrder.length(); i++) {
					String value = jsonArryaDefinedAreasSortingOrder.optString(i, null);
					definedAreasSortingOrder.add(value);
				}
			}
		}
	}

	/**
	 * Edits the container's own Profile in place. Once a "profile" object is present, every field
	 * below is set, so a missing key overwrites the default with null or with the fallback number
	 * given here.
	 */
	private void handleProfile(JSONObject jsonProfile) {
		Profile profile = container.getProfile();

		{
			String clientId = optString("client_id", jsonProfile, null);
			profile.setClientId(clientId);
		}

		{
			// A missing or empty array falls back to a one-element list holding
			// ProfileContainer.DEFAULT_MAP_ID, so the profile always ends up with at least one map
			// id.
			JSONArray jsonArrayMapIds = jsonProfile.optJSONArray("map_id");

			List<String> mapIds = new ArrayList<String>();

			if (jsonArrayMapIds != null && jsonArrayMapIds.length() > 0) {
				for (int i = 0; i < jsonArrayMapIds.length(); i++) {
					// Null elements become "" here, unlike the sorting order above, which keeps
					// them as null. For example ["a", null] gives ["a", ""], and [] gives
					// [DEFAULT_MAP_ID].
					String value = jsonArrayMapIds.optString(i, "");

					mapIds.add(value);
				}
			} else {
				mapIds.add(ProfileContainer.DEFAULT_MAP_ID);
			}

			profile.setMapIds(mapIds);
		}

		{
			String snocountryId = optString("snocountry_id", jsonProfile, null);
			profile.setSnocountryId(snocountryId);
		}

		{
			String resortId = optString("resort_id", jsonProfile, null);
			profile.setResortId(resortId);
		}

		{
			String dealsIconId = optString("deals_icon_id", jsonProfile, null);
			profile.setDealsIconId(dealsIconId);
		}

		{
			// Read as a double and narrowed to float; a missing or non-numeric value gives 0.
			float defaultMapZoomLevel = (float) jsonProfile.optDouble("default_map_zoom_level", 0);
			profile.setDefaultMapZoomLevel(defaultMapZoomLevel);
		}

		{
			String feedbackEmail = optString("feedback_email", jsonProfile, null);
			profile.setFeedbackEmail(feedbackEmail);
		}

		{
			String googleApiKey = optString("google_api_key", jsonProfile, null);
			profile.setGoogleApiKey(googleApiKey);
		}

		{
			// This key and packageName are camelCase, unlike the snake_case keys around them, so
			// the JSON must match that spelling exactly.
			String appName = optString("appName", jsonProfile, null);
			profile.setAppName(appName);
		}

		{
			String packageName = optString("packageName", jsonProfile, null);
			profile.setPackageName(packageName);
		}

		{
			// Each zoom bound falls back on its own: 10 for the minimum and 12 for the maximum.
			int mapMinZoomLevel = jsonProfile.optInt("mapMinZoomLevel", 10);
			profile.setMapMinZoomLevel(mapMinZoomLevel);
		}

		{
			int mapMaxZoomLevel = jsonProfile.optInt("mapMaxZoomLevel", 12);
			profile.setMapMaxZoomLevel(mapMaxZoomLevel);
		}

		{
			// A missing unit gives 0; the number is handed to Profile.UnitsType.valueOf(int),
			// which maps it to a unit type.
			int unitTypeId = jsonProfile.optInt("unit", 0);
			profile.setUnitsType(Profile.UnitsType.valueOf(unitTypeId));
		}

		{
			String feedType = optString("feeds_type", jsonProfile, null);

			profile.setFeedType(feedType);
		}
	}

	/**
	 * Writes into the container's existing Urls, setting every plain string field. Missing keys
	 * become null, while media and deals are replaced only when their objects are present.
	 */
	private void handleUrls(JSONObject jsonUrls) {
		Urls urls = container.getUrls();

		{
			String events = optString("events", jsonUrls, null);
			urls.setEvents(events);
		}

		{
			String mapDetails = optString("map_details", jsonUrls, null);
			urls.setMapDetails(mapDetails);
		}

		{
			String weatherReport = optString("weather_report", jsonUrls, null);

			urls.setWeatherReport(weatherReport);
		}

		{
			String additionalWeatherReport = optString("additional_weather_report", jsonUrls, null);

			urls.setAdditionalWeatherReport(additionalWeatherReport);
		}

		{
			// When "media" is absent, the Media already on urls is left untouched rather than
			// cleared.
			JSONObject jsonMedia = jsonUrls.optJSONObject("media");

			if (jsonMedia != null) {
				handleMedia(urls, jsonMedia);
			}
		}

		{
			JSONObject jsonDeals = jsonUrls.optJSONObject("deals");

			if (jsonDeals != null) {
				handleDeals(urls, jsonDeals);
			}
		}
	}

	/**
	 * Fills a new Media and only then attaches it, so the previous Media is replaced as a whole.
	 * Keys missing from jsonMedia come out null, not copied from the old value.
	 */
	private void handleMedia(Urls urls, JSONObject jsonMedia) {
		Urls.Media media = new Urls.Media();

		{
			String photos = optString("photos", jsonMedia, null);
			media.setPhotos(photos);
		}

		{
			String videos = optString("videos", jsonMedia, null);
			media.setVideos(videos);
		}

		{
			String panoramas = optString("panoramas", jsonMedia, null);
			media.setPanoramas(panoramas);
		}

		{
			String webcams = optString("webcams", jsonMedia, null);
			media.setWebcams(webcams);
		}

		{
			String photoLink = optString("photo_link", jsonMedia, null);
			media.setPhotoLink(photoLink);
		}

		{
			String panoramaLink = optString("panorama_link", jsonMedia, null);
			media.setPanoramaLink(panoramaLink);
		}

		{
			String webcamLink = optString("webcam_link", jsonMedia, null);
			media.setWebcamLink(webcamLink);
		}

		{
			String photoUpload = optString("photo_upload", jsonMedia, null);
			media.setPhotoUpload(photoUpload);
		}

		{
			String videoUpload = optString("video_upload", jsonMedia, null);
			media.setVideoUpload(videoUpload);
		}

		urls.setMedia(media);
	}

	/**
	 * Replaces urls' Deals with a new one whose url and image_url are null when missing.
	 */
	private void handleDeals(Urls urls, JSONObject jsonDeals) {
		Urls.Deals deals = new Urls.Deals();

		{
			String url = optString("url", jsonDeals, null);
			deals.setUrl(url);
		}

		{
			String imageUrl = optString("image_url", jsonDeals, null);
			deals.setImageUrl(imageUrl);
		}

		urls.setDeals(deals);
	}

	/**
	 * Updates the container's CheckinsApi in place; each of the three strings is null when its key
	 * is absent.
	 */
	private void handleCheckinsApi(JSONObject jsonCheckinsApi) {
		CheckinsApi checkinsApi = container.getCheckinsApi();

		{
			String url = optString("url", jsonCheckinsApi, null);
			checkinsApi.setUrl(url);
		}

		{
			String login = optString("login", jsonCheckinsApi, null);
			checkinsApi.setLogin(login);
		}

		{
			String password = optString("password", jsonCheckinsApi, null);
			checkinsApi.setPassword(password);
		}
	}

	/**
	 * Missing or non-numeric values fall back to 300 for update_user_stats and 15 for
	 * return_friends_locations. The nested object is replaced only when present.
	 */
	private void handleServiceCallsFrequency(JSONObject jsonServiceCallsFrequency) {
		ServiceCallsFrequency serviceCallsFrequency = container.getServiceCallsFrequency();

		{
			int updateUserStats = jsonServiceCallsFrequency.optInt("update_user_stats", 300);
			serviceCallsFrequency.setUpdateUserStats(updateUserStats);
		}

		{
			int returnFriendsLocations = jsonServiceCallsFrequency.optInt("return_friends_locations", 15);
			serviceCallsFrequency.setReturnFriendsLocations(returnFriendsLocations);
		}

		{
			JSONObject jsonCreateNewLocationForUser = jsonServiceCallsFrequency.optJSONObject("create_new_location_for_user");

			if (jsonCreateNewLocationForUser != null) {
				handleCreateNewLocationForUser(serviceCallsFrequency, jsonCreateNewLocationForUser);
			}
		}
	}

	/**
	 * Builds a new NewLocationForUser and sets it on the given frequency object, replacing the
	 * previous one. The fallbacks are 300 in the foreground and 30 in the background.
	 */
	private void handleCreateNewLocationForUser(ServiceCallsFrequency serviceCallsFrequency, JSONObject jsonCreateNewLocationForUser) {
		ServiceCallsFrequency.NewLocationForUser newLocationForUser = new ServiceCallsFrequency.NewLocationForUser();

		{
			int inForeground = jsonCreateNewLocationForUser.optInt("in_foreground", 300);
			newLocationForUser.setInForeground(inForeground);
		}

		{
			int inBackground = jsonCreateNewLocationForUser.optInt("in_background", 30);
			newLocationForUser.setInBackground(inBackground);
		}

		serviceCallsFrequency.setNewLocationForUser(newLocationForUser);
	}

	/**
	 * The Facebook strings fall back to "" instead of null, unlike the other sections, so callers
	 * see an empty string for a key that is absent.
	 */
	private void handleFacebook(JSONObject jsonFacebook) {
		Facebook facebook = container.getFacebook();

		{
			String pageId = optString("page_id", jsonFacebook, "");
			facebook.setPageId(pageId);
		}

		{
			String appId = optString("app_id", jsonFacebook, "");
			facebook.setAppId(appId);
		}

		{
			String appSecret = optString("app_secret", jsonFacebook, "");
			facebook.setAppSecret(appSecret);
		}

	}

	/**
	 * Edits the container's Twitter in place; each string is null when missing.
	 */
	private void handleTwitter(JSONObject jsonTwitter) {
		Twitter twitter = container.getTwitter();

		{
			String hashtag = optString("hashtag", jsonTwitter, null);
			twitter.setHashtag(hashtag);
		}

		{
			String consumerKey = optString("consumer_key", jsonTwitter, null);
			twitter.setConsumerKey(consumerKey);
		}

		{
			String consumerSecret = optString("consumer_secret", jsonTwitter, null);
			twitter.setConsumerSecret(consumerSecret);
		}
	}

	/**
	 * Both platform keys are stored as given and are null when absent.
	 */
	private void handleFlurry(JSONObject jsonFlurry) {
		Flurry flurry = container.getFlurry();

		{
			String iosKey = optString("ios_key", jsonFlurry, null);
			flurry.setIosKey(iosKey);
		}

		{
			String androidKey = optString("android_key", jsonFlurry, null);
			flurry.setAndroidKey(androidKey);
		}
	}

	/**
	 * Fills the container's ParseCom from the "parse" object; either field is null when missing.
	 */
	private void handleParse(JSONObject jsonParse) {
		ParseCom parseCom = container.getParseCom();

		{
			String appId = optString("app_id", jsonParse, null);
			parseCom.setAppId(appId);
		}

		{
			String appKey = optString("app_key", jsonParse, null);
			parseCom.setAppKey(appKey);
		}
	}

	/**
	 * Each feature is looked up by its key and, when present, replaced with a freshly built
	 * object. Absent features keep the container's existing value. trails_fa is the only feature
	 * read as an array; the rest must be objects.
	 */
	private void handleFeatures(JSONObject jsonFeatures) {
		Features features = container.getFeatures();

		{
			JSONObject jsonStore = jsonFeatures.optJSONObject("store");

			if (jsonStore != null) {
				handleStore(features, jsonStore);
			}
		}

		{
			JSONObject jsonExpressPath = jsonFeatures.optJSONObject("express_path");

			if (jsonExpressPath != null) {
				handleExpressPath(features, jsonExpressPath);
			}
		}

		{
			JSONObject jsonAppirater = jsonFeatures.optJSONObject("appirater");

			if (jsonAppirater != null) {
				handleAppirater(features, jsonAppirater);
			}
		}

		{
			JSONObject jsonInstagram = jsonFeatures.optJSONObject("instagram");

			if (jsonInstagram != null) {
				handleInstagram(features, jsonInstagram);
			}
		}

		{
			JSONObject jsonMapTutorial = jsonFeatures.optJSONObject("map_tutorial");

			if (jsonMapTutorial != null) {
				handleMapTutorial(features, jsonMapTutorial);
			}
		}

		{
			JSONObject jsonEmergencyCall = jsonFeatures.optJSONObject("emergency_call");

			if (jsonEmergencyCall != null) {
				handleEmergencyCall(features, jsonEmergencyCall);
			}
		}

		{
			JSONObject jsonTutorial = jsonFeatures.optJSONObject("tutorial");

			if (jsonTutorial != null) {
				handleTutorial(features, jsonTutorial);
			}
		}

		{
			JSONObject jsonDirectory = jsonFeatures.optJSONObject("resort_directory");

			if (jsonDirectory != null) {
				handleDirectory(features, jsonDirectory);
			}
		}

		{
			JSONObject joYoutubeChanel = jsonFeatures.optJSONObject("youtube_chanel");

			if (joYoutubeChanel != null) {
				handleYoutubeChanel(features, joYoutubeChanel);
			}
		}

		{
			JSONObject joTrailTrace = jsonFeatures.optJSONObject("trail_trace");

			if (joTrailTrace != null) {
				handleTrailTrace(features, joTrailTrace);
			}
		}

		{
			JSONObject joBeanieGenie = jsonFeatures.optJSONObject("beanie_genie");

			if (joBeanieGenie != null) {
				handleBeanieGenie(features, joBeanieGenie);
			}
		}

		{
			JSONArray jaTrailsFa = jsonFeatures.optJSONArray("trails_fa");

			if (jaTrailsFa != null) {
				handleTrailsFa(features, jaTrailsFa);
			}
		}

		{
			JSONObject joNotifications = jsonFeatures.optJSONObject("notifications");

			if (joNotifications != null) {
				handleNotifications(features, joNotifications);
			}
		}

		{
			JSONObject joIbeacon = jsonFeatures.optJSONObject("ibeacon");

			if (joIbeacon != null) {
				handleIbeacons(features, joIbeacon);
			}
		}

		{
			JSONObject joPhotoBooth = jsonFeatures.optJSONObject("photobooth");

			if (joPhotoBooth != null) {
				handlePhotobooth(features, joPhotoBooth);
			}
		}

		{
			JSONObject joDealsRedirect = jsonFeatures.optJSONObject("deals_redirection_to_website");

			if (joDealsRedirect != null) {
				handleDealsRedirect(features, joDealsRedirect);
			}
		}

		{
			JSONObject joVideoReport = jsonFeatures.optJSONObject("video_report");

			if (joVideoReport != null) {
				handleVideoReport(features, joVideoReport);
			}
		}

		{
			JSONObject joFbWallPosting = jsonFeatures.optJSONObject("facebook_wall_posting");

			if (joFbWallPosting != null) {
				handleFbWallPosting(features, joFbWallPosting);
			}
		}
	}

	/**
	 * optBoolean with no default gives false when "enabled" is missing or not a boolean (the
	 * strings "true" and "false" are also accepted). The same rule holds for every enabled flag
	 * below.
	 */
	private void handleStore(Features features, JSONObject jsonStore) {
		Features.Store store = new Features.Store();

		{
			boolean enabled = jsonStore.optBoolean("enabled");
			store.setEnabled(enabled);
		}

		{
			String url = optString("url", jsonStore, null);
			store.setUrl(url);
		}

		features.setStore(store);
	}

	private void handleExpressPath(Features features, JSONObject jsonExpressPath) {
		Features.ExpressPath expressPath = new Features.ExpressPath();

		{
			boolean enabled = jsonExpressPath.optBoolean("enabled");
			expressPath.setEnabled(enabled);
		}

		{
			String url = optString("url", jsonExpressPath, null);
			expressPath.setUrl(url);
		}

		features.setExpressPath(expressPath);
	}

	private void handleAppirater(Features features, JSONObject jsonAppirater) {
		Features.Appirater appirater = new Features.Appirater();

		{
			boolean enabled = jsonAppirater.optBoolean("enabled");
			appirater.setEnabled(enabled);
		}

		{
			String appId = optString("app_id", jsonAppirater, null);
			appirater.setAppId(appId);
		}

		features.setAppirater(appirater);
	}

	private void handleInstagram(Features features, JSONObject jsonInstagram) {
		Features.Instagram instagram = new Features.Instagram();

		{
			boolean enabled = jsonInstagram.optBoolean("enabled");
			instagram.setEnabled(enabled);
		}

		{
			String hashtag = optString("hashtag", jsonInstagram, null);
			instagram.setHashtag(hashtag);
		}

		{
			// count is kept as a string, not read as a number, so "20" and 20 both come through as
			// "20".
			String count = optString("count", jsonInstagram, null);
			instagram.setCount(count);
		}

		features.setInstagram(instagram);
	}

	/**
	 * The map tutorial has only an on/off flag.
	 */
	private void handleMapTutorial(Features features, JSONObject jsonMapTutorial) {
		Features.MapTutorial mapTutorial = new Features.MapTutorial();

		{
			boolean enabled = jsonMapTutorial.optBoolean("enabled");
			mapTutorial.setEnabled(enabled);
		}

		features.setMapTutorial(mapTutorial);
	}

	/**
	 * Besides the flag, keeps the phone number and message text; either is null when its key is
	 * missing.
	 */
	private void handleEmergencyCall(Features features, JSONObject jsonEmergencyCall) {
		Features.EmergencyCall emergencyCall = new Features.EmergencyCall();

		{
			boolean enabled = jsonEmergencyCall.optBoolean("enabled");
			emergencyCall.setEnabled(enabled);
		}

		{
			String phoneNumber = optString("phone_number", jsonEmergencyCall, null);
			emergencyCall.setPhoneNumber(phoneNumber);
		}

		{
			String message = optString("message", jsonEmergencyCall, null);
			emergencyCall.setMessage(message);
		}

		features.setEmergencyCall(emergencyCall);
	}

	private void handleTutorial(Features features, JSONObject jsonTutorial) {
		Features.Tutorial tutorial = new Features.Tutorial();

		{
			boolean enabled = jsonTutorial.optBoolean("enabled");
			tutorial.setEnabled(enabled);
		}

		{
			// A missing images array gives an empty list, not null. Each element is read through
			// JSONUtils.parseString, in array order.
			JSONArray jsonImages = jsonTutorial.optJSONArray("images");

			List<String> images = new ArrayList<String>();

			if (jsonImages != null) {
				for (int i = 0; i < jsonImages.length(); i++) {
					String value = JSONUtils.parseString(jsonImages, i);

					images.add(value);
				}
			}

			tutorial.setImages(images);
		}

		features.setTutorial(tutorial);
	}

	private void handleDirectory(Features features, JSONObject jsonDirectory) {
		Features.Directory directory = new Features.Directory();

		{
			boolean enabled = jsonDirectory.optBoolean("enabled");
			directory.setEnabled(enabled);
		}

		{
			String url = optString("url", jsonDirectory, null);
			directory.setUrl(url);
		}

		features.setDirectory(directory);
	}

	/**
	 * The key and type are spelled "chanel"; the JSON key must match that spelling exactly.
	 */
	private void handleYoutubeChanel(Features features, JSONObject joYoutubeChanel) {
		Features.YoutubeChanel chanel = new Features.YoutubeChanel();

		{
			boolean enabled = joYoutubeChanel.optBoolean("enabled");
			chanel.setEnabled(enabled);
		}

		{
			String url = optString("url", joYoutubeChanel, null);
			chanel.setUrl(url);
		}

		features.setYoutubeChanel(chanel);
	}

	/**
	 * Only the enabled flag is read for trail trace.
	 */
	private void handleTrailTrace(Features features, JSONObject joTrailTrace) {
		Features.TrailTrace trace = new Features.TrailTrace();

		{
			boolean enabled = joTrailTrace.optBoolean("enabled");
			trace.setEnabled(enabled);
		}

		features.setTrailTrace(trace);
	}

	/**
	 * Keeps the flag and a hashtag, the hashtag being null when absent.
	 */
	private void handleBeanieGenie(Features features, JSONObject joBeanieGenie) {
		Features.BeanieGenie beanie = new Features.BeanieGenie();

		{
			boolean enabled = joBeanieGenie.optBoolean("enabled");
			beanie.setEnabled(enabled);
		}

		{
			String hashtag = optString("hashtag", joBeanieGenie, null);
			beanie.setHashtag(hashtag);
		}

		features.setBeanieGenie(beanie);
	}

	/**
	 * Elements that are not objects are skipped, so the result can hold fewer entries than the
	 * array. For example [{"name":"A","fa":3}, 5, {"name":"B"}] yields two entries: A with 3 and B
	 * with 0.
	 */
	private void handleTrailsFa(Features features, JSONArray jaTrailsFa) {
		Features.TrailsFa trailsFa = new Features.TrailsFa();

		for (int i = 0; i < jaTrailsFa.length(); i++) {
			JSONObject joData = jaTrailsFa.optJSONObject(i);

			if (joData != null) {
				Features.TrailsFa.Data data = new Features.TrailsFa.Data();

				{
					data.name = optString("name", joData, null);
				}

				{
					// optLong gives 0 when "fa" is missing or not numeric.
					long fa = joData.optLong("fa");
					data.fa = fa;
				}
				// Entries are added to the list that the new TrailsFa holds, in array order.
				trailsFa.getData().add(data);
			}
		}

		features.setTrailsFa(trailsFa);
	}

	/**
	 * The notification, ibeacon, photobooth, deals redirect and video report handlers below all
	 * read the same pair: an enabled flag that is false when missing, and a url that is null when
	 * missing.
	 */
	private void handleNotifications(Features features, JSONObject joNotifications) {
		Features.Notifications notifications = new Features.Notifications();

		{
			boolean enabled = joNotifications.optBoolean("enabled");
			notifications.setEnabled(enabled);
		}

		{
			String url = optString("url", joNotifications, null);
			notifications.setUrl(url);
		}

		features.setNotifications(notifications);
	}

	private void handleIbeacons(Features features, JSONObject joIbeacon) {
		Features.Ibeacon ibeacon = new Features.Ibeacon();

		{
			boolean enabled = joIbeacon.optBoolean("enabled");
			ibeacon.setEnabled(enabled);
		}

		{
			String url = optString("url", joIbeacon, null);
			ibeacon.setUrl(url);
		}

		features.setIbeacon(ibeacon);
	}

	private void handlePhotobooth(Features features, JSONObject joPhotoBooth) {
		Features.PhotoBooth photoBooth = new Features.PhotoBooth();

		{
			boolean enabled = joPhotoBooth.optBoolean("enabled");
			photoBooth.setEnabled(enabled);
		}

		{
			String url = optString("url", joPhotoBooth, null);
			photoBooth.setUrl(url);
		}

		features.setPhotoBooth(photoBooth);
	}

	private void handleDealsRedirect(Features features, JSONObject joDealsRedirect) {
		Features.DealsRedirect dealsRedirect = new Features.DealsRedirect();

		{
			boolean enabled = joDealsRedirect.optBoolean("enabled");
			dealsRedirect.setEnabled(enabled);
		}

		{
			String url = optString("url", joDealsRedirect, null);
			dealsRedirect.setUrl(url);
		}

		features.setDealsRedirect(dealsRedirect);
	}

	private void handleVideoReport(Features features, JSONObject joVideoReport) {
		Features.VideoReport videoReport = new Features.VideoReport();

		{
			boolean enabled = joVideoReport.optBoolean("enabled");
			videoReport.setEnabled(enabled);
		}

		{
			String url = optString("url", joVideoReport, null);
			videoReport.setUrl(url);
		}

		features.setVideoReport(videoReport);
	}

	/**
	 * Facebook wall posting carries only the enabled flag.
	 */
	private void handleFbWallPosting(Features features, JSONObject joFbWallPosting) {
		Features.FacebookWallPosting facebookWallPosting = new Features.FacebookWallPosting();

		{
			boolean enabled = joFbWallPosting.optBoolean("enabled");
			facebookWallPosting.setEnabled(enabled);
		}

		features.setFacebookWallPosting(facebookWallPosting);
	}

	/**
	 * Edits the container's Colors in place; each color string is stored as given and is null when
	 * its key is missing.
	 */
	private void handleColors(JSONObject jsonColors) {
		Colors colors = container.getColors();

		{
			String accent = optString("accent", jsonColors, null);
			colors.setAccent(accent);
		}

		{
			String mapBackground = optString("map_background", jsonColors, null);
			colors.setMapBackground(mapBackground);
		}
	}
}
