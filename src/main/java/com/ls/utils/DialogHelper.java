/*
 * Adds or removes a dialog fragment with a support fragment transaction committed with
 * commitAllowingStateLoss. This means the call does not throw after the activity has saved its
 * state, but the change may be lost if the activity is restored.
 */
package com.ls.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Shows and dismisses dialog fragments even after the activity has saved its state.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void showAllowStateLoss(FragmentActivity theActivity, String theTag, DialogFragment theDialog) {
        theActivity.getSupportFragmentManager().beginTransaction().add(theDialog, theTag).commitAllowingStateLoss();
    }

    public static void dismissAllowStateLoss(FragmentActivity theActivity, DialogFragment theDialog) {
        theActivity.getSupportFragmentManager().beginTransaction().remove(theDialog).commitAllowingStateLoss();
    }
}
