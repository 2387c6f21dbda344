/*
 * Yes/no dialog proposing a Facebook check-in. Yes forwards the request to the host activity, and
 * no just closes the dialog.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ls.skiresort.R;

/**
 * Offers a check-in with Facebook to a user who has just arrived at the resort; the host activity
 * handles the check-in.
 */
public class CheckInDialog extends DialogFragment {

    /**
     * Implemented by the host activity to perform the check-in; the dialog passes itself along.
     */
    public interface Interface {
        void onCheckinClick(CheckInDialog checkInDialog);
    }

    /**
     * Takes no arguments, so nothing needs restoring when the fragment is recreated.
     */
    public static CheckInDialog newInstance() {
        return new CheckInDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.check_in_with_facebook)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host is checked at tap time; a host that does not implement
                        // Interface gets no call, and the dialog simply closes.
                        if (getActivity() instanceof Interface) {
                            ((Interface) getActivity()).onCheckinClick(CheckInDialog.this);
                        }
                    }
                })
                .setNegativeButton(R.string.no, null)
                .create();
    }
}
