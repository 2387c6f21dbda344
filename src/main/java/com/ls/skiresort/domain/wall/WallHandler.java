/*
 * Fetches posts from Twitter and Facebook as JSON strings, parses each entry into a WallVO tagged
 * with its network, and returns one list per network. For Twitter it also keeps the app's own
 * latest tweet visible. While parsing, handleRootTweet marks that tweet as received when its text
 * appears in the feed. Afterwards getTwitterWallPost either appends the stored copy or clears the
 * stored tweet state through ProfileProxy.
 */
package com.ls.skiresort.domain.wall;

import com.ls.json.JsonHelper;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.wall.WallElements.Facebook;
import com.ls.skiresort.domain.wall.WallElements.Twitter;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.twitter.TwitterUtils;
import com.ls.utils.DateHelper;
import com.ls.utils.TextUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallHandler {

	public static final int CONNECTION_TIME_OUT = 5 * 1000;
	/**
	 * Both patterns use Locale.US so English day and month names parse on any device locale; Z
	 * accepts a numeric offset such as +0000.
	 */
	static final SimpleDateFormat fbSDFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	public static final SimpleDateFormat twitterSDFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    /**
     * 30 seconds to wait for a new post from a twitter.
     */
    private static final int TIME_TO_RECEIVE_POST_FROM_TWITTER = 30 * 1000;

	static {
		twitterSDFormat.setLenient(true);
	}

    /**
     * Any JSON or network failure propagates to the caller. handleRootTweet runs for every tweet
     * before the check below, so a received flag it sets already decides whether the stored copy
     * is appended.
     */
    public static List<WallVO> getTwitterWallPost() throws JSONException, IOException {

        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        List<WallVO> twitterWallList = new ArrayList<WallVO>();

		String strResponse = TwitterUtils.getPost();

		JSONObject jObj = new JSONObject(strResponse);
		JSONArray jArray = jObj.getJSONArray(Twitter.STATUSES);

		for (int i = 0; i < jArray.length(); i++) {

            WallVO wall = new WallVO();
            JSONObject tweet = jArray.getJSONObject(i);

            handleRootTweet(tweet, wall, profileProxy);
            wall.setSocial(WallVO.TWITTER);
            twitterWallList.add(wall);
		}

        // Example: a tweet stored at time 100000 that never showed up in the feed is appended
        // while the timer is below 130000. From 130000 on, or once the feed contained it, the else
        // branch clears the stored text and time and the posted flag.
        if (profileProxy.isNewTweetPosted() &&
                !profileProxy.isTwitterLastTweetReceived() &&
                //while the user's own tweet has not come back from Twitter within 30 seconds,
                //the locally stored copy is shown on the wall instead.
                (profileProxy.getTwitterLastTweetTime() + TIME_TO_RECEIVE_POST_FROM_TWITTER) > CentralTimer.currentTimeMillis()) {

            twitterWallList.add(profileProxy.getTwitterLastPublishedTweet());

        } else {
            profileProxy.setTwitterLastTweet("");
            profileProxy.setTwitterLastTweetTime(0L);
            profileProxy.setNewTweetPosted(false);
        }

        return twitterWallList;
	}

	public static List<WallVO> getFacebookWallPost() throws JSONException, IOException {
		List<WallVO> facebookWallList = new ArrayList<WallVO>();

		String responseStr = FacebookHelper.getWallPosts();

		JSONObject jObj = new JSONObject(responseStr);
		JSONArray jArray = jObj.getJSONArray(Facebook.DATA);

		for (int i = 0; i < jArray.length(); i++) {
			JSONObject jArrayObject = jArray.getJSONObject(i);
			// FROM is read with getJSONObject, so a post without it throws JSONException and
			// aborts the whole list.
			String message = JsonHelper.getValue(jArrayObject, Facebook.MESSAGE);
			JSONObject jFromObject = jArrayObject.getJSONObject(Facebook.FROM);
			String name = JsonHelper.getValue(jFromObject, Facebook.NAME);
			String id = JsonHelper.getValue(jFromObject, Facebook.ID);
            // The sender id is converted once and reused for userId and for the profile picture
            // address, which is built from the Graph host and that id.
            Long idValue = TextUtil.getLong(id);
			String dateString = JsonHelper.getValue(jArrayObject, Facebook.CREATED_TIME);
			Date date = DateHelper.parseDate(fbSDFormat, dateString);

            WallVO wall = new WallVO();
			wall.setMessage(message);
			wall.setName(name);
			wall.setSocial(WallVO.FACEBOOK);
			wall.setDate(date);
            wall.setUserId(idValue);
            wall.setImageUrl("http://graph.facebook.com/" + idValue + "/picture?type=large");
			facebookWallList.add(wall);
		}

		return facebookWallList;
	}

    private static void handleRootTweet(JSONObject theJSONObject, WallVO theWallVO,
                                                    ProfileProxy profileProxy) throws JSONException {

        String message;
        // For a retweet the text comes from the embedded original status, while the date still
        // comes from the outer tweet.
        JSONObject retweet = theJSONObject.optJSONObject(Twitter.RETWEETED_STATUS);
        if (retweet != null) {
            message = retweet.optString(Twitter.TEXT, "");
        } else {
            message = theJSONObject.optString(Twitter.TEXT, "");
        }

        String dateString = theJSONObject.optString(Twitter.CREATED_AT, "");
        Date date = DateHelper.parseDate(twitterSDFormat, dateString);

        if (profileProxy.isNewTweetPosted() &&  //if an application posted a tweet
                !profileProxy.isTwitterLastTweetReceived() &&  //and it has not been received yet
                message != null &&
                message.equalsIgnoreCase(profileProxy.getTwitterLastTweet())) {  //and it is its tweet

            profileProxy.setTwitterLastTweetReceived(true);  //set the flag that it was received
        }

        theWallVO.setMessage(message);
        theWallVO.setDate(date);

        JSONObject userJSONObject = theJSONObject.getJSONObject(Twitter.USER);
        handleTwitterUser(userJSONObject, theWallVO);
    }

    private static void handleTwitterUser(JSONObject theJSONObject, WallVO theWallVO) {

        // optLong yields 0 and optString an empty string when a key is missing, so a partial user
        // object still fills the WallVO.
        Long userId = theJSONObject.optLong(Twitter.ID);
        String name = theJSONObject.optString(Twitter.NAME, "");
        // Removes every _normal occurrence, Twitter's size suffix, from the profile image URL.
        String imageUrl = theJSONObject.optString(Twitter.PROFILE_IMAGE_URL, "").replace("_normal", "");

        theWallVO.setUserId(userId);
        theWallVO.setName(name);
        theWallVO.setImageUrl(imageUrl);
    }

}
