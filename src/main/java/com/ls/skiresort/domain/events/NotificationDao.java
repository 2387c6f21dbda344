/*
 * Maps Notification entities onto "table_notifications" in the "trail_tap" database through the
 * inherited DAO, with rows keyed by "_id". update inserts or overwrites a row, matching on the
 * server id rather than the local key. The delete and count methods each open the facade and close
 * it again around their own query.
 */
package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

public class NotificationDao extends AbstractEntityDAO<Notification, Long> {
    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_notifications";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Notification newInstance() {
        return new Notification();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    /**
     * If a row with the same _serverId exists, only its date, title, description and landing URL
     * are overwritten, and its _id and is_beacon stay as they were. Otherwise saveData inserts the
     * whole entity.
     */
    public void update(Notification n) {

        ILAPIDBFacade facade = getFacade();

        String theWhereClause = "_serverId"
                + " = ?";

        String[] theParams = new String[] {n.getServerId() + ""};
        if(facade.containsRecord(getTableName(), theWhereClause, theParams, null)) {

            ContentValues values = new ContentValues();

            // The stored date is the device's current time, not n.getDate().
            values.put("date", System.currentTimeMillis());
            values.put("title", n.getTitle());
            values.put("description", n.getDescription());
            values.put("landing_page_url", n.getLandingPageUrl());
            facade.update(getTableName(), theWhereClause, theParams,
                    values);

        } else {
            saveData(n);
        }

    }

    public void clearNotBeaconNotifications() {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // Every row whose beacon flag was saved as false is removed, whatever its date.
        facade.delete(getTableName(), "is_beacon = 0");
        facade.close();
    }

    public int getBeaconNotificationsCount() {
        String query = "select count(*) from " + getTableName() + " where " + "is_beacon" +"=1";
        ILAPIDBFacade facade = getFacade();

        // count(*) always returns exactly one row, so reading column 0 after moveToFirst is
        // enough. The finally block closes the facade even if the query throws.
        try {
            facade.open();
            Cursor countC = facade.query(query, null);
            countC.moveToFirst();
            int count = countC.getInt(0);
            countC.close();
            return count;
        } finally {
            facade.close();
        }
    }


}
