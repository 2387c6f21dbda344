/*
 * Database row for a lift, holding its map placement, status and display fields. getContentValues
 * and initialize convert it to and from named columns. The database _id is only read back, while
 * my_id is stored separately and is what LiftDao.updateById matches on.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class Lift extends AbstractEntity<Integer> {
	private String statusColour;
	/**
	 * Stored in my_id. LiftDao.updateById uses it to find an existing row, and it must be non-null
	 * there.
	 */
	private Integer myID;
	private Integer fa;
	private Float x;
	private Float y;
	/**
	 * LiftDao.updateByHeading matches rows on this value together with mapId.
	 */
	private String heading;
	private String status;
	private String file;
	private Integer scale;
	/**
	 * LiftDao.updateData sets this before saving, and heading matching filters on it.
	 */
	private String mapId;
	
	@Override
	public String toString() {
		// Leaves out id and mapId.
		return "statusColour " + statusColour + " myId " + myID + " fa " + fa + " x " + x
				+ " y " + y + " file " + file + " scale " + scale + " heading " + heading + " status " + status;
	}
	
	@Override
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		
		// _id is not written, unlike in DefinedAreaVO.
		result.put("map_id", mapId);
		result.put("fa", fa);
		result.put("heading", heading);
		result.put("my_id", myID);
		result.put("status", status);
		result.put("status_colour", statusColour);
		// Null numbers are stored as 0 and a null file as an empty string. fa, heading, status and
		// status_colour may still be stored as null.
		result.put("x", x == null ? 0 : x);
		result.put("y", y == null ? 0 : y);
		result.put("file", file == null ? "" : file);
		// scale is widened to float, so 3 is stored as 3.0. initialize reads it back with getInt.
		result.put("scale", (float) (scale == null ? 0 : scale));
		
		return result;
	}
	
	@Override
	public void initialize(Cursor theCursor) {
		int columnIndexMapId = theCursor.getColumnIndex("map_id");
		int columnIndexFa = theCursor.getColumnIndex("fa");
		int columnIndexHeading = theCursor.getColumnIndex("heading");
		int columnIndexId = theCursor.getColumnIndex("_id");
		int columnIndexMyID = theCursor.getColumnIndex("my_id");
		int columnIndexStatus = theCursor.getColumnIndex("status");
		int columnIndexStatusColour = theCursor.getColumnIndex("status_colour");
		int columnIndexX = theCursor.getColumnIndex("x");
		int columnIndexY = theCursor.getColumnIndex("y");
		int columnIndexFile = theCursor.getColumnIndex("file");
		int columnIndexScale = theCursor.getColumnIndex("scale");

		mapId = theCursor.getString(columnIndexMapId);
		id = theCursor.getInt(columnIndexId);
		fa = theCursor.getInt(columnIndexFa);
		heading = theCursor.getString(columnIndexHeading);
		myID = theCursor.getInt(columnIndexMyID);
		status = theCursor.getString(columnIndexStatus);
		statusColour = theCursor.getString(columnIndexStatusColour);
		x = theCursor.getFloat(columnIndexX);
		y = theCursor.getFloat(columnIndexY);
		// Each column is read as a primitive, so after loading the boxed fields hold values rather
		// than null.
		scale = theCursor.getInt(columnIndexScale);
		file = theCursor.getString(columnIndexFile);
	}

	@Override
	public Integer getId() {
		return id;
	}
	
	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public String getStatusColour() {
		return statusColour;
	}

	public void setStatusColour(String statusColour) {
		this.statusColour = statusColour;
	}

	public Integer getMyID() {
		return myID;
	}

	public void setMyID(Integer myID) {
		this.myID = myID;
	}

	public Integer getFa() {
		return fa;
	}

	public void setFa(Integer fa) {
		this.fa = fa;
	}

	public Float getX() {
		return x;
	}

	public void setX(Float x) {
		this.x = x;
	}

	public Float getY() {
		return y;
	}

	public void setY(Float y) {
		this.y = y;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public Integer getScale() {
		return scale;
	}

	public void setScale(Integer scale) {
		this.scale = scale;
	}

	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	
}
