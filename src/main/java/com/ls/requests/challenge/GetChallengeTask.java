/*
 * Runs TTApi.loadAndSaveChallenges on the AsyncTask background thread and returns no result.
 */
package com.ls.requests.challenge;

import android.os.AsyncTask;

import com.ls.skiresort.model.http.TTApi;

public class GetChallengeTask extends AsyncTask<Void, Void, Void> {

	@Override
	protected Void doInBackground(Void... params) {
		TTApi.loadAndSaveChallenges();
		return null;
	}

}
