/*
 * Builds a KML document as one string from string resources: a header with the resort name and a
 * timestamped description filled in, then one section per run holding its coordinates, then a
 * footer. getKMLFileStringForRun drives the build and calls getRunString once per run, which calls
 * getLocationsListString to write that run's points. Every call shares one static date formatter.
 */
package com.ls.skiresort.domain.tracerecord.kml;

import android.content.Context;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.tracerecord.database.LightLocationVO;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class KMLFactory
{
	private static final String	RESORT_NAME_MARKER		= "resort_name_marker";
	private static final String	RUN_DESCRIPTION_MARKER	= "run_description_marker";
	private static final String	RUN_NAME_MARKER			= "run_name_marker";

	/**
	 * Prints the export moment to the second with a numeric zone offset such as +0100. The
	 * formatter is shared by every call.
	 */
	private static final SimpleDateFormat	formatter		= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

	/**
	 * Runs are labelled by their position in the list, starting at 1, not by run id. Each run's
	 * points come from theDataMap keyed by run id, so the map needs an entry for every run in the
	 * list.
	 */
	public static String getKMLFileStringForRun(final Context theContext, final String theResortName, final List<RunVO> theRunsList, final Map<Long, TraceRecordImageDatasetManager> theDataMap)
	{
		// String.replace substitutes every occurrence of the marker in the header resource.
		String preffix = theContext.getString(R.string.kml_file_preffix).replace(RESORT_NAME_MARKER, theResortName);
		preffix = preffix.replace(RUN_DESCRIPTION_MARKER, getDescription(theContext));
		StringBuilder result = new StringBuilder(preffix);
		// Counter for run labels: the second run in the list is labelled with the resource text
		// followed by "2".
		int iterator = 1;
		for (RunVO run : theRunsList)
		{
			final TraceRecordImageDatasetManager manager = theDataMap.get(run.getId());
			final String runName = theContext.getString(R.string.run_number_label) + iterator;
			result.append(getRunString(theContext, runName, manager.getLocations()));
			iterator++;
		}
		result.append(theContext.getString(R.string.kml_file_suffix));
		return result.toString();
	}
	
	/**
	 * The current time is appended straight after the resource text, with no separator added here.
	 */
	public static String getDescription(Context theContext)
	{
		String descripitonPreffix = theContext.getString(R.string.kml_run_description);
		final String date = formatter.format(new Date(System.currentTimeMillis()));
		return descripitonPreffix + date;
	}

	private static String getRunString(final Context theContext, final String theRunName, final List<LightLocationVO> theLocationsList)
	{
		final StringBuilder result = new StringBuilder();
		result.append(theContext.getString(R.string.kml_run_preffix));
		// Only the first occurrence of the run name marker is replaced, unlike the header, where
		// every occurrence is replaced.
		final int markerStart = result.indexOf(RUN_NAME_MARKER);
		final int markerEnd = result.indexOf(RUN_NAME_MARKER) + RUN_NAME_MARKER.length();
		result.replace(markerStart, markerEnd, theRunName);
		result.append(getLocationsListString(theLocationsList));
		result.append(theContext.getString(R.string.kml_run_suffix));
		return result.toString();
	}

	private static String getLocationsListString(final List<LightLocationVO> theLocationsList)
	{
		final StringBuilder result = new StringBuilder();
		// Each point is written as longitude, latitude and altitude joined by commas and followed
		// by a space, so two points give "lon1,lat1,alt1 lon2,lat2,alt2 " with a trailing space.
		// An empty list gives an empty string.
		for (LightLocationVO location : theLocationsList)
		{
			result.append(location.getLongitude());
			result.append(",");
			result.append(location.getLatitude());
			result.append(",");
			result.append(location.getAltitude());
			result.append(" ");
		}
		return result.toString();
	}
}
