/*
 * Persists DefinedAreaVO rows keyed by _id through AbstractEntityDAO, which uses the overridden
 * hooks for the database, table, key and single-row lookup. On top of that it adds reads and
 * deletes filtered by map id, plus a read of the whole table.
 */
package com.ls.skiresort.domain.map;

import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.ArrayList;
import java.util.List;

public class DefinedAreaDao extends AbstractEntityDAO<DefinedAreaVO, Integer> {

	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}

	@Override
	protected DefinedAreaVO newInstance() {
		return new DefinedAreaVO();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {"_id"};
	}

	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Integer theId) {
		
		return new String[] { theId.toString() };
	}

	@Override
	protected String getTableName() {
		return "table_defined_area";
	}

	public List<DefinedAreaVO> getDefinedAreas(String theMapId) {
		List<DefinedAreaVO> result;

		// Single quotes are doubled so the id stays inside the SQL literal: O'B becomes 'O''B'. A
		// null id becomes the text null and matches no SQL NULL.
		String sqlQuery = "map_id='" + String.valueOf(theMapId).replace("'", "''") + "'";
		result = getData(sqlQuery, null);

		return result;
	}

	@Override
	public long saveData(DefinedAreaVO theObj) {
		return super.saveData(theObj); 
	}

	public void clearData(String theMapId) {
		// Uses the same escaping as above and removes every defined area of that map.
		String sqlQuery = "map_id='" + String.valueOf(theMapId).replace("'", "''") + "'";
		
		ILAPIDBFacade facade = getFacade();
		facade.delete(getTableName(), sqlQuery);
	}

	public List<DefinedAreaVO> getDefinedAreas() {
		List<DefinedAreaVO> result = new ArrayList<>();
		
		// GROUP BY _id yields one row per id. The cursor is closed after all rows are copied.
		String sqlQuery = "SELECT * FROM " + getTableName() + " GROUP BY _id";
		Cursor cursor = getFacade().query(sqlQuery, null);
		for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
			DefinedAreaVO definedAreaVO = new DefinedAreaVO();
			definedAreaVO.initialize(cursor);
			result.add(definedAreaVO);
		}
		cursor.close();
		
		return result;
	}
	
}
