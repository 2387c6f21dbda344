/*
 * Shows a dialog whose OK button launches the system prompt to turn Bluetooth on; Cancel only
 * dismisses it.
 */
package com.ls.skiresort.domain.location;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Asks the user to turn Bluetooth on, which the resort's beacons need.
 */
public class BluetoothDialog extends DialogFragment {

    public static BluetoothDialog newInstance() {
        // Takes no arguments, so the system can recreate the fragment through its no-argument
        // constructor with nothing to restore.
        return new BluetoothDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("Turn on Bluetooth to get the resort's notifications nearby.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Started with startActivity, so whether the user agreed is never reported
                        // back to this dialog.
                        startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
