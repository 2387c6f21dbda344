/*
 * Hosts the report screen. It adds a ReportFragment to the holder, styles the toolbar, and offers
 * a video report menu item whose visibility is decided in the background from the profile's video
 * report feature. Choosing the item builds the video URL from a format template and the selected
 * map. YouTube links then play in the standalone YouTube player and other links in
 * VideoPlayerActivity. Time on the screen is logged to Flurry as a timed event started in onStart
 * and ended in onStop.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.fragments.ReportFragment;
import com.ls.utils.DialogHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.utils.YoutubeErrorDialog;

public class ReportActivity extends ParentActivity {

    /**
     * Request code handed to the YouTube error dialog when the API service is unavailable.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;

    /**
     * Used as the event name both to start and to end the timed Flurry event, so the two calls
     * must keep the same string.
     */
    private static final String FLURRY_TAG = "User is on reports screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_report);

        initToolbar();
        initFragment();
    }

    public void initToolbar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(proxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        getSupportActionBar().setTitle(getString(R.string.Report));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.report_video_menu, menu);
        // The item is inflated first and shown or hidden only once the background lookup finishes,
        // since the task keeps the menu reference.
        runMenuVisibilityTask(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

            case R.id.action_reportvideo:
                openResortReport();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.logEvent(FLURRY_TAG, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent(FLURRY_TAG);
    }

    /**
     * Reads the video report URL off the main thread. Back on the main thread, it hides the item
     * when the URL is null or empty, for example when the feature is missing or disabled, and
     * shows it otherwise.
     */
    private void  runMenuVisibilityTask(final Menu menu) {
        AsyncTask<Void, Void, String> visiblityTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
                String url = "";

                final Features features = profileProxy.getFeatures();
                final Features.VideoReport vReport = features.getVideoReport();
                if (vReport !=null && vReport.isEnabled()) {
                    url = vReport.getUrl();
                }

                return url;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null || result.length() == 0) {
                    menu.findItem(R.id.action_reportvideo).setVisible(false);
                } else {
                    menu.findItem(R.id.action_reportvideo).setVisible(true);
                }
            }
        };

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            visiblityTask.execute();
        }
        else {
            visiblityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void initFragment() {
        // The fragment is added, not replaced, and stored in the inherited currentFragment field.
        Fragment fragment = new ReportFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragmentHolder, fragment).commit();
        currentFragment = fragment;
    }

    private void openResortReport() {
        // Without a connection only a toast is shown and nothing is opened.
        if(!NetworkHelper.isOnline(getBaseContext())){
            PopUpHelper.showToast(getBaseContext(), R.string.internet_not_found);
        } else {
            final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            final MapDataProxy mapDataProxy = Model.INSTANCE.getMapDataProxy();

            Intent intent = new Intent(this, VideoPlayerActivity.class);

            final Features features = profileProxy.getFeatures();
            final Features.VideoReport vReport = features.getVideoReport();
            String url = "";
            if (vReport !=null) {
                // The feature URL is a format template filled with the report sub-category of the
                // currently selected map. A missing feature leaves the URL empty, which leads to
                // the error toast below.
                url = String.format(vReport.getUrl(), ResortMapProxy.getReportPalSubCat(mapDataProxy.getSelectedMapId()));
            }

            if (url==null || (url.length() <= 0)) {
                Toast.makeText(this, getString(R.string.Error_occurred_please_try_again_later), Toast.LENGTH_LONG).show();
            } else {
                //Check is youtube video or not
                Uri videUri = Uri.parse(url);
                String authority = videUri.getAuthority();
                if (!"www.youtube.com".equals(authority)) {
                    intent.putExtra("video URL", url);
                    startActivity(intent);
                } else {
                    YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(this);

                    Profile profile = profileProxy.getProfile();
                    // The v parameter takes precedence over list. A link carrying both opens just
                    // the single video, and one with neither shows the error toast.
                    String videoId = videUri.getQueryParameter("v");
                    String playListId = videUri.getQueryParameter("list");

                    if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                        if (videoId != null) {
                            intent = YouTubeStandalonePlayer.createVideoIntent(this, profile.getGoogleApiKey(), videoId);
                            startActivity(intent);
                        } else if (playListId != null) {
                            intent = YouTubeStandalonePlayer.createPlaylistIntent(this, profile.getGoogleApiKey(), playListId);
                            startActivity(intent);
                        } else {
                            Toast.makeText(this, getString(R.string.Error_occurred_please_try_again_later), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Create a fragment and show it modally
                        YoutubeErrorDialog youtubeErrorDialog = YoutubeErrorDialog.newInstance(result, YOUTUBE_REQUEST_CODE);
                        DialogHelper.showAllowStateLoss(this, null, youtubeErrorDialog);
                    }
                }
            }
        }
    }

}
