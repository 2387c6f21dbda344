/*
 * Data access for table_videos in the trail_tap database. The overrides give the base DAO its
 * table, key column, id condition and a factory for empty Video objects. The public methods select
 * one video by id, all videos of a map, or all videos through a query stored as a string resource,
 * and delete a map's videos.
 */
package com.ls.skiresort.domain.video;

import android.database.DatabaseUtils;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.R;

import java.util.List;

public class VideoDao extends AbstractEntityDAO<Video, Long> {

	@Override
	protected String getSearchCondition() {
		return "_id = ?";
	}

	/**
	 * Supplies the single argument for the ? in the search condition; theId must not be null.
	 */
	@Override
	protected String[] getSearchConditionArguments(Long theId) {
		return new String[] { theId.toString() }; 
	}

	@Override
	protected String getTableName() {
		return "table_videos";
	}

	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}

	@Override
	protected Video newInstance() {
		return new Video();
	}

	@Override
	protected String[] getKeyColumns() {
		return new String[] {"_id"};
	}
	
	/**
	 * Returns the first row whose _id matches, or null when none does; since the id is a long, the
	 * concatenated condition holds only digits and an optional minus sign.
	 */
	public Video getVideo(long theId) {
        String searchCondition = "_id = " + theId;
        Video result = null;
        List<Video> data = getData(searchCondition, null);
        if (data.size() > 0) {
            result = data.get(0);
        }
        return result;
    }

    public List<Video> getVideos(String theMapId) {
        // quote the map id as an SQL literal so it cannot alter the condition
        String searchCondition = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId));
        List<Video> result = getData(searchCondition, null);
        return result;
    }

    public List<Video> selectVideosByDate() {
        String searchCondition = getSqlQuery(R.string.select_videos_by_date);
        List<Video> result = getDataBySqlQuerySafe(searchCondition, null);
        return result;
    }

    @Override
    public long saveData(Video theObj) {
        return super.saveData(theObj);
    }
    
    public void clearData(String theMapId) {
        String searchCondition = "map_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(theMapId));
        ILAPIDBFacade facade = getFacade();
        facade.delete(getTableName(), searchCondition);
    }
}
