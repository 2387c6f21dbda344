/*
 * Confirmation dialog for an emergency call. It shows the resort's message followed by the user's
 * coordinates, and OK opens the call screen for the phone number. The three values travel as
 * fragment arguments. The host activity hears about OK as a dismiss, and about Cancel, back or
 * touching outside as a cancel.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.ls.utils.ConvertUtils;
import com.ls.utils.IntentUtils;

/**
 * The emergency call: the resort's message and the user's coordinates, with a button that dials
 * the emergency number. The host activity is told when the dialog is closed.
 */
public class EmergencyCallDialog extends DialogFragment {

    public interface Interface {
        void onHandleDialogCancel();

        void onHandleDialogDismiss();
    }

    /**
     * Argument keys; the values are stored in the fragment's arguments, so they survive recreation
     * of the dialog.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_PHONE = "phone";
    private static final String ARG_COORDS = "coords";

    public static EmergencyCallDialog newInstance(String theMessage, String thePhoneNumber, String theCoords) {
        EmergencyCallDialog dialog = new EmergencyCallDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, theMessage);
        args.putString(ARG_PHONE, thePhoneNumber);
        args.putString(ARG_COORDS, theCoords);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // The message is followed by the coordinates with no separator. A missing message counts
        // as empty: "Call patrol at " and "46.1, 7.2" give "Call patrol at 46.1, 7.2".
        String message = (args.getString(ARG_MESSAGE) != null ? args.getString(ARG_MESSAGE) : "") + args.getString(ARG_COORDS);
        return new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The number is read when OK is tapped; without one, no call screen opens,
                        // but the host is still notified below.
                        String phone = args.getString(ARG_PHONE);
                        if (phone != null) {
                            IntentUtils.openCallScreen(getActivity(), ConvertUtils.toNumber(phone));
                        }
                        // OK reports a dismiss to the host whether or not a number was present.
                        if (getActivity() instanceof Interface) {
                            ((Interface) getActivity()).onHandleDialogDismiss();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // AlertDialog buttons dismiss rather than cancel, so onCancel below does
                        // not run for this button and the host hears about the cancel only once.
                        if (getActivity() instanceof Interface) {
                            ((Interface) getActivity()).onHandleDialogCancel();
                        }
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs on back press or a touch outside; it reports the same cancel as the Cancel button.
        super.onCancel(dialog);
        if (getActivity() instanceof Interface) {
            ((Interface) getActivity()).onHandleDialogCancel();
        }
    }
}
