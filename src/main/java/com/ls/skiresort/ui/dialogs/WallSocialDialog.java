package com.ls.skiresort.ui.dialogs;

/**
 * Sharing to Posting to the wall: Facebook and Twitter.
 */
public class WallSocialDialog extends SocialDialog {

    public static WallSocialDialog newInstance() {
        return new WallSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[]{FACEBOOK, TWITTER};
    }
}
