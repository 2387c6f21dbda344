/*
 * Stores Lift rows through AbstractEntityDAO and upserts lift lists from a feed. updateData stamps
 * each lift with the map id, then matches existing rows by my_id or by heading plus map id
 * depending on the profile's feed type. With no match the full row is inserted; otherwise only
 * status-like columns are updated. It also reads and deletes by map, reads the whole table and
 * loads summary counts for OperationsView.
 */
package com.ls.skiresort.domain.map;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.OperationsView;
import com.ls.utils.CursorParser;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>DAO which is responsible for lifts</p>
 */
public class LiftDao extends AbstractEntityDAO<Lift, Integer> {

	@Override
	protected String getDatabaseName() {
		return "trail_tap";
	}

	@Override
	protected Lift newInstance() {
		return new Lift();
	}

    // Returns an array of column names that make up the key
    @Override
    protected String[] getKeyColumns() {
        return new String[] { "_id" };
    }
	
	// Returns the where clause for a lift record search
    @Override
	protected String getSearchCondition() {
        return "heading = ?";
    }

    // Returns the arguments for a lift record search
    @Override
	protected String[] getSearchConditionArguments(Integer theId) {
        return new String[] { theId.toString() };
    }

	@Override
	protected String getTableName() {
		return "table_lift";
	}

	protected void updateData(String theMapId, List<Lift> theLifts) {
		// The profile is read once, so every lift in one call uses the same matching rule.
		ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
		Profile profile = profileProxy.getProfile();

		for (Lift lift : theLifts) {
			// Set first, because updateByHeading filters on the map id and saveData stores it.
			lift.setMapId(theMapId);
			if (profile.isCommonFeedType()) {
				updateById(lift);
			} else {
				updateByHeading(lift);
			}
		}
	}

	public void updateById(Lift theTrail) {
		ILAPIDBFacade facade = getFacade();

		// A null my id throws NullPointerException when the parameters are built.
		String whereClause = "my_id = ?";
		String[] params = { theTrail.getMyID().toString() };
		// No row with this my_id means a full insert. Otherwise only fa, heading, status and
		// status_colour change, and x, y, file, scale and map_id keep their stored values.
		boolean saveData = !facade.containsRecord(getTableName(), whereClause, params, null);
		if (saveData) {
			saveData(theTrail);
		} else {
			ContentValues values = new ContentValues();
			values.put("fa", theTrail.getFa());
			values.put("heading", theTrail.getHeading());
			values.put("status", theTrail.getStatus());
			values.put("status_colour", theTrail.getStatusColour());

			facade.update(getTableName(), whereClause, params, values);
		}
	}

	public void updateByHeading(Lift theTrail) {
		ILAPIDBFacade facade = getFacade();

		// Matches within one map. An update here changes fa, my_id, status and status_colour but
		// leaves heading and position as stored.
		String whereClause = "heading = ? and map_id = ?";
		// A null heading is sent as an empty string, so it matches only rows whose heading is an
		// empty string.
		String[] params = { theTrail.getHeading() == null ? "" : theTrail.getHeading(), theTrail.getMapId()};
		boolean saveData = !facade.containsRecord(getTableName(), whereClause, params, null);
		if (saveData) {
			saveData(theTrail);
		} else {
			ContentValues values = new ContentValues();
			values.put("fa", theTrail.getFa());
			values.put("my_id", theTrail.getMyID());
			values.put("status", theTrail.getStatus());
			values.put("status_colour", theTrail.getStatusColour());

			facade.update(getTableName(), whereClause, params, values);
		}
	}

	public Lift getDefinedArea(long theId) {
		Lift result = null;

		// Looks a lift up by _id and returns the first match, or null when none exists.
		String sqlQuery = "_id = " + theId;
		List<Lift> data = getData(sqlQuery, null);
		if (data.size() > 0) {
			result = data.get(0);
		}

		return result;
	}

	@Override
	public long saveData(Lift theObj) {
		return super.saveData(theObj);
	}

	/**
	 *
	 * @param theMapId
	 * @return list of Lift entities from local database by mapId
	 */
	public List<Lift> getLifts(String theMapId) {
		List<Lift> result;
		
		// Single quotes are doubled as in DefinedAreaDao. A null id becomes the text null.
		String sqlQuery = "map_id='" + String.valueOf(theMapId).replace("'", "''") + "'";
		result = getData(sqlQuery, null);
		
		return result;
	}

	public void clearData(String theMapId) {
		String sqlQuery = "map_id='" + String.valueOf(theMapId).replace("'", "''") + "'";

		ILAPIDBFacade facade = getFacade();
		facade.delete(getTableName(), sqlQuery);
	}

	/**
	 * 
	 * @return list of entities from db
	 */
	public List<Lift> getLifts() {
		List<Lift> result = new ArrayList<>();
		
		// Reads every lift of every map.
		String sqlQuery = "SELECT * FROM " + getTableName();
		Cursor cursor = getFacade().query(sqlQuery, null);
		for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
			Lift lift = new Lift();
			lift.initialize(cursor);

			result.add(lift);
		}
		cursor.close();
		
		return result;
	}

	public OperationsView.DataObject selectOperationsViewData(){

        OperationsView.DataObject data = new OperationsView.DataObject();

        String query = App.getContext().getString(R.string.select_operation_view_data);
        // The facade is opened here and closed in finally, so it closes even if the query or
        // reading throws.
        getFacade().open();

        try{
            CursorParser parser = new CursorParser(getFacade().query(query, null));
            if(parser.moveToFirst()){

                // The six ints are read in this sequence: trail, park and lift totals and counts.
                // The query's columns must follow the same order, and with no row the DataObject
                // keeps its defaults.
                data.trailsTotal = Integer.toString(parser.readInt());
                data.trails = Integer.toString(parser.readInt());

                data.parksTotal = Integer.toString(parser.readInt());
                data.parks = Integer.toString(parser.readInt());

                data.liftsTotal = Integer.toString(parser.readInt());
                data.lifts = Integer.toString(parser.readInt());
            }
            parser.close();
        } finally {
            getFacade().close();
        }

        return data;
    }
	
}
