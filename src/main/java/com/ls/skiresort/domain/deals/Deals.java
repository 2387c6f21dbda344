/*
 * Maps one deal record (id, photo, url and a new flag) to and from database columns. The flag is
 * stored as the integer 1 or 0, and DealsDao counts and clears rows by it.
 */
package com.ls.skiresort.domain.deals;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Deals extends AbstractEntity<Long>
{
	Integer photo;

	String url;

	/**
	 * Package-private, so DealsDao and DealsProxy in this package can reach it directly.
	 */
	boolean isNew;

	@Override
	public ContentValues getContentValues()
	{
		ContentValues result = new ContentValues();
		result.put("_id", id);
		result.put("photo", photo);
		result.put("url", url);
		// Written as 1 for new and 0 otherwise, matching the isNew=1 filters in DealsDao.
		result.put("isNew", isNew ? 1 : 0);
		return result;
	}

	@Override
	public void initialize( Cursor theCursor )
	{
		int indexId = theCursor.getColumnIndex("_id");
		int indexPhoto = theCursor.getColumnIndex("photo");
		int indexUrl = theCursor.getColumnIndex("url");
		final int indexIsNew = theCursor.getColumnIndex("isNew");

		long id = theCursor.getLong(indexId);
		int photo = theCursor.getInt(indexPhoto);
		String url = theCursor.getString(indexUrl);

		final int iNew = theCursor.getInt(indexIsNew);
		// Any non-zero value reads as new, so a stored 2 also gives true.
		isNew = iNew != 0;

		setId(id);
		setPhoto(photo);
		setUrl(url);

	}

	/**
	 * These overrides only read and write the inherited id field.
	 */
	@Override
	public Long getId()
	{
		return this.id;
	}

	public Integer getPhoto()
	{
		return photo;
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public void setId( Long id )
	{
		this.id = id;
	}

	public void setPhoto( Integer photo )
	{
		this.photo = photo;
	}

	public void setUrl( String url )
	{
		this.url = url;
	}

	public void setIsNew( boolean isNew )
	{
		this.isNew = isNew;
	}

	public boolean isNew()
	{
		return isNew;
	}
}
