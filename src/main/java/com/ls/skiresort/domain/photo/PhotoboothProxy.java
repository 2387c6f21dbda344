/*
 * Entry points for photobooth storage. Saving a list of booths, updating one booth and saving
 * settings each look up the facade by the DAO's database name, open it and run the DAO call in a
 * transaction. That transaction is marked successful only if the call returns, and it is ended and
 * closed in finally. Reads go straight to the DAO's safe getters, and removal deletes by id
 * without a transaction.
 */
package com.ls.skiresort.domain.photo;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class PhotoboothProxy
{

	public void savePhotobooth(List<PhotoboothEntity> theList)
    {
    	PhotoboothDao dao = new PhotoboothDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try
		{
			facade.open();
			facade.beginTransactions();
			dao.saveOrUpdateDataSafe(theList);
			facade.setTransactionSuccesfull();
		}
		finally
		{	
			facade.endTransactions();
			facade.close();
		}
    }
	
	public void updatePhotobooth(PhotoboothEntity photobooth)
	{
		PhotoboothDao dao = new PhotoboothDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try
		{
			facade.open();
			facade.beginTransactions();
			dao.saveOrUpdateSafe(photobooth);	
			facade.setTransactionSuccesfull();
		}
		finally
		{	
			facade.endTransactions();
			facade.close();
		}
	}
	
	public List<PhotoboothEntity> getPhotobooth()
    {
    	PhotoboothDao dao = new PhotoboothDao();

    	// Rows flagged as deleted stay in the table but are filtered out here, so callers see only
    	// booths not marked deleted.
    	List<PhotoboothEntity> nonDeletedBeacons = new ArrayList<PhotoboothEntity>();
    	List<PhotoboothEntity> photobooths = dao.getAllSafe();
    	for(PhotoboothEntity photobooth : photobooths)
    	{
    		if(!photobooth.isDeleted())
    		{
    			nonDeletedBeacons.add(photobooth);
    		}
    	}
		return nonDeletedBeacons;
    }
	
	public void savePhotoboothSettings(PhotoboothSettings settings)
    {
    	PhotoboothSettingsDao dao = new PhotoboothSettingsDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
		try
		{
			facade.open();
			facade.beginTransactions();
			dao.saveOrUpdateSafe(settings);
			facade.setTransactionSuccesfull();
		}
		finally
		{	
			facade.endTransactions();
			facade.close();
		}
    }
	
	public PhotoboothSettings getPhotoboothSettings()
	{
    	PhotoboothSettingsDao dao = new PhotoboothSettingsDao();
    	List<PhotoboothSettings> daoAll = dao.getAllSafe();
    	// Only the first stored settings row is returned, and null when the table is empty.
    	PhotoboothSettings settings = (!daoAll.isEmpty())?daoAll.get(0):null;
		return settings;
    }
	
	public void removePhotobooth(long id)
	{
		PhotoboothDao dao = new PhotoboothDao();
    	dao.deleteDataSafe(id);
	}
}
