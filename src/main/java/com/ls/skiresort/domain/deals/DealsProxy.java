/*
 * Entry point for deal storage. It lists all deals with the highest id first, reads one deal by
 * id, and upserts deals one at a time, opening the trail_tap facade around each step. Counting,
 * clearing and deleting go through the single DealsDao held in mDealsDao.
 */
package com.ls.skiresort.domain.deals;

import android.content.ContentValues;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class DealsProxy
{
	private DealsDao mDealsDao = new DealsDao();

	public List<Deals> getAllDeals()
	{
		List<Deals> result = new ArrayList<Deals>();

		DealsDao dealsDao = new DealsDao();
		// Descending id order, so ids 3, 7 and 5 come back as 7, 5, 3.
		final String query = "SELECT * FROM " + dealsDao.getTableName() + " ORDER BY _id DESC";

		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try
		{
			facade.open();
			return result = dealsDao.getDataBySqlQuerySafe(query, null);
		}
		finally
		{
			facade.close();
		}
	}

	public Deals getDeals( long theId )
	{
		Deals result = null;

		DealsDao dealsDao = new DealsDao();

		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		try
		{
			facade.open();
			return result = dealsDao.getDeals(theId);
		}
		finally
		{
			facade.close();
		}
	}

	/**
	 * Each deal is upserted separately, with its own open and close and no enclosing transaction.
	 */
	public void save( List<Deals> deals )
	{
		for (Deals deal : deals)
		{
			update(deal);
		}
	}

	public void update( Deals deal )
	{
		DealsDao dealsDao = new DealsDao();
		ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dealsDao.getDatabaseName());
		facade.open();

		final String theWhereClause = "_id = ?";
		final String[] theParams =
		{ "" + deal.getId() };
		// An existing row is updated in place; a new one is inserted whole through saveDataSafe.
		if (facade.containsRecord(dealsDao.getTableName(), theWhereClause, theParams, null))
		{
			final ContentValues values = new ContentValues();
			// isNew is not in these values, so an existing deal keeps its stored flag and only a
			// newly inserted deal takes the flag from the object.
			values.put("photo", deal.getPhoto());
			values.put("url", deal.getUrl());
			facade.update(dealsDao.getTableName(), theWhereClause, theParams, values);
		}
		else
		{
			dealsDao.saveDataSafe(deal);
		}

		facade.close();
	}

	public int getNewDealsCount()
	{
		return mDealsDao.getNewDealsCountSafe();
	}

	public void clearNewDeals()
	{
		mDealsDao.clearNewDeals();
	}

	public void removeDealById( Long id )
	{
		// Deletes the row with this key through the base DAO's safe delete.
		mDealsDao.deleteDataSafe(id);
	}
}
