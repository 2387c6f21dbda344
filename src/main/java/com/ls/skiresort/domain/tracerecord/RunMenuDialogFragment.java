/*
 * Shows a cancelable menu dialog for one run with view-chart, delete and cancel buttons. The run
 * id is carried in the arguments and passed, together with this fragment, to the delegate callback
 * for the button pressed.
 */
package com.ls.skiresort.domain.tracerecord;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ls.skiresort.R;

public class RunMenuDialogFragment extends DialogFragment implements View.OnClickListener {

	public final static String ARG_RUN_ID = "arg_run_id";
	public final static String TAG = "run_menu_dialog";

	/**
	 * Kept only in this field and not in the arguments; when it is null, a button click only
	 * dismisses the dialog.
	 */
	private RunMenuDialogFragmentDelegate delegate;
	private Dialog runDialog;

	public final static RunMenuDialogFragment newInstance(long theRunId, RunMenuDialogFragmentDelegate theDelegate) {
		RunMenuDialogFragment progressDialog = new RunMenuDialogFragment();
		progressDialog.setCancelable(true);

		Bundle args = new Bundle();
		args.putLong(ARG_RUN_ID, theRunId);

		progressDialog.setArguments(args);
		progressDialog.delegate = theDelegate;
		return progressDialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Built once and reused; all three buttons route to onClick on this fragment.
		if (runDialog == null) {
			runDialog = new Dialog(getActivity());
			runDialog.setContentView(R.layout.view_run_dialog);
			runDialog.findViewById(R.id.btn_view_chart).setOnClickListener(this);
			runDialog.findViewById(R.id.btn_delete_run).setOnClickListener(this);
			runDialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
		}
		return runDialog;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction trans = manager.beginTransaction();
		trans.add(this, tag);
		trans.commitAllowingStateLoss();
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		long runId = getArguments().getLong(ARG_RUN_ID);
		if (viewId == R.id.btn_view_chart) {
			if (delegate != null) {
				delegate.onViewAltitudeChartClicked(this, runId);
			}
		} else if (viewId == R.id.btn_delete_run) {
			if (delegate != null) {
				delegate.onDeleteRunClicked(this, runId);
			}
		}
		// Cancel and any other id reach this point directly, so every click closes the menu, after
		// the delegate call for the two action buttons.
		dismiss();
	}

	public static interface RunMenuDialogFragmentDelegate {
		void onViewAltitudeChartClicked(RunMenuDialogFragment theDialog, long theRunID);
		void onDeleteRunClicked(RunMenuDialogFragment theDialog, long theRunID);
	}
}
