/*
 * Reads ExtendedLocationVO rows from the "locations" table of the simulation database. Lookup by
 * id filters on run_id, while tracking_time serves as the key column and the sort order for both
 * full reads. Writes through saveOrUpdate are rejected.
 */
package com.ls.skiresort.domain.simulation.database;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.domain.tracerecord.database.ExtendedLocationVO;

import java.util.List;

public class SimulationLocationDao extends AbstractEntityDAO<ExtendedLocationVO, Long>{

	@Override
	protected String getSearchCondition() {
		return "run_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Long theId) {
		// Binds the id to the single placeholder in getSearchCondition; for example, id 7 gives
		// ["7"], matching run_id = 7.
		return new String[]{String.valueOf(theId)};
	}

	@Override
	protected String getTableName() {
        return "locations";
	}

	@Override
	public String getDatabaseName() {
		return SimulationDatabaseInfo.DATABASE_NAME;
	}

	@Override
	protected ExtendedLocationVO newInstance() {
		return new ExtendedLocationVO();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[]{"tracking_time"};
	}
	
	@Override
	public void saveOrUpdate(ExtendedLocationVO theObj) {
		// Every call throws, whatever the argument.
		throw new UnsupportedOperationException("Update method isn't supported because of id field leak");
	}
	
	/**
	 * Returns a cursor over every row, in tracking_time order, rather than loading them all like
	 * getAllLocationsSafe.
	 */
	public AbstractEntityDAO<ExtendedLocationVO, Long>.EntityCursor getLocationsSafe() {
		String query = getLocationsQuery();
		return getCursorBySqlQuerySafe(query, null);
	}
	
	public List<ExtendedLocationVO> getAllLocationsSafe() {
		String query = getLocationsQuery();
		return getDataBySqlQuerySafe(query, null);
	}
	
	private String getLocationsQuery() {
		return "SELECT * from " + getTableName() + " ORDER BY tracking_time";
	}
}
