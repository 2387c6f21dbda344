/*
 * Copies SQLite database files between the app's private database directory and external storage,
 * or downloads one from a URL into that directory. Folder import first calls getFoderForImport to
 * resolve and create the import folder, then passes the first listed file to importDatabase, which
 * copies it over the simulation database. Export copies a private database out with a seconds
 * timestamp on its name. Each step reports through postMessageOnUI toasts, and copy failures come
 * back as false rather than exceptions, except that getFoderForImport can throw
 * IllegalStateException through importSimulationDatabase.
 */
package com.ls.skiresort.domain.simulation.database;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

/**
 * Database importing/exporting UTILS
 */
public class DatabaseUtils {

	public static final boolean importSimulationDatabase(Context theContext) {
		boolean result = false;
		// Passing false suppresses the folder-created or folder-exists toasts, but the
		// unwritable-storage toast still shows.
		String importedDBPath = getFoderForImport(theContext, false);
		File importFolder = new File(importedDBPath);
		if (importFolder.exists() && importFolder.isDirectory()) {
			String[] databaseList = importFolder.list();
			// File.list gives no ordering guarantee, so with several files the one imported is
			// whichever the file system returns first.
			if (databaseList.length > 0) {
				String databasePath = importedDBPath + "/" + databaseList[0];
				result = importDatabase(theContext, databasePath, SimulationDatabaseInfo.DATABASE_NAME);
			} else {
				postMessageOnUI(theContext, "No Database files found. Please, add file to appropriate folder", Toast.LENGTH_LONG);
			}
		} else {
			postMessageOnUI(theContext, "Can't access to Folder. Please, create import folder and disconnect device", Toast.LENGTH_LONG);
		}
		return result;
	}

	public static final boolean importSimulationDatabaseFromURL(Context theContext, String theURL) {
		return importDatabaseFromURL(theContext, theURL, SimulationDatabaseInfo.DATABASE_NAME);
	}

	public static final boolean importTraceDatabaseFromURL(Context theContext, String theURL) {
		return importDatabaseFromURL(theContext, theURL, "com.trailtap.trace_record_db");
	}

	public static final boolean exportTraceDtabase(Context theContext) {
		return exportDatabase(theContext, "com.trailtap.trace_record_db", "com.trailtap.trace_record_db");
	}

	public static final boolean exportDatabase(Context theContext, String databaseName, String exportedName) {
		FileChannel src = null;
		FileChannel dst = null;
		try {
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String exportedDBPath = "TrailTap/ExportedDatabase/" + theContext.getPackageName();
				File currentDB = theContext.getDatabasePath(databaseName);
				File exportedDBPathFile = new File(sd, exportedDBPath);
				// The suffix is appended with no separator; at 12345 ms the timer gives 12345 /
				// 1000 = 12, so the file becomes exportedName + "12". Exports within the same
				// second share a name.
				File exportedDB = new File(exportedDBPathFile, exportedName + CentralTimer.currentTimeMillis() / 1000);
				// The folder must exist before FileOutputStream can create the file inside it.
				exportedDBPathFile.mkdirs();

				// A missing source database falls through to return false without any toast.
				if (currentDB.exists()) {
					src = new FileInputStream(currentDB).getChannel();
					dst = new FileOutputStream(exportedDB).getChannel();
					// FileOutputStream truncates the target, and transferFrom writes src.size()
					// bytes starting at position 0, so the result is an exact copy.
					dst.transferFrom(src, 0, src.size());
					postMessageOnUI(theContext, "Base was exported successfully", Toast.LENGTH_SHORT);
					return true;
				}
			}
		} catch (Exception e) {
			L.e("Exporting exception occured");
			postMessageOnUI(theContext, "Base export failed", Toast.LENGTH_SHORT);
			e.printStackTrace();
		} finally {
			if (src != null) {
				try {
					src.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dst != null) {
				try {
					dst.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static final boolean importDatabase(Context theContext, String databaseToImportPath, String importedName) {
		FileChannel src = null;
		FileChannel dst = null;
		try {
			File sd = Environment.getExternalStorageDirectory();

			// Only readability of external storage is checked, whatever directory
			// databaseToImportPath points to.
			if (sd.canRead()) {
				File dbToImport = new File(databaseToImportPath);
				File localDB = theContext.getDatabasePath(importedName);
				L.d("Local database path:" + localDB.getAbsolutePath());
				if (dbToImport.exists()) {
					src = new FileInputStream(dbToImport).getChannel();
					// The local database is overwritten in place, so a failure partway through
					// leaves it partly written.
					dst = new FileOutputStream(localDB).getChannel();
					dst.transferFrom(src, 0, src.size());
					postMessageOnUI(theContext, "Database was imported successfully", Toast.LENGTH_LONG);
					return true;
				} else {
					L.e("Can't access to Database File");
					postMessageOnUI(theContext, "Can't access to Database File. Please, disconnect device", Toast.LENGTH_LONG);
				}
			} else {
				L.e("Can't access to SD");
				postMessageOnUI(theContext, "Can't access to SD. Please, disconnect device", Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			L.e("Importing exception occured");
			postMessageOnUI(theContext, "Base import failed", Toast.LENGTH_SHORT);
			e.printStackTrace();
		} finally {
			if (src != null) {
				try {
					src.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (dst != null) {
				try {
					dst.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public static final boolean importDatabaseFromURL(Context theContext, String databaseToImportPathURL, String importedName) {
		OutputStream output = null;
		InputStream input = null;
		try {
			URL url = new URL(databaseToImportPathURL); 
			URLConnection conection = url.openConnection();
			conection.connect();
			// When this runs on a worker thread, the toast cannot be shown and postMessageOnUI
			// logs it instead.
			postMessageOnUI(theContext, "Importing database", Toast.LENGTH_LONG);
			// download the file
			input = new BufferedInputStream(url.openStream(), 8192);

			File localDB = theContext.getDatabasePath(importedName);
			// The download goes to a sibling .tmp file, so the existing database stays intact
			// until the whole body has arrived.
			File tempDB = new File(localDB.getAbsolutePath() + ".tmp");
			output = new FileOutputStream(tempDB);

			byte data[] = new byte[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				output.write(data, 0, count);
			}

			output.flush();
			// The stream must be closed before the rename; the second close in finally does no
			// harm.
			output.close();
			// A failed rename is turned into an exception so the catch below returns false.
			if (!tempDB.renameTo(localDB)) {
				throw new IOException("Couldn't replace database file");
			}
			postMessageOnUI(theContext, "Database was imported successfully", Toast.LENGTH_LONG);
			return true;
		} catch (Exception e) {
			L.e("Importing exception occured");
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Returns the absolute import folder path, creating it if needed, or an empty string when
	 * external storage is not writable. showNotifications only controls the created/exists toasts.
	 */
	public static final String getFoderForImport(Context theContext, boolean showNotifications) {
		File sd = Environment.getExternalStorageDirectory();

		if (!sd.canWrite()) {
			postMessageOnUI(theContext, "Can't access to SD. Please, disconnect device", Toast.LENGTH_LONG);
			return "";
		}

		String importedDBPath = "TrailTap/ImportedDatabases/" + theContext.getPackageName();
		File importedDBPathFile = new File(sd, importedDBPath);

		if (!importedDBPathFile.exists()) {
			// Both mkdirs failing and the path existing as a non-directory count as failure.
			if (!importedDBPathFile.mkdirs() || !importedDBPathFile.isDirectory()) {
				throw new IllegalStateException("Couldn't create directory:" + importedDBPath);
			} else if (showNotifications) {
				postMessageOnUI(theContext, "Folders created successfully", Toast.LENGTH_SHORT); 
			}
		} else if (showNotifications) {
			postMessageOnUI(theContext, "Folders already exist", Toast.LENGTH_SHORT);
		}
		L.d("Database to import path:" + importedDBPathFile.getAbsolutePath());
		return importedDBPathFile.getAbsolutePath();
	}

	/**
	 * Shows the message as a toast; logs it if the toast can't be shown.
	 * @param theContext - theContext
	 * @param message - message to show
	 * @param toastLength - duration of toast
	 */
	public static void postMessageOnUI(Context theContext, String message,
			int toastLength) {
		// Toast.makeText throws on a thread without a Looper, such as the import thread in
		// URLDatabaseImportDialogFactory, and the catch turns the message into an error log line.
		try {
			Toast.makeText(theContext, message, toastLength).show();
		} catch (Exception e) {
			L.e(message);
		}
	}
}
