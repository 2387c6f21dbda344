/*
 * Maps map filter entries to the "table_map_filter" table of the "trail_tap" database through the
 * shared entity DAO base, keyed on the "_id" column, and adds a check for whether that table holds
 * any row at all.
 */
package com.ls.skiresort.domain.mapfilter;

import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

public class MapFilterDao extends AbstractEntityDAO<MapFilterVO, Long> {

	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Long theId) {
		// A null id becomes the argument "0", so the lookup runs as _id = 0 instead of failing on
		// toString.
		return theId == null ? new String[] {"0"} : new String[] { theId.toString() };
	}

	@Override
	protected String getTableName() {
		return "table_map_filter";
	}

	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}

	@Override
	protected MapFilterVO newInstance() {
		return new MapFilterVO();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "_id" };
	}

	/**
	 * Opens the facade, queries only the _id column and returns true once at least one row exists;
	 * MapFilterProxy uses this to decide whether default filters still need to be seeded.
	 */
	public boolean isInited() {
		ILAPIDBFacade facade = getFacade();
		facade.open();
		Cursor cursor = facade.getAllRecords("table_map_filter", new String[] { "_id" }, null);
		boolean result = false;
		if (cursor.getCount() > 0) {
			result = true;
		}
		cursor.close();
		facade.close();
		return result;
	}
}
