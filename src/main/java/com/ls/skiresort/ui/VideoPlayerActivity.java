/*
 * Plays the video at the intent's "video URL" extra in a full-screen VideoView with standard media
 * controls, showing a loading dialog until the player is prepared. A playback error closes the
 * dialog and shows an alert whose button finishes the activity; reaching the end of the video also
 * finishes it. Viewing time is logged as a timed Flurry event from onStart to onStop, and playback
 * pauses in onPause.
 */
package com.ls.skiresort.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.R;
import com.ls.skiresort.ui.dialogs.ProgressBarDialog;

public class VideoPlayerActivity extends ParentActivity implements ProgressBarDialog.Interface {

    private static final String FLURRY_TAG = "User is watching video";
    private VideoView videoView;
    private ProgressBarDialog mProgressBarDialog;
    private static final int VIDEO_ID = 16011829;

    private static final String CONNECTION_FAILED_TEXT = "Server connection failed";
    private static final String UNKNOWN_ERROR_TEXT = "Unknown playback error";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        videoView = new VideoView(this);
        videoView.setId(VIDEO_ID);
        mainLayout.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        MediaController mediaController = new MediaController(this);
        String urlString = getIntent().getStringExtra("video URL");

        // Without a URL, no path, controller, prepared or error listener is set, yet the loading
        // dialog below is still shown and closes only through onHandleDialogCancel.
        if (null != urlString) {
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(urlString);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    dismissProgressDialog();
                }
            });

            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    dismissProgressDialog();
                    showErrorNotification(what);
                    // Returning true marks the error as handled, so the completion listener is not
                    // called and VideoView shows no default error dialog of its own.
                    return true;
                }
            });
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                VideoPlayerActivity.this.finish();
            }
        });

        setContentView(mainLayout);

        // The dialog is shown after the content view is set; start is requested before preparation
        // finishes, and VideoView begins playing once prepared.
        initProgressDialog();
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.logEvent(FLURRY_TAG, true);
    }

    @Override
    public void onStop() {
        // Ends the timed event before the inherited stop handling runs.
        FlurryAgent.endTimedEvent(FLURRY_TAG);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause arriving when videoView was never assigned; pause is
        // called only while the video is playing.
        if (null != videoView) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    public void onHandleDialogCancel() {
        dismissProgressDialog();
        finish();
    }

    private void initProgressDialog() {
        // The null check keeps a second dialog from being shown, and dismissProgressDialog clears
        // the field so each dialog is dismissed only once.
        if (mProgressBarDialog == null) {
            mProgressBarDialog = ProgressBarDialog.newInstance(getString(R.string.loading));
            mProgressBarDialog.show(getSupportFragmentManager(), "progress_dialog");
        }

    }

    public void dismissProgressDialog() {
        if (mProgressBarDialog != null) {
            mProgressBarDialog.dismiss();
            mProgressBarDialog = null;
        }
    }

    public void showErrorNotification(int theWhat) {
        AlertDialog.Builder alertIniter = new AlertDialog.Builder(this);

        // Only MEDIA_ERROR_SERVER_DIED gets the connection-failed title; every other what code
        // shows the generic playback error title.
        if (theWhat == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            alertIniter.setTitle(CONNECTION_FAILED_TEXT);
        } else {
            alertIniter.setTitle(UNKNOWN_ERROR_TEXT);
        }

        alertIniter
                .setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        VideoPlayerActivity.this.finish();
                    }
                });

        final AlertDialog alert = alertIniter.create();
        alert.show();
    }

}
