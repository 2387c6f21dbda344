/*
 * Data access for Photo rows in table_photos of the trail_tap database, keyed by _id. Besides the
 * inherited operations it reads one photo by id, the photos of one map, and all photos through a
 * resource query, and it deletes the photos of one map. PhotosProxy opens the facade around these
 * calls.
 */
package com.ls.skiresort.domain.photo;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.R;

import java.util.List;

public class PhotoDao extends AbstractEntityDAO<Photo, Long>
{
	
	@Override
	protected String getSearchCondition() 
	{
		 return "_id = ?";
	}

	@Override
	protected String[] getSearchConditionArguments(Long obj) 
	{
		return new String[] {obj.toString()};
	}

	@Override
	protected String getTableName() 
	{
		return "table_photos";
	}

	@Override
	protected String getDatabaseName() 
	{
		return "trail_tap";
	}

	@Override
	protected Photo newInstance() 
	{
		return new Photo();
	}

	@Override
	protected String[] getKeyColumns() 
	{
		return new String[] {"_id"};
	}
	
	public Photo getPhoto(long theId)
	{
		 Photo result = null;
		 // theId is a primitive long, so concatenating it adds only digits and perhaps a minus
		 // sign to the clause.
		 String sqlQuery = "_id = " + theId; 
		 List<Photo> data  = getData(sqlQuery, null);
		 // Returns null when no row matches, and only the first row when several match.
		 if(data.size()>0)
		 {
			 result = data.get(0);
		 }
		 return result;
	}
	
	public List<Photo> getPhotos(String theMapId)
	{
		 // map id is quoted and escaped as an SQL literal
		 String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId)); 
		 List<Photo> result = getData(sqlQuery, null);
		 return result;
	}
	
	public List<Photo> selectPhotosByDate()
	{
		String sqlQuery = getSqlQuery(R.string.select_photos_by_date);
		List<Photo> result = getDataBySqlQuerySafe(sqlQuery, null);
		return result;
	}
	
	@Override
	public long saveData(Photo theObj)
	{
		return super.saveData(theObj);
	}
	
	public void clearData(String theMapId)
	{
		 // String.valueOf turns a null map id into the text "null", so the delete matches rows
		 // holding that text, not rows with SQL NULL.
		 String sqlQuery = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId));
		 ILAPIDBFacade facade = getFacade();
		 facade.delete(getTableName(), sqlQuery);
	}

}
