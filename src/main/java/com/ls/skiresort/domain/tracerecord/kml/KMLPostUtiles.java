/*
 * Writes a KML string to a fixed-name file in the app's external cache directory, builds a share
 * chooser intent that sends that file together with an image, and deletes the file. Every method
 * resolves the same path through getTemporaryFile, so each write overwrites the previous file and
 * removeTemporaryFile deletes whatever was last written. The expected order is
 * createTemporaryFile, then getPostKmlIntent with the returned file, then removeTemporaryFile.
 */
package com.ls.skiresort.domain.tracerecord.kml;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ls.logger.L;
import com.ls.skiresort.App;
import com.ls.skiresort.AppProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class contains a colloction of utility methods for posting KML to other apps.
 */
public class KMLPostUtiles
{
	/**
	 * A single shared name, so only one exported KML file exists at a time.
	 */
	private static final String	KML_FILE_NAME	= "run.kml";
	
	/**
	 * Stores the KML string in a temporary file in the external cache directory
	 * 
	 * @param theKMLString
	 *            - KML content to write
	 * @return - Written file, or null if it couldn't be written
	 */
	public static File createTemporaryFile(final String theKMLString)
	{

		final File fileToWrite = getTemporaryFile();
		if (fileToWrite != null)
		{
			FileWriter writer = null;
			try
			{
				// FileWriter truncates an existing file and writes with the platform default
				// charset.
				writer = new FileWriter(fileToWrite);
				writer.write(theKMLString);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				// On a write error the method returns null, and the finally block still closes the
				// writer.
				return null;
			}
			finally
			{
				try
				{
					if (writer != null)
					{
						writer.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			L.e("External file directory isn't writable");
			return null;
		}
		return fileToWrite;
	}

	public static Intent getPostKmlIntent(final Context theContext, final File theFileToPost, final File theImageFileToPost)
	{
		String authority = AppProvider.getContentAuthority(theContext);
		ArrayList<Uri> uris = new ArrayList<Uri>();
		uris.add(Uri.fromFile(theFileToPost));
		// The KML file is sent as a file URI. The image URI is built by prefixing the image's
		// absolute path with the authority string from AppProvider.
		uris.add(Uri.parse(authority + theImageFileToPost.getAbsolutePath()));

		final Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		sendIntent.setType("application/vnd.google-earth.kml+xml");
		sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Run Trace KML");

		// The chooser lets the user pick the receiving app. The send intent itself carries both
		// URIs.
		return Intent.createChooser(sendIntent, "Send Email:");
	}
	

	public static void removeTemporaryFile()
	{
		final File file = getTemporaryFile();
		if (file != null)
		{
			// The result of delete is ignored, so a missing file makes this call do nothing.
			file.delete();
		}
	}

	private static File getTemporaryFile()
	{
		final File sd = App.getContext().getExternalCacheDir();
		File result = null;
		// getExternalCacheDir returns null when external storage is unavailable. Both that case
		// and a read-only directory give null here.
		if (sd != null && sd.canWrite())
		{
			result = new File(sd, KML_FILE_NAME);
		}
		return result;
	}
}
