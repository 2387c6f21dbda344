/*
 * Keeps one shared twitter4j client set up with the consumer key and secret that the profile holds
 * when the instance is first built. getInstance creates that instance on first use, and reset
 * drops the static reference so the next getInstance reads the credentials again. getRequestToken
 * starts OAuth with a callback URL. Once an access token is obtained, setTwitterFactory replaces
 * the client with one bound to it, and getTwitter returns whichever client is current.
 */
package com.ls.social.twitter;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterApp {
	public static final String SHARE_CHALLENGE_ACTIVITY_CALLBACK_URL = "oauth://com.Resort.ShareActivity.Twitter_Auth";
    public static final String TABS_ACTIVITY_CALLBACK_URL = "oauth://com.Resort.TabsActivity.Twitter_Auth";
    public static final String FEEDBACK_TABS_ACTIVITY_CALLBACK_URL = "oauth://com.Resort.FeedbackTabsActivity.Twitter_Auth";
    /**
     * Name of the query parameter that carries the OAuth verifier in the callback URI.
     */
    public static final String URL_PARAMETER_TWITTER_OAUTH_VERIFIER = "oauth_verifier";

    private static TwitterApp instance = null;

    private final String mTwitterConsumerKey;
    private final String mTwitterConsumerSecret;
    
    private RequestToken requestToken = null;
    private TwitterFactory twitterFactory = null;
    private Twitter twitter;

    /**
     * Credentials are read only here, so later profile changes reach the client only after reset
     * and a new getInstance.
     */
    private TwitterApp(){
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    	final com.ls.skiresort.domain.profile.Twitter twitterData = profileProxy.getTwitter();
    	mTwitterConsumerKey = twitterData.getConsumerKey();
        mTwitterConsumerSecret = twitterData.getConsumerSecret();
        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setOAuthConsumerKey(mTwitterConsumerKey);
        cb.setOAuthConsumerSecret(mTwitterConsumerSecret);
        final Configuration configuration = cb.build();
        twitterFactory = new TwitterFactory(configuration);
        twitter = twitterFactory.getInstance();
    }

    public static TwitterApp getInstance(){
        if(instance == null){
            instance = new TwitterApp();
        }
        return instance;
    }
    
    /**
     * Only the static reference is cleared; this object and any client already taken from it stay
     * usable.
     */
    public void reset() {
    	instance = null;
    }

    public TwitterFactory getTwitterFactory() {
        return twitterFactory;
    }
    
    /**
     * The new client keeps the factory's consumer key and secret and adds the user's token; the
     * unauthenticated client is dropped.
     */
    public void setTwitterFactory(AccessToken token) {
        twitter = twitterFactory.getInstance(token);
    }

    public Twitter getTwitter() {
        return twitter;
    }
    
    /**
     * A new token bound to the given callbackURL is requested on every call. On TwitterException
     * this returns null, and the next call tries again.
     */
    public RequestToken getRequestToken(String callbackURL) {
    	// Cleared first so that a failed request cannot hand back the token from an earlier call.
    	requestToken = null;
        try {
            requestToken = twitter.getOAuthRequestToken(callbackURL);
        } catch (TwitterException e) {
            e.printStackTrace();
        }

        return requestToken;
    }
}
