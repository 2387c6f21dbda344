/*
 * Holds a hashtag and a consumer key and secret, and formats the hashtag for display or for a
 * request.
 */
package com.ls.skiresort.domain.profile;

import com.ls.logger.L;

public class Twitter {

    /**
     * Separator inside the stored hashtag that getHashtag turns into a space.
     */
    public static final String TARGET = ";OR";

    private String hashtag;
    private String consumerKey;
    private String consumerSecret;

    public Twitter() {

    }

    public String getHashtag() {
        // A null hashtag is logged and yields just " #"; for "ski;ORsnow" the result is " #ski
        // snow".
        String result = " #";
        if (hashtag == null) {
            L.e("Twitter hashtag is null! Check your Profile settings.");
        } else if (hashtag.contains(TARGET)) {
            result += hashtag.replaceAll(TARGET, " ");
        } else {
            result += hashtag;
        }
        return result;
    }

    public String getHashtagForRequest() {
        if (hashtag == null) {
            L.e("Twitter hashtag is null! Check your Profile settings.");
        }
        // After logging, a null hashtag yields "#null", because string concatenation renders null
        // that way.
        return "#" + hashtag;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }

    public void setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
    }
}
