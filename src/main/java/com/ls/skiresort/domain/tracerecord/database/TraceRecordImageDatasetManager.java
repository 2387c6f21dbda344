package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;
import android.location.Location;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manager that generates subtraces of a specified run. A subtrace is a continuous series of points according to the specified system of coordinates.
 * The manager initializes the subtraces using the specified translator (or creates default one).
 * After the initialization you can get the calculated data set immediately according to the specified maps.
 *
 */
public class TraceRecordImageDatasetManager
{
	/** Creates a list of subtraces for a specified map. */
	private Map<String, List<SubtraceVO>> mapSubtraces;


	private final List<LightLocationVO> locations;
	/** The ids of the maps the manager generates subtraces for*/
	private final List<String> mapIds;

	/** The locations translator */
	private ITraceRecordMapLocaitonsTranslator translator;

	/** The maximal speed during the run.*/
	private float maxSpeed;

	/**
	 * An index among the translated locations only, matching MapLocationVO positions.
	 */
	private long maxSpeedLocationPosition;

	private float maxAltitude;

	private float minAltitude;


	private boolean canceled;

	private boolean subtracesGenerated;

	private OnSubtracesGeneratedListener listener;

	private long runId;
	private int runOrder;

	/** The overall distance of the run in meters.*/
	private float distance;

	public TraceRecordImageDatasetManager(List<LightLocationVO> theLocations, List<String> theMapIds, Context theContext,
										  ITraceRecordMapLocaitonsTranslator theTranslator,
										  long theRunId, int theRunOrder)
	{
		// These are read-only views. Later changes to the lists passed in still show through.
		locations = Collections.unmodifiableList(theLocations);
		mapIds = Collections.unmodifiableList(theMapIds);
		canceled = false;
		maxSpeed = 0;
		translator = theTranslator;
		this.runId = theRunId;
		this.runOrder = theRunOrder;
	}

	public void cancel()
	{
		canceled = true;
	}

	public OnSubtracesGeneratedListener getListener() {
		return listener;
	}

	public void setListener(OnSubtracesGeneratedListener listener) {
		this.listener = listener;
	}

	/**
	 * Generates the subtraces for the maps the manager was initialized with.
	 * */
	public void initSubtracesAsynk()
	{
		// Cleared so that a manager that was canceled earlier can generate again.
		canceled = false;
		Runnable runnable = new Runnable()
		{
			@Override
			public void run()
			{
				initSubtraces();
			}
		};

		Thread thread = new Thread(runnable);

		thread.start();
	}

	public final void initSubtraces()
	{
		if(locations == null || mapIds == null)
		{
			if(listener != null)
				listener.onSubtracesGaneratedSuccessfully(false);

			subtracesGenerated = false;
			return;
		}

		Map<String, List<SubtraceVO>> mapSubtracesLocal = new HashMap<String, List<TraceRecordImageDatasetManager.SubtraceVO>>();
		//First fill in the maps
		for (String mapId : mapIds)
		{
			List<SubtraceVO> theSubtraces = new LinkedList<TraceRecordImageDatasetManager.SubtraceVO>();
			// Each map starts with one empty subtrace, so the last-subtrace lookup below always
			// finds an element.
			theSubtraces.add(new SubtraceVO());
			mapSubtracesLocal.put(mapId, theSubtraces);
		}

		//get the disered map info
		List<MapTransformTableInfoVO> mapInfos = getMapInfos(mapIds);

		// On cancel, the listener gets onSubtraceGenerationCanceled and never the success
		// callback. The check is repeated for every location and map pair below.
		if(checkInitializationCancel()) return;

		//init the default translator if required
		if(translator == null)
		{
			// The translator is set to null after the pass, so a later call builds this default
			// even if a translator was passed to the constructor.
			translator = new TraceRecordMapLocationsTranslator2(locations, mapInfos);
		}

		// Positions count only locations translated for at least one map, so all maps share one
		// numbering. A location that misses one map but hits another leaves a gap in the first
		// map's numbering.
		long locationPosition = 0;

		LightLocationVO lastTransormedLocation = null;

		float theDistance = 0;

		//break the run into subtraces
		final float[] locationsDistance = new float[1];
		// Starts at Float.MAX_VALUE so the first translated location sets it. It stays there if no
		// location is translated.
		minAltitude = Float.MAX_VALUE;
		maxSpeed = 0;
		maxAltitude = 0;
		maxSpeedLocationPosition = 0;
		for (LightLocationVO location : locations)
		{
			boolean atLeastOneTranslated = false;
			for (MapTransformTableInfoVO mapInfo : mapInfos)
			{
				if(checkInitializationCancel()) return;

				PointD transformedLocation = translator.getLocationForMap(location, mapInfo.getMapId());

				if(transformedLocation != null && MMLookup.isNormalPoint(transformedLocation))
				{
					MapLocationVO mapLocation = new MapLocationVO(location);
					mapLocation.setTransformedLocation(transformedLocation);
					mapLocation.setPosition(locationPosition);

					List<SubtraceVO> theSubtraces = mapSubtracesLocal.get(mapInfo.getMapId());

					SubtraceVO subTrace = theSubtraces.get(theSubtraces.size() - 1);
					// addLocation rejects a position that does not directly follow the last one.
					// For example, last 4 and new 6 is rejected when position 5 was translated
					// only for other maps.
					if(!subTrace.addLocation(mapLocation))
					{
						subTrace = new SubtraceVO();
						theSubtraces.add(subTrace);
						subTrace.addLocation(mapLocation);
					}

					atLeastOneTranslated = true;
				}
			}

			//Update the run statistics if the location was translated for at least one map
			if(atLeastOneTranslated)
			{
				//update the max speed
				if(location.getSpeed() > maxSpeed)
				{
					maxSpeed = location.getSpeed();
					maxSpeedLocationPosition = locationPosition;
				}

				if(location.getAltitude() > maxAltitude)
				{
					maxAltitude = (float) location.getAltitude();
				}

				if(location.getAltitude() < minAltitude)
				{
					minAltitude = (float) location.getAltitude();
				}

				//calculate the distance covered
				if(lastTransormedLocation != null)
				{
					// Distance sums straight segments between consecutive translated locations,
					// skipping any untranslated points in between. distanceBetween writes its
					// result into element 0 of the reused array.
					Location.distanceBetween(location.getLatitude(), location.getLongitude(),
							lastTransormedLocation.getLatitude(), lastTransormedLocation.getLongitude(), locationsDistance);
					theDistance += locationsDistance[0];
				}
				lastTransormedLocation = location;

				locationPosition ++;
			}

		}

		distance = theDistance;

		//release the temporary translator
		translator = null;


		//Update the max run speed for all subtraces
		for (Map.Entry<String, List<TraceRecordImageDatasetManager.SubtraceVO>> mapSubtracesLocalEntry : mapSubtracesLocal.entrySet())
		{
			for (SubtraceVO subtrace : mapSubtracesLocalEntry.getValue())
			{
				// Every subtrace on every map carries the run-wide maximum speed, not its own.
				subtrace.setMaxRunSpeed(maxSpeed);
			}
		}

		//Update the fields after the calculation is done
		mapSubtraces = mapSubtracesLocal;
		// mapSubtraces is assigned just above, only after a full pass. A cancel returns earlier
		// and leaves the previous result, or null, in place, but statistics such as maxSpeed may
		// already be partly updated.
		if(listener != null)
			listener.onSubtracesGaneratedSuccessfully(true);
		subtracesGenerated = true;
	}

	public boolean areSubtracesGenerated()
	{
		return subtracesGenerated;
	}

	private boolean checkInitializationCancel()
	{
		if(canceled)
		{
			if(listener != null)
				listener.onSubtraceGenerationCanceled();

			return true;
		}

		return false;
	}

	/**
	 * Get the subtraces for a given map ID. If the subtraces are not yet initialized, an IllegalStateException will be thrown.
	 * It can be checked for the initialization state of the manager by calling areSubtracesGenerated() method.
	 * @param theMapId the ID of the desired map
	 * @return the subtraces for the desired map
	 * @exception IllegalStateException thrown if the subtraces have not yet been initialized
	 * */
	public List<SubtraceVO> getSubtracesForMap(String theMapId) throws IllegalStateException
	{
		if(mapSubtraces == null)
			throw new IllegalStateException("You have to init subtraces first.");

		return mapSubtraces.get(theMapId);
	}

	public List<String> getMapIds() {
		return mapIds;
	}


	public float getMaxSpeed()
	{
		return maxSpeed;
	}

	/**
	 * This method tries to find the maps that cover the current points and return the most representative based on the defined metric
	 *
	 * Currently the metric favors first the maps that are closest to the current map and second - the earliest map in the list
	 * @param thePosition the position of the point
	 * @param theCurrentMapId the currently shown map
	 * @return the ID of the chosen map, or null if no map contains the position
	 */
	public String getMapForPosition(long thePosition, String theCurrentMapId)
	{
		// An unknown current map (indexOf -1) is treated as index 0. The start value mapIds.size()
		// exceeds any real distance, and strict < keeps the earlier map on ties. For example, with
		// the current map at index 2 and matches at 1 and 3, map 1 wins.
		final int currentMapPosition = Math.max(0, mapIds.indexOf(theCurrentMapId));

		int closestMapDistance = mapIds.size();
		String closestMapId = null;

		int index = 0;
		for (String mapId : mapIds)
		{
			if(mapContainsPointWithPosition(mapId, thePosition))
			{
				int distanceToCurrentMap = Math.abs(index - currentMapPosition);
				if(distanceToCurrentMap < closestMapDistance)
				{
					closestMapDistance = distanceToCurrentMap;
					closestMapId = mapId;
				}
			}
			index ++;
		}

		return closestMapId;
	}

	private boolean mapContainsPointWithPosition(String theMapId, long thePosition)
	{
		// getSubtracesForMap throws IllegalStateException before initSubtraces has completed. That
		// also applies to isEmptyRun and toString.
		List<SubtraceVO> subtraces = getSubtracesForMap(theMapId);

		if(subtraces != null)
		{
			for (SubtraceVO subtrace : subtraces)
			{
				if(subtrace.containsPointWithPosition(thePosition))
					return true;
			}
		}
		return false;
	}

	public static List<MapTransformTableInfoVO> getMapInfos(List<String> theMapIds)
	{
		MapDataProxy mapProxy = Model.INSTANCE.getMapDataProxy();
		List<MapTransformTableInfoVO> allMapsInfo = mapProxy.getAllMapsInfo();

		List<MapTransformTableInfoVO> mapInfos = new LinkedList<MapTransformTableInfoVO>();
		//get the map info only for desired maps
		for (MapTransformTableInfoVO curentMapInfo : allMapsInfo)
		{
			// The result follows the order of getAllMapsInfo, not theMapIds, and ids without map
			// info are dropped.
			if(theMapIds.contains(curentMapInfo.getMapId()))
				mapInfos.add(curentMapInfo);
		}

		return mapInfos;
	}

	public long getRunId()
	{
		return runId;
	}

	public int getRunOrder()
	{
		return runOrder;
	}

	/**
	 * Gets the position of the location with the max speed
	 * @return index of the location among the translated locations of the run
	 */
	public long getMaxSpeedLocationPosition()
	{
		return maxSpeedLocationPosition;
	}

	public List<LightLocationVO> getLocations()
	{
		return locations;
	}

	/** Gets the distance */
	public float getDistance()
	{
		return distance;
	}

	/** Gets the maximal attained altitude*/
	public float getMaxAltitude()
	{
		return maxAltitude ;
	}

	public float getMinAltitude()
	{
		return minAltitude;
	}

	public long getRunDuration()
	{
		final long result;
		if(!locations.isEmpty())
		{
			final long startTime = locations.get(0).getTime();
			final long endTime = locations.get(locations.size() - 1).getTime();
			// Measured from the first to the last location of the whole list, translated or not.
			result = endTime - startTime;
		}
		else
			result = 0;

		return result;
	}

	public long getStartTime()
	{
		return !locations.isEmpty() ? locations.get(0).getTime() : 0;
	}
	/**
	 * Checks whether there are run locations corresponding to the different maps - basically checks whether all the subtraces are empty
	 * */
	public boolean isEmptyRun()
	{
		for(String mapId : mapIds)
		{
			List<SubtraceVO> subtraces = getSubtracesForMap(mapId);
			for (SubtraceVO subtraceVO : subtraces)
			{
				if(!subtraceVO.isEmpty())
					return false;
			}
		}

		return true;

	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		for (String mapId : mapIds)
		{
			result.append("\nMap:" + mapId);

			List<SubtraceVO> subtraces = getSubtracesForMap(mapId);
			for (SubtraceVO subtraceVO : subtraces)
			{
				result.append("\n:" + subtraceVO.toString());
			}
		}

		return result.toString();

	}

	/**
	 * Represents a continuous trace for serie of locations belonging to a current map..
	 * */
	public static class SubtraceVO implements Comparable<SubtraceVO>
	{
		private static final long UNDEFINED_POSITION = -1;

		private final List<MapLocationVO> locations = new LinkedList<TraceRecordImageDatasetManager.MapLocationVO>();
		/** Contains the maximal run speed for the trace. Shouldn't be modified - it propagated from the manager */
		private float maxRunSpeed;

		/** The last location item position*/
		private long lastItemPosition = UNDEFINED_POSITION;

		public long getFirstItemPosition()
		{
			return locations.isEmpty() ? UNDEFINED_POSITION : locations.get(0).getPosition();
		}

		public long getLastItemPosition()
		{
			return lastItemPosition;
		}

		public List<MapLocationVO> getLocations()
		{
			return locations;
		}

		public boolean containsPointWithPosition(long thePosition)
		{
			return thePosition >= getFirstItemPosition() && thePosition <= getLastItemPosition();
		}

		public MapLocationVO getFirstPoint()
		{
			return !locations.isEmpty() ? locations.get(0) : null;
		}

		public MapLocationVO getLastPoint()
		{
			return !locations.isEmpty() ? locations.get(locations.size() - 1) : null;
		}

		/**
		 * Gets the corresponding point for the given position if it exists
		 * @param thePosition
		 * @return the point if exists, otherwise - null
		 */
		public MapLocationVO getPointForPosition(long thePosition)
		{
			MapLocationVO result;
			if(containsPointWithPosition(thePosition))
			{
				// Positions inside a subtrace are consecutive, so the offset is the list index.
				// For example, first 10 and position 13 give index 3.
				int localPosition = (int) (thePosition - getFirstItemPosition());
				result = locations.get(localPosition);
			}
			else //if it doesn't contain the position defined
				result = null;

			return result;
		}

		public float getMaxRunSpeed()
		{
			return maxRunSpeed;
		}

		protected void setMaxRunSpeed(float maxRunSpeed)
		{
			this.maxRunSpeed = maxRunSpeed;
		}

		/**
		 * Adds a new location to the trace
		 * @return true if the location was successfully added, otherwise - false.
		 * The location can be unsuccessfully added if it's position is different from lastItemPosition +1
		 * */
		public boolean addLocation(MapLocationVO theLocation)
		{
			boolean addedSuccessfully;

			// An empty subtrace has lastItemPosition -1, so it accepts any position as its first
			// location, as well as a location whose position is still -1.
			if(theLocation.getPosition() == lastItemPosition + 1 || lastItemPosition == UNDEFINED_POSITION
					|| theLocation.getPosition() == UNDEFINED_POSITION)
			{
				lastItemPosition = theLocation.getPosition();
				locations.add(theLocation);
				addedSuccessfully = true;
			}
			else
				addedSuccessfully = false;

			return addedSuccessfully;
		}

		@Override
		public String toString()
		{
			return "SubtraceVO [lastItemPosition=" + lastItemPosition + " , firstItemPosition=" + getFirstItemPosition() + "]";
		}

		@Override
		public int compareTo(SubtraceVO another)
		{
			// The long difference is reduced to its sign instead of being cast to int, which could
			// overflow.
			long diff = this.getFirstItemPosition() - another.getFirstItemPosition();
			return (diff == 0 ? 0 : (diff > 0 ? 1 : -1));
		}

		/** Returns true if the subtrace is empty, i.e. there are no LightLocationVO objects. */
		public boolean isEmpty() {
			// Emptiness is read from lastItemPosition, which stays -1 until a location is
			// accepted.
			return lastItemPosition == UNDEFINED_POSITION;
		}
	}

	/**
	 * Represents a single location for a given map
	 * */
	public static class MapLocationVO implements Comparable<MapLocationVO>
	{
		/** The index of the location within the run*/
		private long position;
		private PointD transformedLocation;
		private final LightLocationVO location;

		public MapLocationVO(LightLocationVO theLocaiton)
		{
			location = theLocaiton;
		}

		public long getPosition()
		{
			return position;
		}

		public void setPosition(long position)
		{
			this.position = position;
		}

		public PointD getTransformedLocation()
		{
			return transformedLocation;
		}

		public void setTransformedLocation(PointD transformedLocation)
		{
			this.transformedLocation = transformedLocation;
		}

		public LightLocationVO getLocation()
		{
			return location;
		}


		@Override
		public int compareTo(MapLocationVO another)
		{
			// Ordering is delegated to LightLocationVO, and position is not considered.
			return this.location.compareTo(another.location);
		}
	}

	/**
	 * The translator interface for the locations. One location can correspond to several maps
	 * at a time with different maps and the translator should define the right logic for it.
	 * */
	public static interface ITraceRecordMapLocaitonsTranslator
	{
		PointD getLocationForMap(LightLocationVO theLocation, String theMapId);
	}

	public interface OnSubtracesGeneratedListener
	{
		/** Called when the manager finished successfully with the subtraces generation. */
		void onSubtracesGaneratedSuccessfully(boolean theSuccess);
		/** Called when the subtraces generation was canceled*/
		void onSubtraceGenerationCanceled();
	}
}
