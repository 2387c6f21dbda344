/*
 * Settings entity with a background colour and a find-me image value, mapped to the
 * background_color and find_me_image columns. initialize reads the id into the inherited id
 * through setId. getContentValues writes the _id column from this class's separate mId field,
 * which nothing here assigns.
 */
package com.ls.skiresort.domain.photo;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class PhotoboothSettings extends AbstractEntity<Long>
{
	private long mId;
	private String backgroundColor;
	private String findMeImage;
	
	@Override
	public ContentValues getContentValues() 
	{
		ContentValues result = new ContentValues();
		result.put("_id", mId);
		result.put("background_color", backgroundColor);
		result.put("find_me_image", findMeImage);
		return result;
	}

	@Override
	public void initialize(Cursor theCursor) 
	{
		int indexId = theCursor.getColumnIndex("_id");
		int indexBackgroundColor = theCursor.getColumnIndex("background_color");
		int indexFindMeImage = theCursor.getColumnIndex("find_me_image");
		// The id goes through the inherited setter, and getId and setId below only delegate to
		// AbstractEntity.
		setId(Long.valueOf(theCursor.getLong(indexId)));
		backgroundColor = theCursor.getString(indexBackgroundColor);
		findMeImage = theCursor.getString(indexFindMeImage);
	}

	@Override
	public Long getId() 
	{
		return super.getId();
	}

	@Override
	public void setId(Long theId) 
	{
		super.setId(theId);
	}
	
	public void setBackgroundColor(String backgroundColor)
	{
		this.backgroundColor = backgroundColor;
	}
	
	public String getBackgroundColor()
	{
		return backgroundColor;
	}
	
	public void setFindMeImage(String image)
	{
		this.findMeImage = image;
	}
	
	public String getFindMeImage()
	{
		return findMeImage;
	}
	
}
