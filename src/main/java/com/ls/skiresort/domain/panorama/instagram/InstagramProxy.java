/*
 * Stores and reads Instagram photos through InstagramDao, and keeps the time of the last save in
 * private shared preferences. save empties the table and writes the new list inside one database
 * transaction. It records the update time just before marking that transaction successful. The
 * preference write is separate from the database transaction.
 */
package com.ls.skiresort.domain.panorama.instagram;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.App;

import java.util.List;

public class InstagramProxy 
{
	
	private final static SharedPreferences prefs;
	private final static String PREF_NAME  = "InstagramProxy.prefs";
	private final static String LAST_UPDATE_TIME = "LAST_UPDATE_TIME";
	
	static {
		prefs = App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public long getLastUpdateTime() 
	{
		// With no stored stamp the current time is returned, so a proxy that has never saved
		// reports being just updated.
		long value = prefs.getLong(LAST_UPDATE_TIME, System.currentTimeMillis());
		return value;
	}
	
    public void setLastUpdateTime(long time) 
    {
    	SharedPreferences.Editor mEditor = prefs.edit();
    	mEditor.putLong(LAST_UPDATE_TIME, time);
    	mEditor.commit();
	}
    
    public void save(List<InstagramPhotoVO> theList)
    {
    	InstagramDao dao = new InstagramDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try
		{
			facade.open();
			facade.beginTransactions();
			dao.clearData();
			dao.saveData(theList);
			setLastUpdateTime(System.currentTimeMillis());
			facade.setTransactionSuccesfull();
		}
		finally
		{	
			facade.endTransactions();
			facade.close();
		}
    }
    
    public List<InstagramPhotoVO> getAll()
    {
    	InstagramDao dao = new InstagramDao();
		return dao.selectPhotosByDate();
    }

}
