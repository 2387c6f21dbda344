/*
 * Stand-in for the YouTube Android Player API's YouTubeStandalonePlayer: intents that open a
 * video or a playlist in the YouTube app.
 */
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    private YouTubeStandalonePlayer() {
    }

    public static Intent createVideoIntent(Activity theActivity, String theDeveloperKey, String theVideoId) {
        return youTubeIntent(Uri.parse("https://www.youtube.com/watch?v=" + theVideoId));
    }

    public static Intent createPlaylistIntent(Activity theActivity, String theDeveloperKey, String thePlaylistId) {
        return youTubeIntent(Uri.parse("https://www.youtube.com/playlist?list=" + thePlaylistId));
    }

    private static Intent youTubeIntent(Uri theUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, theUri);
        intent.setPackage(YouTubeApiServiceUtil.YOUTUBE_PACKAGE);
        return intent;
    }
}
