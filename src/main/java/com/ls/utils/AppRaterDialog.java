/*
 * Builds a rating dialog in code, with no layout file, for the app named in the profile held by
 * Model.INSTANCE. AppRater creates it through newInstance and shows it under TAG. The rate button
 * opens the store page for the profile's package name. "Remind me later" only closes the dialog,
 * and "No, thanks" asks AppRater to store the flag that stops later prompts before closing.
 */
package com.ls.utils;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.config.Model;

// ====================================================================================================

public class AppRaterDialog extends DialogFragment {

	private final static String REMIND_ME_LATER = 
			"Remind me later";
	private final static String NO_THANKS = 
			"No, thanks";
	
	/**
	 * These static finals are read once, when the class first loads, so the profile must already
	 * be set up by then and later profile changes are not picked up.
	 */
	private final static String APP_TITLE = Model.INSTANCE.getProfileProxy().getProfile().getAppName();  
	private final static String APP_PNAME = Model.INSTANCE.getProfileProxy().getProfile().getPackageName();
	
	/**
	 * AppRater passes this tag to the support fragment manager when showing the dialog.
	 */
	public static final String TAG = "app_rater_dialog";

	// ====================================================================================================
    /**
     * Instantiate a new Dialog for app rater
     * @return dialog
     */
    public static AppRaterDialog newInstance(){
    	AppRaterDialog appRaterDialog = new AppRaterDialog();
        return appRaterDialog;
    }

    // ====================================================================================================
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity context = getActivity();	    	
		final Dialog dialog = new Dialog(context);
		
		// Set title of Dialog
		dialog.setTitle("Rate " + APP_TITLE);
		
		LinearLayout dialogRootLayout = new LinearLayout(context);
		dialogRootLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(context);
		tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
		tv.setPadding(10, 0, 10, 10);
		dialogRootLayout.addView(tv);
		
		// Rate Button
		Button b1 = new Button(context);
		b1.setText("Rate " + APP_TITLE);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The market: scheme hands the package name to an installed store app's details
				// page.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + APP_PNAME)));
				dismiss();
			}
		});
		dialogRootLayout.addView(b1);
		
		// Remind me later Button
		Button b2 = new Button(context);
		b2.setText(REMIND_ME_LATER);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Leaves the launch count and first-launch date unchanged, so any later launch
				// past both thresholds shows the dialog again.
				dismiss();
			}
		});
		dialogRootLayout.addView(b2);		

		// No Thanks Button
		Button b3 = new Button(context);
		b3.setText(NO_THANKS);
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stores the flag first, so app_launched returns early on every later launch.
				AppRater.dontShowAgain(context);
				dismiss();
			}
		});
		dialogRootLayout.addView(b3);		
		
		dialog.setContentView(dialogRootLayout);
		
		return dialog;
		}
}

// ====================================================================================================
