/*
 * Differs from its SocialDialog parent only in getChoices, which returns three choices, and
 * newInstance builds one with no arguments.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Sharing to Facebook, Twitter and Instagram.
 */
public class InstagramSocialDialog extends SocialDialog {

    public static InstagramSocialDialog newInstance() {
        return new InstagramSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        // Same as WallSocialDialog's choices, with INSTAGRAM added last.
        return new int[]{FACEBOOK, TWITTER, INSTAGRAM};
    }
}
