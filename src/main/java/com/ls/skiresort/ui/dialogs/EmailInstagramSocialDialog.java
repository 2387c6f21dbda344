/*
 * Offers all four choices, with Instagram before email.
 */
package com.ls.skiresort.ui.dialogs;

/**
 * Sharing to Facebook, Twitter, Instagram and email.
 */
public class EmailInstagramSocialDialog extends SocialDialog {

    public static EmailInstagramSocialDialog newInstance() {
        return new EmailInstagramSocialDialog();
    }

    @Override
    protected int[] getChoices() {
        return new int[]{FACEBOOK, TWITTER, INSTAGRAM, EMAIL};
    }
}
