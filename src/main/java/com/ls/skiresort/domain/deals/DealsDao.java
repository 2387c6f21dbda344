/*
 * Configures the base DAO for table_deals in trail_tap, keyed by _id, and adds a lookup by id, a
 * count of new deals and a reset of the new flag. The count and the reset open and close the
 * facade themselves. getDeals expects it to be open already, as DealsProxy arranges.
 */
package com.ls.skiresort.domain.deals;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public class DealsDao extends AbstractEntityDAO<Deals, Long>
{
	@Override
	protected String getSearchCondition()
	{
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
		return "table_deals";
	}

	@Override
	protected String getDatabaseName()
	{
		return "trail_tap";
	}

	@Override
	protected Deals newInstance()
	{
		return new Deals();
	}

	@Override
	protected String[] getKeyColumns()
	{
		return new String[]
		{ "_id" };
	}

	Deals getDeals( long theId )
	{
		Deals result = null;
		String sqlQuery = "_id = " + theId;

		// No matching row leaves result null.
		List<Deals> data = getData(sqlQuery, null);
		if (data.size() > 0)
		{
			result = data.get(0);
		}

		return result;
	}

	public int getNewDealsCountSafe()
	{
		int count;
		// count(*) always returns exactly one row, so an empty table gives 0 instead of no row.
		final String query = "select count(*) from " + getTableName() + " where isNew=1";
		ILAPIDBFacade facade = getFacade();
		try
		{
			facade.open();

			Cursor countC = facade.query(query, null);
			// The cursor must be moved onto its single row before getInt(0) can read the count.
			countC.moveToFirst();
			count = countC.getInt(0);

			countC.close();

		}
		finally
		{
			facade.close();
		}
		return count;
	}

	public void clearNewDeals()
	{
		ILAPIDBFacade facade = getFacade();
		final ContentValues values = new ContentValues();
		values.put("isNew", Integer.valueOf(0));
		try
		{
			facade.open();

			// Sets isNew to 0 on every flagged row, after which getNewDealsCountSafe returns 0.
			facade.update(getTableName(), "isNew=1", values);
		}
		finally
		{
			facade.close();
		}
	}

}
