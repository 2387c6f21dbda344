/*
 * Progress dialog showing a message passed in at creation. When the user cancels it, the host
 * activity is told through Interface.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress dialog that the user may cancel; the host activity is told when that happens.
 */
public class ProgressBarDialog extends DialogFragment {

    public interface Interface {
        void onHandleDialogCancel();
    }

    /**
     * The message lives in the fragment arguments, so the dialog can be rebuilt with the same text
     * after recreation.
     */
    private static final String ARG_MESSAGE = "arg_message";

    public static ProgressBarDialog newInstance(String theMessage) {
        ProgressBarDialog dialog = new ProgressBarDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, theMessage);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // Relies on arguments set by newInstance; creating the fragment another way leaves
        // getArguments null here.
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reached on back press or a touch outside, since a DialogFragment is cancelable by
        // default; a host without Interface is simply not told.
        if (getActivity() instanceof Interface) {
            ((Interface) getActivity()).onHandleDialogCancel();
        }
    }
}
