/*
 * Shows a non-cancelable progress dialog whose message is kept in the fragment's argument bundle.
 * Creating the dialog, changing the message and showing all go through refreshMessage, which
 * copies the stored message into the dialog once it exists.
 */
package com.ls.skiresort.domain.tracerecord;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {

	public final static String ARG_MESSAGE = "arg_message";
	public final static String TAG = "progress_dialog";
	
	/**
	 * Created lazily in onCreateDialog and reused if the dialog is requested again.
	 */
	private ProgressDialog progressDialog;

	public final static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment progressDialog = new ProgressDialogFragment();
		progressDialog.setCancelable(false);
		
		Bundle args = new Bundle();
		args.putString(ARG_MESSAGE, message);
		
		progressDialog.setArguments(args);
		return progressDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		refreshMessage();
		return progressDialog;
	}

	private void refreshMessage() {
		// Before onCreateDialog runs there is no dialog yet, so setMessage only records the text
		// in the arguments.
		if (progressDialog != null) {
			String message = getArguments().getString(ARG_MESSAGE);
			// A null message is shown as an empty string.
			progressDialog.setMessage(message != null ? message : "");
		}
	}

	public void setMessage(String theMessage) {
		getArguments().putString(ARG_MESSAGE, theMessage);
		refreshMessage();
	}

	public void show(FragmentManager manager, String theMessage, String tag) {
		setMessage(theMessage);

		FragmentTransaction trans = manager.beginTransaction();
		trans.add(this, tag);
		trans.commitAllowingStateLoss();
	}

}
