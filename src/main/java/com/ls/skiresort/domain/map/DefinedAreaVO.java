/*
 * Row for a defined area holding a map id, an integer id and a name. It maps to and from the
 * columns map_id, _id and name.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class DefinedAreaVO extends AbstractEntity<Integer> {
	String mapId;
	String name;

	@Override
	public ContentValues getContentValues() {
		ContentValues result = new ContentValues();
		
		// _id is written too, so a save stores this object's own id rather than leaving it to the
		// database.
		result.put("map_id", mapId);
		result.put("_id", getId());
		result.put("name", getName());
		
		return result;
	}

	@Override
	public void initialize(Cursor theCursor) {
		// The cursor must contain all three columns, because getColumnIndex returns −1 for a
		// missing one.
		int columnIndexMapId = theCursor.getColumnIndex("map_id");
		int columnIndexId = theCursor.getColumnIndex("_id");
		int columnIndexName = theCursor.getColumnIndex("name");

		mapId = theCursor.getString(columnIndexMapId);
		int id = theCursor.getInt(columnIndexId);
		String name = theCursor.getString(columnIndexName);
		
		setId(id);
		setName(name);
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getMapId() {
		return mapId;
	}

	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	
}
