/*
 * Acts as the single entry point for storing and querying recorded ski runs and their GPS
 * locations, spread over a location DAO, a runs DAO and a user-run link DAO. Incoming locations go
 * into a memory buffer first. Saving a run writes it to the runs table, links it by id in the
 * user-runs table, adds it to a run buffer, and then flushes the location buffer. Runs are deleted
 * together with their link and with the locations inside their time window. A last-modified string
 * for runs is kept in shared preferences, and a low-memory callback flushes the location buffer.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.domain.track.TrackVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TraceProxy implements App.OnLowMemoryListener
{
	public static final String PREFS_NAME = "com.ls.skiresort.domain.tracerecord.database.TraceProxy";
	/**
	 * Static, so every instance shares one preferences file, opened when the class loads; only the
	 * key "run" is used, by the last-modified getter and setter.
	 */
	private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	

	
	
	/**
	 * DAOs
	 */
	/** The short locations data acess object */
	private final LightLocationDao shortLocationDao;

	private final RunsDAO runsDao;
	private final UserRunsDAO userRunsDAO;

	/** Cached locations data*/
	private final LocationsBuffer buffer;
	private final RunsBuffer runsBuffer;
	private boolean blockRecord;

	public TraceProxy()
	{
		shortLocationDao = new LightLocationDao();
		runsDao = new RunsDAO();
		userRunsDAO = new UserRunsDAO();
		buffer = new LocationsBuffer();
		runsBuffer = new RunsBuffer();
		blockRecord = false;

		// The constructor registers the instance with the app, which is what makes OnLowMemory
		// reach this object.
		App.getContext().registerLowMemoryListener(this);
	}
	
	

	public void saveExtendedLocation(ExtendedLocationVO theLocation)
	{
		if(!blockRecord)
			buffer.addLocation(theLocation);
	}

	public List<LightLocationVO> getAllLightLocations()
	{
		return shortLocationDao.getAllSafe();
	}

	public void saveRun(RunVO theRun)
	{
		if(!blockRecord){
			// Order matters: the run row is written and linked to the user before it is buffered,
			// and the location buffer is flushed last.
			runsDao.saveOrUpdateSafe(theRun);
			userRunsDAO.saveUserRun(theRun.getId());
			runsBuffer.addRun(theRun);

			buffer.flush();//only flush buffer if runs stored into DB
		}
	}
	/**
	 * Unlike saveRun, this ignores blockRecord, uses the non-Safe DAO call and neither buffers the
	 * runs nor flushes locations.
	 */
	public void saveRuns(List<RunVO> runs){
		for (RunVO run : runs) {
			runsDao.saveOrUpdateRun(run);
			userRunsDAO.saveUserRun(run.getId());
		}
	}
	public boolean isRunExist(RunVO run){
		return runsDao.isRunExist(run);
	}

	public RunVO getLastUncompletedRun()
	{
		return runsDao.getLastUncompletedRunSafe();
	}

	public List<RunVO> getBufferedRuns(){
		List<RunVO> runs = new ArrayList<RunVO>();
		for (RunVO run : runsBuffer.getRuns()) {
			// Only runs with a positive duration are returned; for buffered durations [0, 95, 0]
			// the result holds the single 95 run. flushInvalidRuns handles the zero-duration ones.
			if(run.getDuration()>0){
				runs.add(run);
			}
		}
		return runs;
	}
	public void flushRunsBuffer(){
		runsBuffer.flush();
	}

	public List<RunVO> getRunsToUpload()
	{
		return runsDao.getRunsToUpload();
	}

	public List<RunVO> getOldRuns()
	{
		return runsDao.getOldRuns();
	}

	/** Gets the recorded runs of the given user; an empty list for the ID 0.*/
	public List<RunVO> getRunsByFacebookId(final long theFacebookId)
	{
		if(theFacebookId == 0)
			return new ArrayList<RunVO>();
		else
			return runsDao.getRunsByUser(theFacebookId);
	}

	public List<RunVO> getRuns()
	{
		return runsDao.getAllSafe();
	}

	public void updateRunServerIds(RunVO runServerId)
	{
		runsDao.updateServerId(runServerId);
	}

	public RunVO getRun(long theId)
	{
		List<RunVO> runs = runsDao.getDataSafe(theId);

		// The DAO returns a list for an id lookup; an empty list becomes null.
		return runs.isEmpty() ? null : runs.get(0);
	}

	public List<RunVO> getRunsForTrack(TrackVO theTrack)
	{
		// The track's date in epoch milliseconds is the day timestamp used for the query.
		return runsDao.getRunsForDaySafe(theTrack.getDate().getTime());
	}

	public List<RunVO> getRunsForTrack(long timestamp)
	{
		return runsDao.getRunsForDaySafe(timestamp);
	}

	public int getRunsCountForDayFrom(long timestamp)
	{
		return runsDao.getRunsCountForDaySafe(timestamp);
	}

	public float getMaxRunsSpeedForDayFrom(long timestamp)
	{
		return runsDao.getMaxRunsSpeedForDaySafe(timestamp);
	}

	public List<LightLocationVO> getLightLocationsForRunId(Long theRunId)
	{
		RunVO theRun = runsDao.getRunForIdSafe(theRunId);

		List<LightLocationVO> result;
		if(theRun != null)
		{
			// Locations are selected by the run's time window, its start plus its duration, and
			// then sorted by their natural order; an unknown run id yields an empty list.
			result = shortLocationDao.getDataForPeriodSafe(theRun.getTimestampStart(), theRun.getDuration());
			Collections.sort(result);
		}
		else
			result = new ArrayList<LightLocationVO>();

		return result;
	}

	public String getRunsLastModified()
	{
		// Null until setRunsLastModified has been called once.
		final String lastModified = prefs.getString("run", null);

		return lastModified;
	}

	public void setRunsLastModified(String theLastModified)
	{
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("run", theLastModified);
		// commit writes to disk synchronously before returning.
		editor.commit();
	}

	//clear cached locations
	public void flushCachedLocations() {
		buffer.flush();
	}

	//clear run to be deleted/invalid/incopmplete
	public void flushInvalidRuns() {
		for(RunVO run : runsBuffer.getRuns()){
			// Buffered runs with zero duration lose their user link here, before the DAO deletes
			// invalid rows from the runs table.
			if(run.getDuration()==0)
				userRunsDAO.deleteUserRun(run.getId());
		}
		runsDao.deleteInvalidRuns();
	}

	/* Implementation of the App.OnLowMemory listener interface */
	@Override
	public void OnLowMemory()
	{
		flushCachedLocations();
	}
	/**
	 * remove the selected run from the database
	 * @param theId the id of the run
	 */
	public void removeRunWithId(final long theId)
	{
		// The run is loaded first because its start time and duration define which locations to
		// delete; an unknown id deletes nothing.
		RunVO run = runsDao.getRunForIdSafe(theId);
		
		if(run != null)
		{
			runsDao.deleteDataSafe(theId);
			userRunsDAO.deleteUserRun(run.getId());
			shortLocationDao.deleteLocationsForPeriodSafe(run.getTimestampStart(), run.getDuration());
		}
	}

	public void removeRunWithServerId(final long theServerId) {
		RunVO run = runsDao.getRunForServerIdSafe(theServerId);
		if(run != null) {
			runsDao.deleteDataSafe(run.getId());
			userRunsDAO.deleteUserRun(run.getId());
			shortLocationDao.deleteLocationsForPeriodSafe(run.getTimestampStart(), run.getDuration());
			TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
			List<RunVO> runList = new ArrayList<RunVO>();
			runList.add(run);
			// The removed run is wrapped in a one-element list so the track proxy can adjust the
			// track values it contributed to.
			trackProxy.modifyTracksValues(runList);
		}
	}

	public void deletePendingRuns(List<RunVO> runList) {
		for (RunVO run : runList) {
			userRunsDAO.deleteUserRun(run.getId());
			runsDao.deleteDataSafe(run.getId());
			shortLocationDao.deleteLocationsForPeriodSafe(run.getTimestampStart(), run.getDuration());
		}
	}

	public void clearRuns() {
		// Only run rows and user links are removed; stored locations stay.
		runsDao.deleteAllSafe();
		userRunsDAO.deleteAllSafe();
	}

}
