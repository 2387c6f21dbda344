/*
 * Offers Facebook, Twitter and email, reported as 1, 2 and 4.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Sharing to Facebook, Twitter and email.
 */
public class EmailDefaultSocialDialog extends SocialDialog {

    public static EmailDefaultSocialDialog newInstance() {
        return new EmailDefaultSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[]{FACEBOOK, TWITTER, EMAIL};
    }
}
