/*
 * Stores and reads map photos through PhotoDao and keeps the time of the last save in private
 * shared preferences. save replaces the photos of one map inside one transaction: it deletes that
 * map's rows, then tags each new photo with the map id and inserts it. The single-photo and
 * per-map reads open the facade around the DAO call and close it in finally. getAllPhotos() with
 * no argument calls the DAO without opening it.
 */
package com.ls.skiresort.domain.photo;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.ArrayList;
import java.util.List;

public class PhotosProxy 
{
	
	private final static SharedPreferences prefs;
	private final static String PREF_NAME  = "PhotosProxy.prefs";
	private final static String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	
	static {
		prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
	
	public long getLastUpdateTime() 
	{
		// Without a stored stamp the current time is returned.
		long value = prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
		return value;
	}
	
    public void setLastUpdateTime(long time) 
    {
    	SharedPreferences.Editor mEditor = prefs.edit();
    	mEditor.putLong(LAST_UPDATE_TIME, time);
    	mEditor.commit();
	}

	public void save(String mapId, List<Photo> theList) 
	{
		PhotoDao photoDao = new PhotoDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(photoDao.getDatabaseName());
		try
		{
			facade.open();
			facade.beginTransactions();
			photoDao.clearData(mapId);
			for(Photo obj: theList)
			{
				// This changes the caller's Photo objects in place.
				obj.setMapId(mapId);
				photoDao.saveData(obj);
			}
			// One stamp covers all maps, because the preference key does not include the map id.
			setLastUpdateTime(System.currentTimeMillis());
			facade.setTransactionSuccesfull();
		}
		finally
		{	
			facade.endTransactions();
			facade.close();
		}
	}
	
	public Photo getPhoto(long theId)
	{
		PhotoDao photoDao = new PhotoDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(photoDao.getDatabaseName());
		Photo result = null;
		try
		{
			facade.open();
			result = photoDao.getPhoto(theId);
		}
		finally
		{	
			facade.close();
		}
		return result;
	}
	
	public List<Photo> getAllPhotos()
    {
		PhotoDao photoDao = new PhotoDao();
		return photoDao.selectPhotosByDate();
    }
	
	public List<Photo> getAllPhotos(String theMapId)
    {
		List<Photo> result = new ArrayList<Photo>();
		PhotoDao photoDao = new PhotoDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(photoDao.getDatabaseName());
		try
		{
			facade.open();
			result = photoDao.getPhotos(theMapId);
		}
		finally
		{	
			facade.close();
		}
		return result;
    }
}
