/*
 * Base of the share-target dialogs. A subclass supplies the choice numbers, and the base turns
 * them into a list of labels. The chosen number, or a cancel, goes to a listener set through
 * setInterface, not to the activity.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks where to share. Each variant lists its own choices; the chosen one is reported by its
 * number: FACEBOOK, TWITTER, INSTAGRAM or EMAIL.
 */
public abstract class SocialDialog extends DialogFragment {

    /**
     * These numbers are also indexes into NAMES, so a new choice needs a matching label at that
     * index.
     */
    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    public static final int INSTAGRAM = 3;
    public static final int EMAIL = 4;

    public interface Interface {
        void onChooseSocial(int whichButton);

        void onHandleDialogCancel();
    }

    /**
     * Slot 0 is unused because the choices start at 1.
     */
    private static final String[] NAMES = {"", "Facebook", "Twitter", "Instagram", "Email"};

    /**
     * Optional; while it is null, both a choice and a cancel go unreported.
     */
    private Interface mInterface;

    public void setInterface(Interface theInterface) {
        mInterface = theInterface;
    }

    /**
     * The choices, in the order listed.
     */
    protected abstract int[] getChoices();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept final so that the click handler can map the tapped row back to its choice number.
        final int[] choices = getChoices();
        String[] items = new String[choices.length];
        for (int i = 0; i < choices.length; i++) {
            // For FACEBOOK, TWITTER, EMAIL the labels are Facebook, Twitter and Email, in that
            // order.
            items[i] = NAMES[choices[i]];
        }
        return new AlertDialog.Builder(getActivity())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mInterface != null) {
                            // The row index is turned back into its choice number: tapping row 2
                            // of that list reports 4, EMAIL.
                            mInterface.onChooseSocial(choices[which]);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Also runs on back press or a touch outside.
        if (mInterface != null) {
            mInterface.onHandleDialogCancel();
        }
    }
}
