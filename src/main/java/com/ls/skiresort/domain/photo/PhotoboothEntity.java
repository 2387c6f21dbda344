/*
 * Photobooth row entity with its own primitive id field mId, an active flag, a location, major and
 * minor numbers, and a deleted flag, mapped to the _id, active, location, major, minor and deleted
 * columns. The flags are put into ContentValues as booleans and read back as integers.
 */
package com.ls.skiresort.domain.photo;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class PhotoboothEntity extends AbstractEntity<Long>
{

	private long mId;
	private boolean isActive;
	private String location;
	private int major;
	private int minor;
	private boolean isDeleted;
	
	@Override
	public ContentValues getContentValues() 
	{
		ContentValues result = new ContentValues();
		result.put("_id", mId);
		result.put("active", isActive);
		result.put("location", location);
		result.put("major", major);
		result.put("minor", minor);
		result.put("deleted", isDeleted);
		return result;
	}

	@Override
	public void initialize(Cursor theCursor) 
	{
		int indexId = theCursor.getColumnIndex("_id");
		int indexIsActive = theCursor.getColumnIndex("active");
		int indexLocation = theCursor.getColumnIndex("location");
		int indexMajor = theCursor.getColumnIndex("major");
		int indexMinor = theCursor.getColumnIndex("minor");
		int indexIsDeleted = theCursor.getColumnIndex("deleted");
		
		mId = theCursor.getInt(indexId);
		// SQLite keeps booleans as integers, and any non-zero value reads as true.
		isActive = (theCursor.getInt(indexIsActive)!=0)?true:false;
		location = theCursor.getString(indexLocation);
		major = theCursor.getInt(indexMajor);
		minor = theCursor.getInt(indexMinor);
		isDeleted = (theCursor.getInt(indexIsDeleted)!=0)?true:false;
	}

	/**
	 * This takes a primitive long, so it overloads rather than overrides the inherited
	 * setId(Long). A call with a boxed Long resolves to the inherited method, which does not touch
	 * mId.
	 */
	public void setId(long mId) 
	{
		this.mId = mId;
	}
	
	/**
	 * Boxes mId, so the result is never null and is 0 until set.
	 */
	@Override
	public Long getId()
	{
		return mId;
	}
	
	public void setIsActive(boolean isActive)
	{
		this.isActive = isActive;
	}
	
	public boolean isActive()
	{
		return isActive;
	}
	
	public void setLocation(String location)
	{
		this.location = location;
	}
	
	public String getLocation()
	{
		return location;
	}
	
	public void setMajor(int major)
	{
		this.major = major;
	}
	
	public int getMajor()
	{
		return major;
	}
	
	public void setMinor(int minor)
	{
		this.minor = minor;
	}
	
	public int getMinor()
	{
		return minor;
	}
	
	public void setIsDeleted(boolean isDeleted)
	{
		this.isDeleted = isDeleted;
	}
	
	public boolean isDeleted()
	{
		return isDeleted;
	}

}
