/*
 * Wraps CameraDao calls by opening and closing the trail_tap facade obtained from LAPIDBRegister.
 * It also keeps the time of the last camera refresh in private shared preferences.
 * saveWithClearingOldData replaces all cameras of one map inside a single transaction and records
 * the refresh time.
 */
package com.ls.skiresort.domain.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.ArrayList;
import java.util.List;

public class CamerasProxy
{
	private static final String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";

	private static final String PREF_NAME = "CamerasProxy.prefs";

	/**
	 * Static and built at class load, so App.getContext() must already return a context when this
	 * class is first used.
	 */
	private static final SharedPreferences prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

	public long getLastUpdateTime()
	{
		// Before any save this reports the current time, so a refresh that never happened reads as
		// "now".
		long value = prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
		return value;
	}

	public void setLastUpdateTime( long time )
	{
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putLong(LAST_UPDATE_TIME, time);
		// commit writes the preference before returning.
		mEditor.commit();
	}

	public void saveWithClearingOldData( String mapId, List<Camera> theList )
	{
		CameraDao cameraDao = new CameraDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(cameraDao.getDatabaseName());

		try
		{

			facade.open();
			// The delete and every insert run in one transaction. setTransactionSuccesfull is
			// reached only if all of them succeed, and the finally block ends the transaction and
			// closes the facade either way.
			facade.beginTransactions();

			cameraDao.clearData(mapId);

			for (Camera obj : theList)
			{
				// Each camera is stamped with the map id, so the next clearData(mapId) call finds
				// and removes it.
				obj.setMapId(mapId);
				cameraDao.saveData(obj);
			}

			setLastUpdateTime(System.currentTimeMillis());

			facade.setTransactionSuccesfull();
		}
		finally
		{
			facade.endTransactions();
			facade.close();
		}
	}

	public Camera getCamera( long theId )
	{
		Camera result = null;

		CameraDao cameraDao = new CameraDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(cameraDao.getDatabaseName());
		try
		{
			facade.open();
			// Returns null when no camera has this id.
			return result = cameraDao.getCamera(theId);
		}
		finally
		{
			facade.close();
		}
	}

	public List<Camera> getAllCameras()
	{
		CameraDao cameraDao = new CameraDao();
		// Unlike the other reads, this does not open or close the facade itself.
		return cameraDao.selectVideosOrderedByID();
	}

	public List<Camera> getAllCameras( String theMapId )
	{
		List<Camera> result = new ArrayList<Camera>();

		CameraDao cameraDao = new CameraDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(cameraDao.getDatabaseName());

		try
		{
			facade.open();
			return result = cameraDao.getReports(theMapId);
		}
		finally
		{
			facade.close();
		}
	}

}
