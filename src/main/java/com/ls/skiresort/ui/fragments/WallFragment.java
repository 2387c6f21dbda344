/*
 * Wall tab that shows cached wall posts from the WallProxy in a list. A header above the list
 * holds a message box, a characters-left counter and Facebook and Twitter logout buttons. Sending
 * a message checks the connection and the text, then opens a chooser dialog that routes to
 * Facebook page posting or to Twitter. Twitter uses a stored OAuth token or starts a browser
 * login, and the static isStartedTwitterAuth flag lets onResume finish that login when the app
 * comes back. A successful post or pull-to-refresh reloads Facebook and Twitter posts on a
 * background thread, sorts and saves them, then pushes them into the adapter. Facebook logout can
 * also wipe pending uploads and locally stored user data.
 */
package com.ls.skiresort.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.profile.PowderProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.UserDao;
import com.ls.skiresort.domain.settings.TrackSettingsProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceProxy;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.wall.WallHandler;
import com.ls.skiresort.domain.wall.WallProxy;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.WallAdapter;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.skiresort.ui.dialogs.WallSocialDialog;
import com.ls.skiresort.ui.utils.SwipeRefresher;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.social.facebook.UserAboutVO;
import com.ls.social.twitter.TwitterApp;
import com.ls.utils.KeyBoardUtils;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class WallFragment extends TabFragment implements View.OnClickListener, SocialDialog.Interface {

	public static final String TAG = "com.ls.skiresort.ui.fragments.WallFragment";

	/**
	 * Set just before the browser login page opens, and read and reset in onResume to finish the
	 * login. Because it is static, it belongs to the class rather than to one fragment instance.
	 */
	public static boolean isStartedTwitterAuth = false;

	/**
	 * Configured post length minus the profile's Twitter hashtag length, so the tweet still fits
	 * once the hashtag is appended; for example, 140 minus a 5-character hashtag gives 135.
	 * initView sets it before initEditMessage and getWallHeader read it.
	 */
	private int mMaxMessageLengh = 0;
	/**
	 * Callback URI prefix taken from the arguments. It is passed when requesting Twitter tokens
	 * and compared against the URI that comes back.
	 */
	private String mTwitterCallback;
	/**
	 * Non-null while the chooser dialog is shown. showChooseSocialDialog refuses to open a second
	 * one, and hideDialog resets it.
	 */
	private SocialDialog mSocialDialog = null;
	/**
	 * Posts currently shown; it starts as the cached items and is replaced after each refresh.
	 * onTabOpen only refreshes while it is empty.
	 */
	private List<WallVO> mWallPosts = new ArrayList<WallVO>();
	/**
	 * Header inflated in getWallHeader. The button-visibility setters and the counter watcher look
	 * views up in it, so it must exist before they run.
	 */
	private View wallHeader;

	/**
	 * Receives forwarded activity results so the Facebook login flow started in initFacebook can
	 * complete.
	 */
	private CallbackManager callbackManager;

	/**
	 * Stores the Twitter callback in the arguments bundle; onActivityCreated reads it back under
	 * the same key.
	 */
	public static WallFragment getInstance(String twitterCallback) {
		WallFragment wallFragment = new WallFragment();
		Bundle bundle = new Bundle();
		bundle.putString("twitterCallback", twitterCallback);
		wallFragment.setArguments(bundle);
		return wallFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
	}

	@Override
	public String onCreateTabTitle(Context theContext) {
		return theContext.getString(R.string.WALL);
	}

	@Override
	public View onCreateRootView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_view_wall, container, false);
		return rootView;
	}

	@Override
	public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	public SwipeRefresher onCreateSwipeRefresher(View rootView) {
		SwipeRefresher swipeRefresher = new SwipeRefresher((SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer),
				(SwipeRefreshLayout) rootView.findViewById(R.id.emptyViewContainer), this);
		swipeRefresher.initSwipeOptions();
		return swipeRefresher;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null)
			mTwitterCallback = arguments.getString("twitterCallback");
		// initView needs getView(), which already exists by onActivityCreated.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the browser login: finish it using the intent data, then clear the flag
		// so it runs only once.
		if (isStartedTwitterAuth){
			handleAuthentication();
			isStartedTwitterAuth = false;
		}
		// A pending wall-refresh flag forces a reload on resume; offline, a message is shown
		// instead of refreshing.
		if(PullSettings.needRefreshWallScreen()){
			if (!NetworkHelper.isOnline(getActivity())) {
				showNoInternetMessage();
			} else {
				showSwipeProgress();
				onRefresh();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		KeyBoardUtils.hideKeyboard(getActivity().findViewById(R.id.editMsg));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded first so Facebook login callbacks run. For request code 5555, the stored
		// message is posted only if publish_actions was granted.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5555) {
			if (FacebookUtils.hasPermissions("publish_actions")) {
				postFacebookMessage();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btnFb:
				// Starts a background check of pending uploads. The logout alert is shown right
				// away and does not wait for it.
				checkPendingData();
				showLogoutAlert();
				break;
			case R.id.btnTwit:
				twitterLogOut();
				break;
			case R.id.btnSend:
				postMessage();
				break;
		}
	}

	/**
	 * True if any of the five kinds of pending data exists: challenges, sport type user, powder,
	 * track settings or runs to upload.
	 */
	private boolean hasPendingData() {
		boolean hasPendingChallenges = !ChallengesProxy.getPendingChallenges().isEmpty();
		boolean hasPendingSportType = !TextUtils.isEmpty(AppPref.getPendingUser(App.getContext()));
		boolean hasPendingPowder = AppPref.getPendingPowder(App.getContext());
		boolean hasPendingTrackSettings = AppPref.getPendingTrackSettings(App.getContext());
		boolean hasPendingRuns = !Model.INSTANCE.getTraceProxy().getRunsToUpload().isEmpty();
		return hasPendingChallenges || hasPendingSportType || hasPendingPowder || hasPendingTrackSettings || hasPendingRuns;
	}

	/**
	 * Clear wipes pending and stored data and then logs out; Keep only logs out. Either choice
	 * ends with facebookLogOut.
	 */
	private void showLogoutAlert() {
		new AlertDialog.Builder(getActivity())
				.setTitle(getActivity().getString(R.string.logout))
				.setMessage(getActivity().getString(R.string.what_would_you_like_to_do))
				.setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Pending data is cleared first, while the runs to upload are still
						// listed, before clearStoredData removes all runs.
						clearAllPendingData();
						clearStoredData();
						facebookLogOut();
					}
				})
				.setNegativeButton(R.string.keep, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						facebookLogOut();
					}
				})
				.show();
	}

	private void checkPendingData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
				if (hasPendingData() && NetworkHelper.isOnline(App.getContext())) {
					long facebookId = facebookProxy.getFacebookUser().getId();
					TTApi.checkPendingRuns(facebookId);
					TTApi.checkPendingChallenges(facebookId);
					TTApi.checkPendingSportType(facebookId);
					TTApi.checkPendingPowder(facebookId);
					TTApi.checkPendingTrackSettings(facebookId);
				}
				return null;
			}
		}.execute();
	}

	private void clearAllPendingData() {
		TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
		TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();

		// The same pending list is deleted from the trace store and then passed to
		// modifyTracksValues, so track values are adjusted for exactly those runs.
		List<RunVO> pendingRuns = traceProxy.getRunsToUpload();
		traceProxy.deletePendingRuns(pendingRuns);
		trackProxy.modifyTracksValues(pendingRuns);
		traceProxy.flushRunsBuffer();
		ChallengesProxy.clearBufferedChallenges();
		AppPref.clearPendingUser(App.getContext());
		traceProxy.setRunsLastModified("");
		ChallengesProxy.setChallengesLastModified("");
		AppPref.setPendingPowder(App.getContext(), false);
		AppPref.setPendingTrackSettings(App.getContext(), false);
		new UserDao().deleteAllSafe();
	}

	/**
	 * Removes locally kept tracks, runs, track settings and powder, the profile's last-modified
	 * stamps, completed challenges and non-beacon notifications, then marks the user as not
	 * registered.
	 */
	private void clearStoredData() {
		TraceProxy traceProxy = Model.INSTANCE.getTraceProxy();
		TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		TrackSettingsProxy trackSettingsProxy = Model.INSTANCE.getTrackSettingsProxy();
		PowderProxy powderProxy = Model.INSTANCE.getPowderProxy();

		trackProxy.clearTracks();
		traceProxy.setRunsLastModified("");
		traceProxy.clearRuns();
		trackSettingsProxy.clearSettings();
		powderProxy.clearPowder();
		profileProxy.clearPowderLastModified();
		profileProxy.clearTrackSettingsLastModify();
		profileProxy.clearNotificationsLastModified();
		ChallengesProxy.setChallengesLastModified("");
		ChallengesProxy.clearCompletedChallenges();
		EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
		eventsProxy.clearNotBeaconNotifications();
		AppPref.setUserRegistered(App.getContext(), false);
	}

	@Override
	public void onChooseSocial(int whichButton) {
		// Button 1 means Facebook and 2 means Twitter; any other value just closes the dialog. The
		// dialog is always hidden afterwards.
		if (whichButton == 1) {
			initFacebook();
		} else if (whichButton == 2) {
			postTwitterMessage();
		}
		hideDialog();
	}

	@Override
	public void onHandleDialogCancel() {
		hideDialog();
	}

	/**
	 * Order matters: the length limit is computed first because the edit filter and header counter
	 * use it. The list starts with the WallProxy's cached items.
	 */
	void initView() {
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		mMaxMessageLengh = getResources().getInteger(R.integer.wal_post_message_length)
							- profileProxy.getTwitter().getHashtag().length();

		View view = getView();
		View btnSend = (View) view.findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);

		View sendBg = (View) view.findViewById(R.id.txtSendBg);
		int ascentColor = profileProxy.getAscentColor();
		sendBg.setBackgroundColor(ascentColor);

		initEditMessage(view);

		ListView wallList = (ListView) view.findViewById(R.id.pullRefreshListWall);
		mWallPosts = Model.INSTANCE.getWallProxy().getWallItems();
		WallAdapter wallAdapter = new WallAdapter(view.getContext(), mWallPosts);
		setEmptyView(wallList);
		// The header is added before setAdapter, so ListView wraps the WallAdapter in a
		// HeaderViewListAdapter; onRefreshSuccess unwraps it to update the data.
		wallList.addHeaderView(getWallHeader(view));
		wallList.setAdapter(wallAdapter);
	}
	
	@Override
	public void onTabOpen() {
		// Loads only when a refresh is due and nothing is shown yet; offline, a toast replaces the
		// refresh.
		if (needToRefresh() && mWallPosts.size() == 0){
			if (!NetworkHelper.isOnline(getActivity())) {
				PopUpHelper.showToast(getActivity().getBaseContext(),
						R.string.internet_not_found);
			} else {
				showSwipeProgress();
				onRefresh();
			}
		}
	}

	@Override
	void onRefreshSuccess() {
		// An automatic refresh clears the wall-refresh flag so onResume does not reload again; a
		// manual pull leaves it unchanged.
		if (!isManualRefresh()){
			PullSettings.setWallScreen(false);
		}
		new AsyncTask<Void, Void, List<WallVO>>() {
			@Override
			protected List<WallVO> doInBackground(Void... params) {
				// Network fetching and saving run off the UI thread.
				return updateWallPost();
			}
			@Override
			protected void onPostExecute(List<WallVO> result) {
				// The fragment may have been detached while loading, so UI work is skipped then.
				if (getActivity() != null) {
					hideSwipeProgress();
					mWallPosts = result;
					// An empty result keeps whatever the adapter already shows and only reports
					// the failure.
					if (result != null && !result.isEmpty()) {
						ListView wallList = (ListView) getActivity().findViewById(R.id.pullRefreshListWall);
						WallAdapter adapter = (WallAdapter) ((HeaderViewListAdapter) wallList.getAdapter()).getWrappedAdapter();
						adapter.setData(result);
						adapter.notifyDataSetChanged();
					} else {
						PopUpHelper.showToast(getActivity(),
								getString(R.string.could_not_load_data_please_try_again_later));
					}
				}
			}
		}.execute();
	}

	/**
	 * Each source is fetched separately, so a failure in one is logged and the other's posts are
	 * still kept. For example, an IOException from Facebook leaves only the Twitter posts. The
	 * merged list is sorted by WallVO's natural order and saved even when it is empty.
	 */
	private List<WallVO> updateWallPost() {
		List<WallVO> result = new ArrayList<>();
		try {
			result.addAll(WallHandler.getFacebookWallPost());
		} catch (JSONException e) {
			L.e(e.getMessage());
		} catch (IOException e) {
			L.e(e.getMessage());
		}
		try {
			result.addAll(WallHandler.getTwitterWallPost());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		WallProxy wallProxy = Model.INSTANCE.getWallProxy();
		Collections.sort(result);
		wallProxy.save(result);
		return result;
	}

	private void initFacebook() {
		// With an open session the post goes out at once. Otherwise only login is started; the
		// status callback does nothing, and posting then happens from onActivityResult for request
		// code 5555.
		if (FacebookUtils.isSessionOpen()) {
			postFacebookMessage();
		} else {
			Model.INSTANCE.getFacebookProxy().login(getActivity(), callbackManager, mStatusCallback);
		}
	}

	private void postTwitterMessage() {
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		String oAuthToken = profileProxy.getTwitterOAuthToken();
		// A null or empty stored token means no Twitter login yet, so the browser authentication
		// flow runs instead of posting.
		if (oAuthToken == null || oAuthToken.length() == 0) {
			new TwitterAuthenticateTask().execute();

		} else {
			new TwitterPostTweetTask().execute();
		}
	}

	/**
	 * The trimmed text is read on the UI thread before the request runs. It is published to the
	 * profile's Facebook page id, and the callback switches back to the UI thread.
	 */
	private void postFacebookMessage() {
		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		final FragmentActivity activity = getActivity();
		final EditText editMsg = (EditText) activity.findViewById(R.id.editMsg);
		final String post = editMsg.getText().toString().trim();

		// Refreshes the Facebook button, since a login may have just happened.
		setFacebookButtonVisibility();
		FacebookSessionHelper.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", post);
				FacebookUtils.publishFacebookPost(activity, params, "" + profileProxy.getFacebook().getPageId(),
						new GraphRequest.Callback() {

					@Override
					public void onCompleted(final GraphResponse response) {
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// The request can finish after the fragment is detached; nothing
								// is touched then.
								if (getActivity() == null) {
									return;
								}
								// A null response is treated like success. Only an explicit error
								// keeps the text and shows a failure toast.
								if (response != null) {
									FacebookRequestError error = response.getError();
									if (error != null) {
										String message = getString(R.string.failed);
										PopUpHelper.showToast(getActivity(), message);
										L.i(error.getErrorMessage());
										return;
									}
								}
								// On success the wall is reloaded so the new post appears, and the
								// box is cleared.
								showSwipeProgress();
								onRefresh();
								editMsg.setText("");
							}
						});
					}
				});
			}
		});
	}

    /**
     * Caps input at mMaxMessageLengh and keeps the header counter equal to the remaining
     * characters; with a limit of 135 and 20 typed, it shows 115.
     */
    private void initEditMessage(View theRootView) {
		EditText editMsg = (EditText) theRootView.findViewById(R.id.editMsg);
    	
		InputFilter[] filters = new InputFilter[1];
    	filters[0] = new InputFilter.LengthFilter(mMaxMessageLengh);
    	editMsg.setFilters(filters);
    	
    	editMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				TextView txtCharsLeft = (TextView) wallHeader.findViewById(R.id.txtCharsLeft);
				txtCharsLeft.setText(Integer
						.toString(mMaxMessageLengh - s.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

    private View getWallHeader(View theRootView) {
        // Inflated without a parent because ListView takes it as a header view. It is assigned to
        // the field before the visibility setters, which read it.
        wallHeader =  LayoutInflater.from(theRootView.getContext()).inflate(R.layout.incl_wall, null);

        wallHeader.findViewById(R.id.btnFb).setOnClickListener(this);
		setFacebookButtonVisibility();
			
		wallHeader.findViewById(R.id.btnTwit).setOnClickListener(this);
		setTwitterButtonVisibility();


		TextView txtCharsLeft = (TextView) wallHeader.findViewById(R.id.txtCharsLeft);
		txtCharsLeft.setText(Integer.toString(mMaxMessageLengh));

		return wallHeader;
	}

	/**
	 * Completes the twitter login from the callback uri
	 * */
	private void handleAuthentication() {
		// The login result arrives as the activity intent's data URI. Only a URI starting with the
		// callback prefix is accepted, and its oauth_verifier parameter, which may be absent, goes
		// to the token task.
		Uri uri = getActivity().getIntent().getData();
		String verifier = null;
		if (uri != null && uri.toString().startsWith(mTwitterCallback)) {
			// oAuth verifier
			verifier = uri.getQueryParameter("oauth_verifier");
			new TwitterGetAccessTokenAndPostTweetTask().execute(verifier);
		} else {
			// Handling failed authentication
			PopUpHelper.showToast(getActivity(), getString(R.string.authorization_failed));
		}
	}

	private void postMessage() {
		FragmentActivity activity = getActivity();
		// Checked in order: connection first, then a non-empty trimmed message. The keyboard is
		// hidden before the empty check, so it closes in both outcomes.
		if (!NetworkHelper.isOnline(activity)) {
			PopUpHelper.showToast(activity, PopUpHelper.INTERNET_NOT_FOUND);
			return;
		}
		EditText editMsg = (EditText) activity.findViewById(R.id.editMsg);
		String tmpMessage = editMsg.getText().toString().trim();
		KeyBoardUtils.hideKeyboard(editMsg);
		if (tmpMessage.length() == 0) {
			PopUpHelper.showToast(activity, "Message must not be empty");
			return;
		}
		showChooseSocialDialog();
	}

	private void showChooseSocialDialog() {
		// Prevents a second chooser when send is tapped while one is already open.
		if (null == mSocialDialog) {
			mSocialDialog = WallSocialDialog.newInstance();
			mSocialDialog.setInterface(this);
			mSocialDialog.show(getActivity().getSupportFragmentManager(),
					"choose_social_dialog");
		}
	}

	/**
	 * Function to logout twitter
	 * */
	private void twitterLogOut() {
		L.d("twitter log out");
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		// Clears the stored Twitter data and resets the shared client, then sets the button from
		// the profile's logged-in state.
		profileProxy.clearTwitterInformation();
        TwitterApp.getInstance().reset();
		setTwitterButtonVisibility();
	}

	private void facebookLogOut() {
		FacebookProxy fProxy = Model.INSTANCE.getFacebookProxy();
		// The user id is read before logout so the push unsubscribe still gets it.
		UserAboutVO facebookUser = fProxy.getFacebookUser();
		unsubscribeUserFromPush(facebookUser.getId());
		fProxy.logout();
		setFacebookButtonVisibility();
	}

	private void unsubscribeUserFromPush(final long facebookId) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Submits the device-token call with empty strings for this id. Any code other
				// than 200 records a pending unsubscribe for the id in AppPref.
				ServerResponse<String> response = TTApi.submitPushNotificationDeviceToken(facebookId, "", "");
				if (response.getCode() != 200) {
					AppPref.setPendingUnsubscribe(App.getContext(), facebookId, true);
				}
				return null;
			}
		}.execute();
	}

	private void setTwitterButtonVisibility() {
		Button btnTwit = (Button) wallHeader.findViewById(R.id.btnTwit);
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		// The logout button is shown only while a Twitter login is stored.
		if (profileProxy.isTwitterLoggedIn()) {
			btnTwit.setVisibility(View.VISIBLE);
		} else {
			btnTwit.setVisibility(View.GONE);
		}
	}

	private void setFacebookButtonVisibility() {
		FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
		// The button is shown only while a Facebook user is stored.
		if (!facebookProxy.isUserEmpty()) {
			wallHeader.findViewById(R.id.btnFb).setVisibility(View.VISIBLE);
		} else {
			wallHeader.findViewById(R.id.btnFb).setVisibility(View.GONE);
		}
	}

	private void handlePostTweetAndGetAccessTokenResult(boolean theResult,
			EditText theEditMessage, ProfileProxy theProfileProxy) {
    	// Shared by both tweet tasks. Button visibility is refreshed either way, since a login may
    	// have just been saved. Success stamps the tweet time from CentralTimer, reloads the wall
    	// and clears the box.
    	setTwitterButtonVisibility();
    	if (theResult) {
    		// save time of the last tweet
    		theProfileProxy.setTwitterLastTweetTime(CentralTimer.currentTimeMillis());
			showSwipeProgress();
			onRefresh();
			theEditMessage.setText("");
		} else {
			PopUpHelper.showToast(getActivity(), getString(R.string.tweet_failed));
		}
	}

	/**
	 * Function to update status
	 * */
    private class TwitterPostTweetTask extends AsyncTask<Void, Void, Boolean> {
        private String tweet = null;
        private EditText editMessage = null;
        private ProfileProxy profileProxy = null;
		/**
		 * Views are read here on the UI thread and the hashtag is appended, so doInBackground only
		 * uses these fields. Unlike the Facebook path, the text is not trimmed.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			profileProxy = Model.INSTANCE.getProfileProxy();
			editMessage = (EditText) getActivity().findViewById(R.id.editMsg);
			tweet = editMessage.getText().toString();
			tweet += profileProxy.getTwitter().getHashtag();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String accessTokenKey = profileProxy.getTwitterOAuthToken();
				String accessTokenSecret = profileProxy.getTwitterOAuthTokenSecret();
				AccessToken accessToken = new AccessToken(accessTokenKey, accessTokenSecret);
				// A missing key or secret returns false without calling Twitter.
				if (accessTokenKey != null && accessTokenSecret != null) {
					TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken)
							.updateStatus(tweet);
				} else {
					return false;
				}
				// Recorded only after updateStatus returns; the flags mark a new tweet as posted
				// but not yet received.
				profileProxy.setTwitterLastTweet(tweet);
				profileProxy.setNewTweetPosted(true);
				profileProxy.setTwitterLastTweetReceived(false);
			} catch (TwitterException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			// Skipped if the fragment was detached while posting.
			if (getActivity() != null) {
				handlePostTweetAndGetAccessTokenResult(result, editMessage, profileProxy);
			}
		}
    }
    
	/**
	 * Gets the access token, stores the twitter user and updates status
	 * */
	private class TwitterGetAccessTokenAndPostTweetTask extends
			AsyncTask<String, Void, Boolean> {
		private String tweet = null;
		private EditText editMessage = null;
		private ProfileProxy profileProxy = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			profileProxy = Model.INSTANCE.getProfileProxy();
			editMessage = (EditText) getActivity().findViewById(R.id.editMsg);
            tweet = editMessage.getText().toString();
            tweet += profileProxy.getTwitter().getHashtag();
        }

		@Override
		protected Boolean doInBackground(String... params) {

			Twitter twitter = TwitterApp.getInstance().getTwitter();
			RequestToken requestToken = TwitterApp.getInstance().getRequestToken(mTwitterCallback);
			String verifier = params[0];
			// Get the access token
			try {
				AccessToken accessToken = null;
				accessToken = twitter.getOAuthAccessToken(
						requestToken, verifier);
				String accessTokenKey = accessToken.getToken();
				String accessTokenSecret = accessToken.getTokenSecret();
				// The token is saved before showUser and posting, so it stays stored even if a
				// later step throws.
				profileProxy.setTwitterInfo(true, accessTokenKey, accessTokenSecret);

				User user = twitter.showUser(accessToken.getUserId());
				String userName = user.getName();
				String userProfileIcon = user.getProfileImageURL();

				profileProxy.setTwitterUserName(userName);
				profileProxy.setTwitterUserImageUrl(userProfileIcon);

				if (accessTokenKey != null && accessTokenSecret != null) {
					TwitterApp.getInstance().getTwitterFactory().getInstance(
							accessToken).updateStatus(tweet);
				} else {
					return false;
				}
				profileProxy.setTwitterLastTweet(tweet);
				profileProxy.setNewTweetPosted(true);
				profileProxy.setTwitterLastTweetReceived(false);
			} catch (TwitterException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (getActivity() != null) {
				handlePostTweetAndGetAccessTokenResult(result, editMessage, profileProxy);
			}
		}
	}

	/**
	 * Requests a twitter request token and opens the authentication page
	 * */
	private class TwitterAuthenticateTask extends AsyncTask<Void, Void, RequestToken> {
		@Override
		protected RequestToken doInBackground(Void... params) {
			return TwitterApp.getInstance().getRequestToken(mTwitterCallback);
		}

		@Override
		protected void onPostExecute(RequestToken requestToken) {
			if (getActivity() == null) {
				return;
			}
			if (requestToken == null) {
				PopUpHelper.showToast(getActivity(), getString(R.string.authorization_failed));
			} else {
				// Set before the browser opens, so the resume after returning completes the login.
				isStartedTwitterAuth = true;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
				startActivity(intent);
			}
		}
	}

	/**
	 * All three callbacks are empty, so a login result starts no action here.
	 */
	private class SessionStatusCallback implements FacebookCallback<LoginResult> {

		@Override
		public void onSuccess(LoginResult loginResult) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException error) {

		}
	}

	/**
	 * Passed to the Facebook login in initFacebook.
	 */
	private FacebookCallback<LoginResult> mStatusCallback = new SessionStatusCallback();

	private void hideDialog() {
		// Called from the dialog's two callbacks while the dialog exists. Clearing the field lets
		// showChooseSocialDialog open a new one.
		mSocialDialog.dismiss();
		mSocialDialog = null;
	}
}
