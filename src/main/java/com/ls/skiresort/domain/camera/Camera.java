/*
 * Maps one camera record to and from database column values. getContentValues writes the six
 * columns map_id, _id, title, camera_id, x and y, and initialize reads the same six back from a
 * cursor row. Both methods must use the same column names, because a row stored through one is
 * loaded through the other.
 */
package com.ls.skiresort.domain.camera;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Camera extends AbstractEntity<Long>
{

	private String title;
	/**
	 * Stored in the camera_id column; initialize reads it back through a local named photoId.
	 */
	private Integer cameraID;
	
	/**
	 * Boxed integers, so they stay null until set or loaded, and getContentValues then writes null
	 * for them.
	 */
	private Integer x;
	private Integer y;
	
	private String  mapId;

	@Override
	public ContentValues getContentValues()
	{
		ContentValues result = new ContentValues();
		result.put("map_id", mapId);
		// id is inherited from AbstractEntity and becomes the row key.
		result.put("_id", id);
		result.put("title", title);
		result.put("camera_id", cameraID);
		result.put("x", x);
		result.put("y", y);
		return result;
	}

	@Override
	public void initialize( Cursor theCursor )
	{
		// getColumnIndex returns -1 for a column the query did not select, so the cursor must
		// carry all six columns.
		int indexMapId = theCursor.getColumnIndex("map_id");
		int indexId = theCursor.getColumnIndex("_id");
		int indexTitle = theCursor.getColumnIndex("title");
		int indexPhotoId = theCursor.getColumnIndex("camera_id");
		int indexX = theCursor.getColumnIndex("x");
		int indexY = theCursor.getColumnIndex("y");

		long id = theCursor.getLong(indexId);
		String name = theCursor.getString(indexTitle);
		int photoId = theCursor.getInt(indexPhotoId);
		int x = theCursor.getInt(indexX);
		int y = theCursor.getInt(indexY);
		// mapId is assigned directly, while the other values go through their setters.
		mapId = theCursor.getString(indexMapId);

		setId(id);
		setTitle(name);
		setCameraID(photoId);
		setX(x);
		setY(y);
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle( String title )
	{
		this.title = title;
	}

	public Integer getCameraID()
	{
		return cameraID;
	}

	public void setCameraID( Integer theCameraID )
	{
		this.cameraID = theCameraID;
	}

	public Integer getX()
	{
		return x;
	}

	public void setX( Integer x )
	{
		this.x = x;
	}

	public Integer getY()
	{
		return y;
	}

	public void setY( Integer y )
	{
		this.y = y;
	}

	public String getMapId()
	{
		return mapId;
	}

	public void setMapId( String mapId )
	{
		this.mapId = mapId;
	}

	/**
	 * The text leaves out mapId, so two cameras that differ only by map print the same way.
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("Camera [id=");
		builder.append(this.id);
		builder.append(", title=");
		builder.append(this.title);
		builder.append(", cameraID=");
		builder.append(this.cameraID);
		builder.append(", x=");
		builder.append(this.x);
		builder.append(", y=");
		builder.append(this.y);
		builder.append("]");
		return builder.toString();
	}
	
	
	
}
