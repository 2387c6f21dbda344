/*
 * Photo entity that is mapped to and from database rows. getContentValues writes each field under
 * its column name, and initialize reads them back from a cursor, looking each column up by name.
 * The id is kept in the inherited id field, while the title, photo number, x and y position, time
 * and map id are held here.
 */
package com.ls.skiresort.domain.photo;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Photo extends AbstractEntity<Long>
{

	private String title;
	private Integer photoID;
	private Integer x;
	private Integer y;
	private Long    time;
	private String mapId;

	@Override
	public ContentValues getContentValues() 
	{
		ContentValues result = new ContentValues();
		// A null map id or id is stored by ContentValues as SQL NULL.
		result.put("map_id", mapId);
		result.put("_id", getId());
		result.put("title", title);
		result.put("photo_id", photoID);
		result.put("x", x);
		result.put("y", y);
		result.put("time", time);
		return result;
	}

	@Override
	public void initialize(Cursor theCursor) 
	{
		// getColumnIndex returns -1 for a column absent from the query, and the reads below use
		// each index without checking it.
		int indexMapId = theCursor.getColumnIndex("map_id");
		int indexId = theCursor.getColumnIndex("_id");
		int indexTitle = theCursor.getColumnIndex("title");
		int indexPhotoId = theCursor.getColumnIndex("photo_id");
		int indexX = theCursor.getColumnIndex("x");
		int indexY = theCursor.getColumnIndex("y");
		int indexTime = theCursor.getColumnIndex("time");
		
		
		long id = theCursor.getLong(indexId);
		String name = theCursor.getString(indexTitle);
		int photoId = theCursor.getInt(indexPhotoId);
		int x = theCursor.getInt(indexX);
		int y = theCursor.getInt(indexY);
		long time = theCursor.getLong(indexTime);
		// mapId is assigned directly, while the other fields go through their setters after
		// autoboxing from the primitives read above.
		mapId = theCursor.getString(indexMapId);
		
		setId(Long.valueOf(id));
		setTitle(name);
		setPhotoID(photoId);
		setX(x);
		setY(y);
		setTime(time);
	}

	@Override
	public Long getId() 
	{
		return id;
	}

	@Override
	public void setId(Long id) 
	{
		this.id = id;
	}

	public String getTitle() 
	{
		return title;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}

	public Integer getPhotoID() 
	{
		return photoID;
	}

	public void setPhotoID(Integer photoID) 
	{
		this.photoID = photoID;
	}

	public Integer getX() 
	{
		return x;
	}

	public void setX(Integer x) 
	{
		this.x = x;
	}

	public Integer getY() 
	{
		return y;
	}

	public void setY(Integer y) 
	{
		this.y = y;
	}

	public String getMapId() 
	{
		return mapId;
	}

	public void setMapId(String mapId) 
	{
		this.mapId = mapId;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

}
