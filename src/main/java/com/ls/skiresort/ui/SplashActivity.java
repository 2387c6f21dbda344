/*
 * Runs the startup load behind a splash message and then opens the main screen. When online it
 * first subscribes to the Parse broadcast channel and starts the loader from that callback,
 * whatever its outcome; offline it starts the loader at once. The loader, on a background thread,
 * fills the profile, directory and map data from local sources when they are not yet marked
 * loaded, then, if online, refreshes them from the server, doing a full download on the first run
 * and handing later refreshes to LoaderService. Status text is posted to the view because it is
 * changed from the background thread.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.model.http.LoaderService;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.parser.LocalParser;
import com.ls.utils.NetworkHelper;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.util.List;

/**
 * First application screen.
 * Load base application data such as profile, user directory and notification at least.
 */
public class SplashActivity extends RawActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_splash);

        if (NetworkHelper.isOnline(getBaseContext())) {
		    subscribeParse();
		} else {
			new Loader().execute();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels pending OkHttp-wrapper requests tagged "ALL" when the splash screen is
		// destroyed.
		RequestManager.client().cancel("ALL");
		super.onDestroy();
	}

    /**
     * Subscribes to the Parse broadcast channel, then starts loading data.
     */
    private void subscribeParse() {
        // The loader starts inside the callback, after the subscription either succeeds or fails,
        // so a push failure never blocks startup.
        ParsePush.subscribeInBackground("", new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    Log.d("com.parse.push", "successfully subscribed to the broadcast channel.");
                } else {
                    Log.e("com.parse.push", "failed to subscribe for push", e);
                }

                new Loader().execute();
            }
        });
    }

    private class Loader extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			changeMessage(getString(R.string.Loading_data));
		}
        @Override
        protected Void doInBackground(Void... params) {
            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            LocalParser parser = new LocalParser(getBaseContext());
            //Reset the profile on app update so it is parsed again
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                // A higher installed version code than the stored one clears the profile's
                // last-modified value and loaded flag so it is parsed again; for example stored 41
                // and installed 42 trigger the reset, and 42 is then stored.
                int verCode = pInfo.versionCode;
                if (verCode > AppPref.getVersionCode(App.getContext())) {
                    profileProxy.setProfileLastModified("");
                    profileProxy.setProfileLoaded(false);
                    AppPref.setVersionCode(App.getContext(), verCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Each local parse runs only while its loaded flag is false; the flag is set after
            // saving so later starts skip it.
            if (!profileProxy.isProfileLoaded()) {
                profileProxy.save(parser.parseProfile());
                // The check-in config is rebuilt right after the new profile is saved so it reads
                // the fresh values.
                Model.INSTANCE.reinitCheckInConfig();
                profileProxy.setProfileLoaded(true);
            }
            if (!profileProxy.isDirectoryLoaded()) {
                List<Department> departments = parser.parseDirectory();
                profileProxy.saveDepartments(departments);
                profileProxy.setDirectoryLoaded(true);
            }
            //Check DataBase map details - if it isn't loaded then create structures in DB
            if (!AppPref.isPlistLoaded(App.getContext())) {
                changeMessage(getString(R.string.loading_map_details));

                // MapDataLoader's doInBackground is called directly, so it runs synchronously on
                // this loader thread before map details are parsed.
                MapDataLoader mapDataLoader = new MapDataLoader();
                mapDataLoader.doInBackground();


                ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
                List<String> existedMapIds = profileProxy.getAllExistedMapIds();
                // Lift and trail data is cleared first, then each known map id is parsed from
                // local data and stored, with filter defaults reset after every map.
                resortMapProxy.clearLiftsTrails();
                for (String mapId: existedMapIds) {
                    ResortMap map = parser.parseMapDetails(mapId);
                    resortMapProxy.update(mapId, map);
                    Model.INSTANCE.getMapFilterProxy().setDefaultFilterValues();
                }
            }

            //refresh data from server
            if (NetworkHelper.isOnline(getBaseContext())) {
                TTApi.loadAndSaveProfile();
                TTApi.loadAndSaveDirectory();
                TTApi.loadAndSaveNotifications();
                TTApi.loadAndSaveBeacons();
                TTApi.loadAndSaveDeals();
                TTApi.submitNotAuthorizedUserDeviceToken(getBaseContext());
                // While the initial-loading preference is set, every data set is fetched here in
                // sequence and the flag is then cleared; afterwards only the common refresh runs
                // here and LoaderService handles the rest.
                if (AppPref.isInitialLoading(getBaseContext())) {
                    changeMessage(getString(R.string.Initial_loading));
                    TTApi.loadAndSaveChallenges();
                    TTApi.loadAndSaveMapDetails();
                    TTApi.loadAndSaveReports();
                    TTApi.loadAndSavePhotos();
                    TTApi.loadAndSaveCameras();
                    TTApi.loadAndSaveVideos();
                    TTApi.loadAndSavePanoramas();
                    TTApi.loadAndSaveEvents();
                    TTApi.loadAndSaveRuns(0);
                    TTApi.handleOldRuns();
                    TTApi.loadAndSavePowder();
                    TTApi.loadAndSaveTrackSettings();
                    TTApi.loadAndSavePhotobooth();

                    AppPref.setInitialLoading(getBaseContext(), false);
                } else {
                    LoaderService.startLoading(getBaseContext());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Reached after all loading and refresh steps finish, since each runs synchronously in
            // doInBackground.
            startMainActivity();
        }
    }

	private void startMainActivity() {
		// Avoids opening the main screen if the splash is already closing.
		if (!isFinishing()) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}
    }

	private void changeMessage(final String msg) {
        final TextView txtLoading = (TextView)findViewById(R.id.txtLoading);
		// Posting to the view lets background-thread callers update the text on the UI thread.
		txtLoading.post(new Runnable() {

			@Override
			public void run() {
				txtLoading.setText(msg);
			}
		});
	}
}
