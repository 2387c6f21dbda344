/*
 * Builds a fragment that shows the YouTube player library's own error dialog for a failed
 * initialization, keeping the failure result and request code in the fragment arguments.
 */
package com.ls.utils;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.google.android.youtube.player.YouTubeInitializationResult;

/**
 * Dialog of Youtube Errors.
 */
public class YoutubeErrorDialog extends DialogFragment {

    public static final YoutubeErrorDialog newInstance(YouTubeInitializationResult errorResult, int requestCode) {
        YoutubeErrorDialog instance = new YoutubeErrorDialog();
        Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putSerializable("errorResult", errorResult);
        // Arguments are kept across fragment recreation, so onCreateDialog can rebuild the dialog
        // from them.
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Bundle arguments = getArguments();
        int requestCode = arguments.getInt("request_code");
        // These keys must match the ones written in newInstance; a missing key leaves errorReason
        // null.
        YouTubeInitializationResult errorReason = (YouTubeInitializationResult) arguments.getSerializable("errorResult");
        // The request code is passed on to the dialog that the library builds.
        return errorReason.getErrorDialog(getActivity(), requestCode);
    }

}
