/*
 * Shows a challenge image and sends it with a message to Facebook or Twitter, depending on the
 * mode passed through the launching intent. onCreate reads the mode and file path, loads the
 * bitmap off the UI thread and, in Twitter mode, sets up a length-limited message box; the send
 * menu item then checks connectivity and branches by network. Twitter posts with a stored token or
 * first runs a browser OAuth round trip that returns through onNewIntent, while Facebook posts at
 * once if a session is open or starts a login. The image widget is the shared store the post code
 * reads the bitmap back from, and every post path ends the screen.
 */
package com.ls.skiresort.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.social.twitter.TwitterApp;
import com.ls.utils.ImageHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Screen for sharing a challenge image to Facebook or Twitter.
 */
public class ShareActivity extends ParentActivity {

    /** To open this screen with Facebook posting mode */
    public final static int MODE_FACEBOOK = 0;
    /** To open this screen with Twitter posting mode */
    public final static int MODE_TWITTER = 1;

    /** OAuth callback URL for Twitter authentication */
    private final static String CALLBACK = "oauth://com.Resort.ShareActivity.Twitter_Auth";
    /** Indicates twitter authentication start and check flow execution for the next (to not trigger authentication for every screen created via back) */
    private static boolean isStartedTwitterAuth = false;

    /**
     * Read from the "mode" extra in initData; any value other than MODE_TWITTER leaves send()
     * taking the Facebook branch and skips the message-box setup.
     */
    private int mMode = MODE_FACEBOOK;

    /**
     * Path handed to ImageHelper.getImage on a background thread; when it yields no bitmap the
     * screen shows an error and closes.
     */
    private String mFilePath;

    /**
     * Only set once the options menu is inflated, which may be after a loading state has already
     * begun, so the loading helpers null-check it.
     */
    private MenuItem mActionSend;

    /** Facebook login callback manager */
    private CallbackManager callbackManager;

    /**
     * @param activity
     * @param mode Share mode {@link ShareActivity#MODE_FACEBOOK} or {@link ShareActivity#MODE_TWITTER}
     * @param filePath Image file path for post
     */
    public static void startActivity(Activity activity, int mode, String filePath) {
        // The extra keys "mode" and "filePath" must match the ones initData reads back.
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("filePath", filePath);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_share_challenge);

        // Must exist before any login starts, because onActivityResult forwards every result to it
        // to finish the Facebook login.
        callbackManager = CallbackManager.Factory.create();

        // initData has to run before initView, since the image loader and the Twitter check both
        // read the mode and path it fills in.
        initToolbar();
        initData();
        initView();
    }

    /**
     * Update toolbar by profile proxy colors.
     */
    public void initToolbar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(proxy.getAscentColor());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setTitle(getString(R.string.Share));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the Facebook callback manager first, then checked for request code
        // 5555, after which the post is made only if the "publish_actions" permission is now
        // granted.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 5555) {
            boolean canPost = FacebookUtils.hasPermissions("publish_actions");
            if (canPost) {
                postFacebookMessage();
            }
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // The static flag makes only the first intent after a started Twitter authentication be
        // treated as its callback; other new intents are ignored.
        if (isStartedTwitterAuth) {
            handleAuthentication(intent);
            isStartedTwitterAuth = false; //reset to handle also case on every entrance to current screen
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send_menu, menu);
        // Kept so the loading helpers can disable and re-enable the send action while work is
        // running.
        mActionSend = menu.findItem(R.id.action_send);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        int id = item.getItemId();
        if (id == R.id.action_send) {
            res = true;
            // Consumes the click and starts the network-specific flow; other items, such as the
            // home arrow, go to the parent.
            send();
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to Facebook mode, and a missing path stays null.
            mMode = intent.getIntExtra("mode", MODE_FACEBOOK);
            mFilePath = intent.getStringExtra("filePath");
        }
    }

    private void initView() {
        //load image
        new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected void onPreExecute() {
                // Disables sending and editing until the bitmap is shown; on failure the screen
                // finishes without re-enabling them.
                showLoadingDialog();
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return ImageHelper.getImage(mFilePath);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // Skips all view work if the activity is already closing by the time loading
                // finishes.
                if (!isFinishing()) {
                    if (bitmap == null) {
                        Toast.makeText(getBaseContext(), getString(R.string.Failed_to_load_challenge), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        ImageView imgImage = (ImageView)findViewById(R.id.imgImage);
                        // On API 23 and above the bitmap is set as the view background, otherwise
                        // as its image; getPostImage reads it back from the same place, so both
                        // branches must stay in step.
                        if (Build.VERSION.SDK_INT >= 23) {
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                            imgImage.setBackground(bitmapDrawable);
                        } else {
                            imgImage.setImageBitmap(bitmap);
                        }

                        closeLoadingDialog();
                    }
                }
            }
        }.execute();

        // The image loads asynchronously, so the message box is set up before the image has
        // arrived.
        if (mMode == MODE_TWITTER) {
            initEditMessage();
        }
    }

    /**
     * Initialize message edit box fpr twitter share mode
     */
    private void initEditMessage() {
        final EditText editMsg = (EditText)findViewById(R.id.editMessage);
        final TextView txtCharsLeft = (TextView)findViewById(R.id.txtCharsLeft);
        txtCharsLeft.setVisibility(View.VISIBLE);
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final String hashTag = profileProxy.getTwitter().getHashtag();
        // Room for typed text is the integer resource minus the hashtag length; for example a
        // limit of 117 and a 4-character hashtag give a filter of 113 characters.
        final int maxMessageLength = getResources().getInteger(R.integer.wal_post_message_with_image_length) - hashTag.length();
        final String ending = getResources().getString(R.string.chars_left);
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxMessageLength);
        editMsg.setFilters(fArray);
        editMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remaining count is the filter limit minus the full text length, hashtag
                // included; with a 113 limit and only the 4-character hashtag, it shows 109.
                txtCharsLeft.setText(Integer.toString(maxMessageLength - s.length()) + " " + ending);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills the hashtag after the watcher is attached, so the counter is right from the
        // first display.
        editMsg.setText(hashTag);
    }

    /**
     * Start send option for selected social network
     */
    private void send() {
        // Without a connection neither network is contacted; the user only sees a toast.
        if (NetworkHelper.isOnline(getBaseContext())) {
            if (mMode == MODE_FACEBOOK) {
                initFacebook();
            } else if (mMode == MODE_TWITTER) {
                postTwitterMessage();
            }
        } else {
            PopUpHelper.showToast(this, getString(R.string.internet_not_found));
        }
    }

    /**
     * Handle opened from the web page authentication activity (used for twitter only).
     * @param intent
     */
    private void handleAuthentication(Intent intent) {
        // oauth_verifier
        Uri uri = intent.getData();
        // Only a URI starting with the callback address counts as a completed authorization; its
        // oauth_verifier is handed to the task that swaps it for an access token and posts.
        if (uri != null && uri.toString().startsWith(CALLBACK)) {
            String verifier = uri.getQueryParameter("oauth_verifier");
            new TwitterGetAccessTokenAndPostTweetTask().execute(verifier);
        } else {
            // authorization denied or callback missing
            PopUpHelper.showToast(this, getString(R.string.authorization_failed));
        }
    }

    /**
     * Send/post message to twitter.
     */
    private void postTwitterMessage() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        String oAuthToken = profileProxy.getTwitterOAuthToken();
        // A non-empty stored token means the user authorized before, so the tweet is posted
        // directly; otherwise the browser authorization flow starts.
        if (oAuthToken != null && oAuthToken.length() != 0) {
            new TwitterPostTweetTask().execute();
        } else {
            new TwitterAuthenticateTask().execute();
        }
    }

    /**
     * Callback method for handle post message operation result of any social network to user in relative message.
     * @param result
     */
    private void handlePostResult(Boolean result) {
        // Shows the outcome toast, clears the loading state and closes the screen, whatever the
        // result, unless the activity is already finishing.
        if (!isFinishing()) {
            if (result) {
                PopUpHelper.showToast(this, getString(R.string.tweet_posted));
            } else  {
                PopUpHelper.showToast(this, getString(R.string.tweet_failed));
            }
            closeLoadingDialog();
            finish();
        }
    }

    /**
     * Posts the current message and image using the access token and secret already stored in the
     * profile.
     */
    private class TwitterPostTweetTask extends AsyncTask<Void, Void, Boolean> {

        private ProfileProxy profileProxy = null;
        private String tweet;
        private StatusUpdate tweetStatus;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            profileProxy = Model.INSTANCE.getProfileProxy();
            // Message and status are captured in onPreExecute, on the UI thread, because they come
            // from the edit view.
            tweet = getMessage();
            tweetStatus = new StatusUpdate(tweet);
            showLoadingDialog();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String accessTokenKey = profileProxy.getTwitterOAuthToken();
                String accessTokenSecret = profileProxy.getTwitterOAuthTokenSecret();
                AccessToken accessToken = new AccessToken(accessTokenKey, accessTokenSecret);
                if (accessTokenKey == null || accessTokenSecret == null) {
                    return false;
                }

                //Update status
                Bitmap bitmap = getPostImage();
                if (bitmap != null) {
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The bitmap is encoded as JPEG at quality 100 into memory and attached as the
                    // tweet's media stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
                    //Media name is left empty
                    tweetStatus.setMedia("", bis);
                }
                TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(tweetStatus);

                // After a successful post the profile records the tweet text, marks a new tweet as
                // posted and clears the last-tweet-received flag; a TwitterException skips these
                // updates and returns false.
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
            handlePostResult(result);
        }
    }

    /**
     * Called with the oauth_verifier from the browser callback; exchanges it for an access token,
     * stores the token and user details in the profile, then posts like TwitterPostTweetTask.
     */
    private class TwitterGetAccessTokenAndPostTweetTask extends AsyncTask<String, Void, Boolean> {

        private ProfileProxy profileProxy = null;
        private String tweet;
        private StatusUpdate tweetStatus;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            profileProxy = Model.INSTANCE.getProfileProxy();
            tweet = getMessage();
            tweetStatus = new StatusUpdate(tweet);
            showLoadingDialog();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            Twitter twitter = TwitterApp.getInstance().getTwitter();
            // Asks TwitterApp for the request token for the same callback address used when
            // authentication started; the exchange below needs it to pair with the verifier.
            RequestToken requestToken = TwitterApp.getInstance().getRequestToken(CALLBACK);

            String oauthVerifier = params[0];
            try {
                AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, oauthVerifier);
                String accessTokenKey = accessToken.getToken();
                String accessTokenSecret = accessToken.getTokenSecret();

                // Token and secret are saved before posting, so later sends take the direct
                // TwitterPostTweetTask path even if this post fails.
                profileProxy.setTwitterInfo(true, accessTokenKey, accessTokenSecret);

                // Looks up the authorized user to store their display name and profile image URL
                // in the profile.
                User user = twitter.showUser(accessToken.getUserId());
                String userName = user.getName();
                String userProfileIcon = user.getProfileImageURL();

                profileProxy.setTwitterUserName(userName);
                profileProxy.setTwitterUserImageUrl(userProfileIcon);

                if (accessTokenKey == null || accessTokenSecret == null) {
                    return false;
                }

                //Update status
                Bitmap bitmap = getPostImage();
                if (bitmap != null) {
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());
                    //Media name is left empty
                    tweetStatus.setMedia("", bis);
                }
                TwitterApp.getInstance().getTwitterFactory().getInstance(accessToken).updateStatus(tweetStatus);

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
            handlePostResult(result);
        }
    }

    /**
     * Start twitter authentication flow. At first check permission in browser and after that response will be received in current Activity using onNewIntent method.
     * So after that post operation will be done.
     */
    private class TwitterAuthenticateTask extends AsyncTask<Void, Void, RequestToken> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
        }

        @Override
        protected RequestToken doInBackground(Void... params) {
            return TwitterApp.getInstance().getRequestToken(CALLBACK);
        }

        @Override
        protected void onPostExecute(RequestToken requestToken) {
            if (!isFinishing()) {
                closeLoadingDialog();
                // A null token means the first OAuth step failed; the flow stops with a toast and
                // the flag stays unset.
                if (requestToken == null) {
                    PopUpHelper.showToast(getBaseContext(), getString(R.string.authorization_failed));
                } else {
                    isStartedTwitterAuth = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthenticationURL()));
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Get Bitmap object of the post image
     */
    private Bitmap getPostImage() {
        // Reads the bitmap from wherever initView put it, background on API 23+ and image drawable
        // below, which assumes the image finished loading before sending.
        ImageView imgImage = (ImageView)findViewById(R.id.imgImage);
        if (Build.VERSION.SDK_INT >= 23) {
            return ((BitmapDrawable)imgImage.getBackground()).getBitmap();
        }
        return ((BitmapDrawable)imgImage.getDrawable()).getBitmap();
    }

    /**
     * Get post message created by user
     */
    private String getMessage() {
        // In Facebook mode the message box is not set up by initEditMessage, so this returns
        // whatever the field holds without the hashtag prefill.
        EditText editMsg = (EditText)findViewById(R.id.editMessage);
        return editMsg.getText().toString();
    }

    /**
     * Start facebook posting flow
     */
    private void initFacebook() {
        // With an open session the post goes out at once; otherwise login starts and posting
        // continues through onActivityResult once the permission check passes.
        if (FacebookUtils.isSessionOpen()) {
            postFacebookMessage();
        } else {
            Model.INSTANCE.getFacebookProxy().login(this, callbackManager, mStatusCallback);
        }
    }
    /**
     * Post message with image on Facebook wall
     */
    private void postFacebookMessage() {
        // The message is read on the UI thread before the work is handed to FacebookSessionHelper.
        final String post = getMessage();

        showLoadingDialog();

        FacebookSessionHelper.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final Bundle params = new Bundle();
                // The post is a Bundle with "message" and, when a bitmap exists, "picture" holding
                // JPEG bytes at quality 100, published to the "me" target.
                params.putString("message", post);

                Bitmap bitmap = getPostImage();
                if (bitmap != null) {
                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] data = baos.toByteArray();
                    params.putByteArray("picture", data);
                }

                FacebookUtils.publishFacebookImage(ShareActivity.this, params, "me", new GraphRequest.Callback() {

                    @Override
                    public void onCompleted(final GraphResponse response) {
                        // The Graph callback is moved to the UI thread before touching views,
                        // toasts and finish().
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A null response or one without an error is treated as success;
                                // an error shows a failure toast, logs the message and closes the
                                // screen.
                                if (response != null) {
                                    FacebookRequestError error = response.getError();
                                    if (error != null) {
                                        String message = getString(R.string.failed);
                                        PopUpHelper.showToast(getBaseContext(), message);
                                        L.i(error.getErrorMessage());
                                        finish();
                                        return;
                                    }
                                }

                                //the post is apparently ok
                                closeLoadingDialog();
                                PopUpHelper.showToast(getBaseContext(), getString(R.string.message_posted));
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Disables sending and editing and shows the progress bar; skipped once the activity is
     * finishing.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (mActionSend != null) {
                mActionSend.setEnabled(false);
            }
            findViewById(R.id.editMessage).setEnabled(false);
            findViewById(R.id.pbLoading).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverses showLoadingDialog under the same finishing check.
     */
    private void closeLoadingDialog() {
        if (!isFinishing()) {
            if (mActionSend != null) {
                mActionSend.setEnabled(true);
            }
            findViewById(R.id.editMessage).setEnabled(true);
            findViewById(R.id.pbLoading).setVisibility(View.GONE);
        }
    }

    /**
     * Logs the Facebook login result.
     */
    private class SessionStatusCallback implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("onSuccess", "" + loginResult);
        }

        @Override
        public void onCancel() {
            Log.d("onCancel", "");
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d("onError", exception.toString());
        }
    };

    /**
     * Login results are only logged here; the post that follows a login is triggered from
     * onActivityResult.
     */
    private FacebookCallback<LoginResult> mStatusCallback = new SessionStatusCallback() {};
}
