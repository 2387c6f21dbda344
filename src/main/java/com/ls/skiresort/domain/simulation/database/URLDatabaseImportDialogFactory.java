/*
 * Builds a dialog that asks for a database URL and downloads it into the named local database. The
 * text field starts with the last URL that imported successfully for that database name, or a
 * built-in default. Import runs DatabaseUtils.importDatabaseFromURL on a new thread, saves the URL
 * only on success, and posts the result toast through the caller's Handler. Saved URLs live in one
 * private preferences file, keyed by database name.
 */
package com.ls.skiresort.domain.simulation.database;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.EditText;
import android.widget.Toast;

public class URLDatabaseImportDialogFactory {

	private static final String LOCATIONS_DATABASE_DEFAULT_PATH = "http://downloads.example/LocationDatabases/android_db.sqlite3";
	private static final String LOCATIONS_DATABASE_URL_PREFERENCE_FILE = "locaitons_database_url_preferences";

	public static final Dialog getURLDownoadDialog(final Context theContext, final Handler messageHandler, final String databaseName) {
		Dialog result = null;
		final EditText urlView = new EditText(theContext);
		urlView.setText(getURLPath(theContext, databaseName));
		DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A separate thread is needed because Android forbids network access on the main
				// thread.
				new Thread() {
					@Override
					public void run() {
						boolean imported = DatabaseUtils.importDatabaseFromURL(theContext, urlView.getText().toString(), databaseName);
						final String message;
						if (imported) {
							// Saving only on success means a failed URL is not offered again next
							// time.
							saveURLPath(theContext, urlView.getText().toString(), databaseName);
							message = "Data was imported";
						} else {
							message = "Import failed";
						}
						// The toast is posted through messageHandler, so the caller must supply a
						// Handler bound to the UI thread.
						messageHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(theContext, message, Toast.LENGTH_LONG).show();
							}
						});						
					}
				}.start();
			}
		};
		
		DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		result = new AlertDialog.Builder(theContext)
					.setView(urlView)
					.setPositiveButton("Import", positiveListener)
					.setNegativeButton("Cancel", cancelListener)
					.create();
		return result;
	}

	private static final String getURLPath(Context theContext, String databaseName) {
		SharedPreferences pref = theContext.getSharedPreferences(LOCATIONS_DATABASE_URL_PREFERENCE_FILE, Context.MODE_PRIVATE);
		// The default applies only when no URL has been saved under this database name.
		return pref.getString(databaseName, LOCATIONS_DATABASE_DEFAULT_PATH);
	}

	protected static final void saveURLPath(Context theContext, String thePath, String databaseName) {
		SharedPreferences pref = theContext.getSharedPreferences(LOCATIONS_DATABASE_URL_PREFERENCE_FILE, Context.MODE_PRIVATE);
		// commit writes synchronously, which is acceptable because the caller is the import
		// thread.
		pref.edit().putString(databaseName, thePath).commit();
	}
}
