/*
 * Holder pairing one PhotoboothSettings object with a list of PhotoboothEntity objects. It only
 * stores the references it is given, without copying the list or checking for null.
 */
package com.ls.skiresort.domain.photo;

import java.util.List;

public class PhotoboothGeneral
{
	
	private PhotoboothSettings photoboothSettings;
	private List<PhotoboothEntity> photoboothEntities;
	
	public void setPhotoboothSettings(PhotoboothSettings photoboothSettings)
	{
		this.photoboothSettings = photoboothSettings;
	}
	
	public PhotoboothSettings getPhotoboothSettings()
	{
		return photoboothSettings;
	}

	public void setPhotoboothEntities(List<PhotoboothEntity> photoboothEntity) 
	{
		this.photoboothEntities = photoboothEntity;
	}
	
	public List<PhotoboothEntity> getPhotoboothEntities()
	{
		return this.photoboothEntities;
	}

}
