/*
 * Maps InstagramPhotoVO rows in the "instagram" table of the "trail_tap" database onto the shared
 * entity DAO, keyed by the single "_id" column. It adds one read that runs a query stored as a
 * string resource.
 */
package com.ls.skiresort.domain.panorama.instagram;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.R;

import java.util.List;

public class InstagramDao extends AbstractEntityDAO<InstagramPhotoVO, Long>
{
	
	@Override
	protected String getSearchCondition() 
	{
		 return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Long obj) 
	{
		// A null key throws here, because toString is called on it.
		return new String[] {obj.toString()};
	}

	@Override
	protected String getTableName() 
	{
		return "instagram";
	}

	@Override
	protected String getDatabaseName() 
	{
		return "trail_tap";
	}

	@Override
	protected InstagramPhotoVO newInstance() 
	{
		return new InstagramPhotoVO();
	}

	@Override
	protected String[] getKeyColumns() 
	{
		return new String[] {"_id"};
	}

	public List<InstagramPhotoVO> selectPhotosByDate()
	{
		String sqlQuery = getSqlQuery(R.string.select_instagram_photos_by_date);
		List<InstagramPhotoVO> result = getDataBySqlQuerySafe(sqlQuery, null);
		return result;
	}

}
