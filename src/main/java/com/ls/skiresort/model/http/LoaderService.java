/*
 * Runs a full data refresh on the IntentService worker thread when started through startLoading.
 * It checks connectivity, reloads the Facebook friend list if a user is logged in, then calls a
 * fixed sequence of TTApi loaders and pending-upload checks. Intents with any other action are
 * ignored.
 */
package com.ls.skiresort.model.http;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.NetworkHelper;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;

public class LoaderService extends IntentService {

	private static final String LOADER_SERVICE_THREAD = "loader-service-thread";
	private static final String LOAD_DATA = "load-data";
	private boolean mIsLoading = false;
		
	public static void startLoading(Context context) {
		Intent intent = new Intent(context, LoaderService.class);
		intent.setAction(LOAD_DATA);
		context.startService(intent);
	}
	
	public LoaderService() {
		super(LOADER_SERVICE_THREAD);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final String action = intent.getAction();
		if (LOAD_DATA.equals(action)) {
			loadData();
		}
	}

	private void loadData() {

		// Skips the refresh when offline or when mIsLoading is set; the flag is reset only after
		// the last step completes.
		if (NetworkHelper.isOnline(getBaseContext()) && !mIsLoading){
			mIsLoading = true;
		} else {
			return;
		}
	
		FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
		if (!facebookProxy.isUserEmpty()) {
			// Friend-list failures are only logged, so the TTApi steps still run.
			try {
				facebookProxy.loadFacebookFriendList();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		TTApi.checkPendingUnsubscribe();
		TTApi.loadAndSaveMapDetails();	
		TTApi.loadAndSaveReports();	
		TTApi.loadAndSaveChallenges();
		TTApi.loadAndSavePanoramas();

		// media
		TTApi.loadAndSavePhotos();
		TTApi.loadAndSaveVideos();

		TTApi.loadAndSaveRuns(0);
		TTApi.loadAndSaveCompletedChallenges();
		
		TTApi.handleOldRuns();
		
		// Pending user-specific items are checked only when a Facebook user is logged in, using
		// that user's id.
		if (!facebookProxy.isUserEmpty()) {
			long uid = facebookProxy.getFacebookUser().getId();
			TTApi.checkPendingRuns(uid);
			TTApi.checkPendingChallenges(uid);
			TTApi.checkPendingSportType(uid);
			TTApi.checkPendingPowder(uid);
			TTApi.checkPendingTrackSettings(uid);
		}
		
		TTApi.checkPendingOutsideLocations();
		TTApi.loadAndSavePowder();
		TTApi.loadAndSaveTrackSettings();
		TTApi.loadAndSavePhotobooth();
		
		mIsLoading = false;
	}

}
