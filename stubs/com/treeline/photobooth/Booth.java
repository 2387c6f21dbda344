/*
 * Stand-in for the photobooth library's Booth (com.treeline.photobooth), the settings the host
 * app hands to the photobooth: where shared photos are served from, the user, the find-me image
 * and the tags of the photos. The photobooth itself is not part of this build.
 */
package com.treeline.photobooth;

public final class Booth {

    private static final Booth INSTANCE = new Booth();

    private String fileProviderAuthority;
    private String userId;
    private String findMeImageUrl;
    private String[] tags = new String[0];

    private Booth() {
    }

    public static Booth getInstance() {
        return INSTANCE;
    }

    public void setFileProviderAuthority(String theAuthority) {
        fileProviderAuthority = theAuthority;
    }

    public void setUserId(String theUserId) {
        userId = theUserId;
    }

    public void setFindMeImageUrl(String theUrl) {
        findMeImageUrl = theUrl;
    }

    public void setTags(String[] theTags) {
        tags = theTags;
    }
}
