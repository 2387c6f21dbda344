/*
 * Configures the base DAO for Camera rows in table_cameras of the trail_tap database, keyed by
 * _id. It also adds lookups by id and by map id, a full ordered listing and a delete by map id.
 * These helpers use getFacade() without opening it, so CamerasProxy opens the facade around them.
 */
package com.ls.skiresort.domain.camera;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.R;

import java.util.List;

public class CameraDao extends AbstractEntityDAO<Camera, Long>
{
	@Override
	protected String getSearchCondition()
	{
		// The placeholder is filled from the one-element array that getSearchConditionArguments
		// builds from the id.
		return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments( Long theId )
	{
		return new String[]
		{ theId.toString() };
	}

	@Override
	protected String getTableName()
	{
		return "table_cameras";
	}

	@Override
	protected String getDatabaseName()
	{
		return "trail_tap";
	}

	@Override
	protected Camera newInstance()
	{
		return new Camera();
	}

	@Override
	protected String[] getKeyColumns()
	{
		return new String[]
		{ "_id" };
	}

	boolean contains( long theId )
	{
		// theId is a primitive long, so the clause holds only digits, for example "_id=42".
		String sqlQuery = "_id=" + theId;
		return getFacade().containsRecord(this.getTableName(), sqlQuery, new String[]
		{ "_id" });
	}

	Camera getCamera( long theId )
	{
		Camera result = null;
		String sqlQuery = "_id = " + theId;

		List<Camera> data = getData(sqlQuery, null);
		// No matching row leaves result null, so callers get null rather than an exception.
		if (data.size() > 0)
		{
			result = data.get(0);
		}

		return result;
	}

	public List<Camera> getReports( String theMapId )
	{
		List<Camera> result;

		// sqlEscapeString quotes the id and doubles any inner quotes, so O'Neil becomes 'O''Neil'.
		String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(theMapId);
		result = getData(sqlQuery, null);

		return result;
	}

	public List<Camera> selectVideosOrderedByID()
	{
		List<Camera> result = null;

		// The SQL text comes from the string resource, not from code.
		String sqlQuery = this.getSqlQuery(R.string.select_cameras_ordered_by_id);
		result = this.getDataBySqlQuerySafe(sqlQuery, null);

		return result;
	}

	@Override
	public long saveData( Camera theObj )
	{
		return super.saveData(theObj);
	}

	public void clearData( String theMapId )
	{
		String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(theMapId);

		ILAPIDBFacade facade = getFacade();
		facade.delete(getTableName(), sqlQuery);
	}

}
