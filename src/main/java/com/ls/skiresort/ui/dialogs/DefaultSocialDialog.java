/*
 * Offers Facebook and Twitter, in that order, reported as 1 and 2.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Sharing to Facebook and Twitter.
 */
public class DefaultSocialDialog extends SocialDialog {

    public static DefaultSocialDialog newInstance() {
        return new DefaultSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[]{FACEBOOK, TWITTER};
    }
}
