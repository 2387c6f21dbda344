/*
 * Shows an alert titled with the location services string and a message given as a string resource
 * id. Its OK button opens the system location source settings screen and then dismisses the
 * dialog.
 */
package com.ls.skiresort.domain.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.ls.skiresort.R;

public class LocationDialog extends DialogFragment {
    public static final String MESSAGE = "location_dialog_message";
    public static final String TAG = "location_dialog";

    /**
     * The message id goes into the arguments bundle rather than a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static LocationDialog newInstance(int messageId) {
        LocationDialog messageDialog = new LocationDialog();
        Bundle args = new Bundle();
        args.putInt(MESSAGE, messageId);
        messageDialog.setArguments(args);
        return messageDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // This relies on the fragment having been created through newInstance, which is what
        // supplies this bundle and its MESSAGE entry.
        Bundle alertText = getArguments();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setTitle(R.string.location_services);

        alertDialog.setMessage(alertText.getInt(MESSAGE));

        alertDialog.setPositiveButton(getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                openGpsSettingsScreen();
                dismiss();
            }
        });

        return alertDialog.create();
    }

    public void openGpsSettingsScreen() {
        Intent callGPSSettingIntent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The settings screen is launched in a new task, on top of the hosting activity.
        callGPSSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(callGPSSettingIntent);
    }

}
