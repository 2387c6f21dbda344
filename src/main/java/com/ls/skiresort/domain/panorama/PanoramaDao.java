/*
 * Persists panoramas in "table_panoramas" of the "trail_tap" database through the entity DAO base.
 * It adds lookups by numeric id and by map id, and a delete of all rows for one map.
 */
package com.ls.skiresort.domain.panorama;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public class PanoramaDao extends AbstractEntityDAO<Panorama, Long> {

	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Long theId) {
		// theId must be non-null here, since toString is called on it directly.
		return new String[] { theId.toString() };
	}

	@Override
	protected String getTableName() {
		return "table_panoramas";
	}

	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}

	@Override
	protected Panorama newInstance() {
		return new Panorama();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] { "_id" };
	}

	public Panorama getPanorama(long theId) {
		Panorama result = null;
		// theId is a primitive long, so the clause holds only digits, for example _id = 42; the
		// first matching row is returned, or null if none matches.
		final String sqlQuery = "_id = " + theId;
		final List<Panorama> data = getData(sqlQuery, null);
		if (data.size() > 0) {
			result = data.get(0);
		}

		return result;
	}

	@Override
	public long saveData(Panorama theObj) {
		// Delegates unchanged to the base implementation.
		return super.saveData(theObj);
	}

	public List<Panorama> getPanoramas(String theMapId) {
		// The map id is quoted with sqlEscapeString; String.valueOf turns a null id into the text
		// "null" rather than throwing.
		final String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId));
		final List<Panorama> result = getData(sqlQuery, null);
		return result;
	}

	/**
	 * Removes every panorama of the map; PanoramasProxy.save calls this after opening the facade
	 * and inside its transaction.
	 */
	public void clearData(String theMapId) {
		final String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId));
		final ILAPIDBFacade facade = getFacade();
		facade.delete(getTableName(), sqlQuery);
	}
}
