/*
 * Describes the app's main SQLite database to the database layer: its name, its version, the
 * CREATE statements for a fresh install and the matching table names, and it serves as its own
 * migration task. Schema SQL lives in string resources, read through the Resources taken from the
 * constructor's context. onUpgrade walks a chain of version steps from the old version up to 24.
 * Those steps drop and recreate tables through a per-upgrade Reloader that reloads any table at
 * most once, alter tables in place, or copy rows into a new schema.
 */
package com.ls.skiresort.domain;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.social.facebook.FacebookProxy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Database info class for storing main project data
 */
public class MainDatabaseInfo implements DBInfo, IMigrationTask {
    /**
     * Must equal the target of the last step in onUpgrade; if it were raised without a new step
     * there, onUpgrade would run nothing for the new version.
     */
    private static final int DATABASE_VERSION = 24;
    public static final String TRAIL_TAP_DB = "trail_tap";
    /**
     * Resources of the constructor's context; the inner Reloader also reads its query strings
     * through this field.
     */
    private Resources resources;

    /**
     * Creates instance
     *
     * @param theContext context
     */
    public MainDatabaseInfo(Context theContext) {
        // Only the Resources are kept, not the context; every CREATE query in this class, fresh or
        // during upgrade, is read through them.
        resources = theContext.getResources();
    }

    @Override
    public List<String> getTableCreationQueries() {
        // Fresh-install schema: track uses its v15 query, the shape updateTo15 migrates older
        // tables into. Entries are in the same order as getTableNameList, 31 in each.
        List<String> dbSchemaQueryList = new LinkedList<String>();
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_cameras);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_deals);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_events);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_defined_area);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_lift);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_trail);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_panoramas);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_photos);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_xforecast);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_reports);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_track_v15);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_videos);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_challenges);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_instagram);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_department);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_department_item);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_base_location);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_conditions);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_forecast_mammoth);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_road);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_wind);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_snow_report);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_map_filter);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_notifications);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_wall);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_beacons);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_user);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_tracker_settings);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_powder_settings);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_photobooth);
        addStringWithIdToList(dbSchemaQueryList, R.string.create_table_photobooth_settings);
        return dbSchemaQueryList;
    }

    /**
     * Resolves the resource id to its SQL text at call time; an unknown id makes getString throw
     * Resources.NotFoundException.
     */
    private void addStringWithIdToList(List<String> theList, int theId) {
        theList.add(resources.getString(theId));
    }

    @Override
    public List<String> getTableNameList() {
        // Names are in the same order as the creation queries, so position i here pairs with query
        // i; keep both lists in step when adding a table.
        List<String> dbTableNameList = new ArrayList<String>();
        dbTableNameList.add("table_cameras");
        dbTableNameList.add("table_deals");
        dbTableNameList.add("table_events");
        dbTableNameList.add("table_defined_area");
        dbTableNameList.add("table_lift");
        dbTableNameList.add("table_trail");
        dbTableNameList.add("table_panoramas");
        dbTableNameList.add("table_photos");
        dbTableNameList.add("table_xforecast");
        dbTableNameList.add("table_reports");
        dbTableNameList.add("table_track");
        dbTableNameList.add("table_videos");
        dbTableNameList.add("challenges");
        dbTableNameList.add("instagram");
        dbTableNameList.add("table_department");
        dbTableNameList.add("table_department_item");
        dbTableNameList.add("table_base_location");
        dbTableNameList.add("table_conditions");
        dbTableNameList.add("table_forecast_mammoth");
        dbTableNameList.add("table_road");
        dbTableNameList.add("table_wind");
        dbTableNameList.add("table_snow_report");
        dbTableNameList.add("table_map_filter");
        dbTableNameList.add("table_notifications");
        dbTableNameList.add("table_wall");
        dbTableNameList.add("table_beacons");
        dbTableNameList.add("table_user");
        dbTableNameList.add("tracker_settings");
        dbTableNameList.add("powder_settings");
        dbTableNameList.add("table_photobooth");
        dbTableNameList.add("table_photobooth_settings");

        return dbTableNameList;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public String getDatabaseName() {
        return TRAIL_TAP_DB;
    }

    @Override
    public IMigrationTask getMigrationTask() {
        // Returns itself, so onUpgrade below is the migration used for this database.
        return this;
    }

    @Override
    public void onUpgrade(SQLiteDatabase theDb, int oldVersion, int newVersion) {
        // update to versions
        int currentVersion = oldVersion;
        // One Reloader for the whole call, so a table dropped and recreated by an earlier step is
        // not dropped again by a later one in the same upgrade.
        Reloader reloader = new Reloader(theDb);
        // Each step runs only while currentVersion is below its target and returns that target, so
        // the checks cascade: from oldVersion 19, steps 20 through 24 run in order; from 12, step
        // 14 runs next since there is no step 13.
        if (currentVersion < 5) {
            currentVersion = updateTo5(reloader);
        }

        if (currentVersion < 10) {
            currentVersion = updateTo10(reloader);
        }

        if (currentVersion < 11) {
            currentVersion = updateTo11(reloader);
        }

        if (currentVersion < 12) {
            currentVersion = updateTo12(theDb, reloader);
        }

        if (currentVersion < 14) {
            currentVersion = updateTo14(theDb, reloader);
        }

        if (currentVersion < 15) {
            currentVersion = updateTo15(theDb, reloader);
        }

        if (currentVersion < 16) {
            currentVersion = updateTo16(reloader);
        }

        if (currentVersion < 17) {
            currentVersion = updateTo17(reloader);
        }

        if (currentVersion < 18) {
            currentVersion = updateTo18(reloader);
        }

        if (currentVersion < 19) {
            currentVersion = updateTo19(reloader);
        }

        if (currentVersion < 20) {
            currentVersion = updateTo20(theDb, reloader);
        }


        if (currentVersion < 21) {
            currentVersion = updateTo21(theDb, reloader);
        }

        if (currentVersion < 22) {
            currentVersion = updateTo22(theDb, reloader);
        }

        if (currentVersion < 23) {
            currentVersion = updateTo23(theDb, reloader);
        }

        if (currentVersion < 24) {
            // Last step; its return value is not kept because no later check reads it.
            updateTo24(theDb, reloader);
        }
    }

    /**
     * Drops and recreates tables, each at most once per upgrade
     */
    private class Reloader {
        SQLiteDatabase db;
        /**
         * Names of tables already recreated, keyed by name only, so a later reload of the same
         * name with a different query id is skipped.
         */
        private List<String> mReloadedTables = new ArrayList<String>();

        Reloader(SQLiteDatabase theDb) {
            db = theDb;
        }

        /**
         * Drops and recreates the table from the resource query unless this Reloader already did
         * so; any rows in it are lost.
         */
        void reload(String theTableName, int theQueryId) {
            if (mReloadedTables.contains(theTableName)) {
                return;
            }

            // IF EXISTS lets the reload run whether or not the table is present in the old
            // database.
            db.execSQL("DROP TABLE IF EXISTS " + theTableName);
            String query = resources.getString(theQueryId);
            db.execSQL(query);

            // Recorded only after both statements succeed; if either execSQL throws, the exception
            // leaves this method before the name is added.
            mReloadedTables.add(theTableName);
        }
    }

    /**
     * Recreates track and challenges from their current queries. Track is built from the older
     * query here, and step 15 later moves it to the v15 shape.
     */
    private int updateTo5(Reloader theReloader) {
        theReloader.reload("table_track", R.string.create_table_track);
        theReloader.reload("challenges", R.string.create_table_challenges);
        return 5;
    }

    /**
     * Recreates fourteen content tables from their current queries, discarding their rows; steps
     * 11, 12 and 14 call it again through their chains, where the Reloader turns repeated tables
     * into no-ops.
     */
    private int updateTo10(Reloader theReloader) {
        theReloader.reload("table_cameras", R.string.create_table_cameras);
        theReloader.reload("table_deals", R.string.create_table_deals);
        theReloader.reload("table_events", R.string.create_table_events);
        theReloader.reload("table_defined_area", R.string.create_table_defined_area);
        theReloader.reload("table_lift", R.string.create_table_lift);
        theReloader.reload("table_trail", R.string.create_table_trail);
        theReloader.reload("table_panoramas", R.string.create_table_panoramas);
        theReloader.reload("table_photos", R.string.create_table_photos);
        theReloader.reload("table_xforecast", R.string.create_table_xforecast);
        theReloader.reload("table_reports", R.string.create_table_reports);
        theReloader.reload("table_videos", R.string.create_table_videos);
        theReloader.reload("instagram", R.string.create_table_instagram);
        theReloader.reload("table_department", R.string.create_table_department);
        theReloader.reload("table_department_item", R.string.create_table_department_item);

        return 10;
    }

    /**
     * Calls step 10 first, then adds five more tables. When step 10 already ran in this upgrade
     * that call does nothing; when the upgrade starts at version 10, it recreates step 10's tables
     * as well.
     */
    private int updateTo11(Reloader theReloader) {
        updateTo10(theReloader);
        theReloader.reload("table_base_location", R.string.create_table_base_location);
        theReloader.reload("table_conditions", R.string.create_table_conditions);
        theReloader.reload("table_forecast_mammoth", R.string.create_table_forecast_mammoth);
        theReloader.reload("table_road", R.string.create_table_road);
        theReloader.reload("table_snow_report", R.string.create_table_snow_report);

        return 11;
    }

    /**
     * Runs the reload chain through the void overload, then migrates challenges in place so its
     * rows are kept rather than discarded.
     */
    private int updateTo12(SQLiteDatabase theDb, Reloader theReloader) {
        updateTo12(theReloader);
        updateChallengesTo12(theDb);
        return 12;
    }

    /**
     * Keeps challenge data across a schema change: rename the old table away, create the new one,
     * copy the eleven named columns, drop the old one. Those columns must exist in both schemas;
     * any other new column takes its default. The rename fails if a table named table_temp already
     * exists.
     */
    private void updateChallengesTo12(SQLiteDatabase facade) {
        // rename table, create the new one, copy data
        facade.execSQL("ALTER TABLE challenges RENAME TO table_temp");
        facade.execSQL(resources.getString(R.string.create_table_challenges));
        facade.execSQL("INSERT INTO challenges (" +
                "_id,metric,name,description,icon_url,threshold,lat,lon,date,formula,completed" +
                ") " +
                "SELECT " +
                "_id,metric,name,description,icon_url,threshold,lat,lon,date,formula,completed" +
                " FROM table_temp");
        facade.execSQL("DROP TABLE IF EXISTS table_temp");
    }

    /**
     * Chain without the challenges migration: everything step 11 reloads, plus the map filter
     * table.
     */
    private void updateTo12(Reloader theReloader) {
        updateTo11(theReloader);
        theReloader.reload("table_map_filter", R.string.create_table_map_filter);
    }

    /**
     * Reloads the chain up to the notifications table, then resets oversized session times in
     * table_track.
     */
    private int updateTo14(SQLiteDatabase theDb, Reloader theReloader) {
        updateTo14(theReloader);
        updateTotalSeasonTimeTo14(theDb);
        return 14;
    }

    /**
     * Reload-only chain reused by steps 15 and 16; both ignore its return value.
     */
    private int updateTo14(Reloader theReloader) {
        updateTo12(theReloader);
        theReloader.reload("table_notifications", R.string.create_table_notifications);
        return 14;
    }

    /**
     * Same rename-create-copy pattern as challenges, for table_track: the seven listed columns
     * survive and any other v15 column takes its default. The INSERT targets table_track, so it
     * relies on the v15 query creating a table with that name.
     */
    private int updateTo15(SQLiteDatabase theDb, Reloader theReloader) {
        updateTo14(theReloader);
        String tableName = "table_track";
        theDb.execSQL("ALTER TABLE " + tableName + " RENAME TO temp");

        theDb.execSQL(resources.getString(R.string.create_table_track_v15));
        theDb.execSQL("INSERT INTO " + tableName + " (" +
                "_date,total_vertical,total_runs,sessions_time,top_speed,total_distance,weather_icon" +
                ") " +
                "SELECT " +
                "_date,total_vertical,total_runs,sessions_time,top_speed,total_distance,weather_icon" +
                " FROM temp");
        theDb.execSQL("DROP TABLE IF EXISTS temp");
        return 15;
    }

    private void updateTotalSeasonTimeTo14(SQLiteDatabase facade) {
        // The quotient is compared with 10000: a value of 600,060,000 gives 10001 and is set to 0,
        // while 600,000,000 gives exactly 10000 and is kept.
        facade.execSQL("UPDATE table_track " +
                "SET sessions_time = 0 " +
                "WHERE sessions_time/60000 > 10000;");
    }

    private int updateTo16(Reloader theReloader) {
        // Reruns the step 14 reload chain. Reached from version 15 it drops and recreates every
        // table in that chain; in a longer upgrade those tables are already recorded and nothing
        // happens.
        updateTo14(theReloader);
        return 16;
    }

    private int updateTo17(Reloader theReloader) {
        theReloader.reload("table_wall", R.string.create_table_wall);
        return 17;
    }

    private int updateTo18(Reloader theReloader) {
        // Skipped when an earlier step of this upgrade already reloaded table_videos, as the step
        // 10 chain does.
        theReloader.reload("table_videos", R.string.create_table_videos);
        return 18;
    }

    private int updateTo19(Reloader theReloader) {
        Log.d("updateTo19", "updateTo19");
        theReloader.reload("table_beacons", R.string.create_table_beacons);
        // Notifications is reloaded again by steps 20 and 21; within one upgrade only the first
        // reload takes effect.
        theReloader.reload("table_notifications", R.string.create_table_notifications);
        theReloader.reload("table_trail", R.string.create_table_trail);
        return 19;
    }

    private int updateTo20(SQLiteDatabase facade, Reloader theReloader) {
        Log.d("updateTo20", "updateTo20");
        // Wind is new here; notifications is skipped if an earlier step reloaded it in this
        // upgrade.
        theReloader.reload("table_wind", R.string.create_table_wind);
        theReloader.reload("table_notifications", R.string.create_table_notifications);
        return 20;
    }

    private int updateTo21(SQLiteDatabase facade, Reloader theReloader) {
        Log.d("updateTo21", "updateTo21");
        theReloader.reload("table_notifications", R.string.create_table_notifications);
        theReloader.reload("table_user", R.string.create_table_user);
        theReloader.reload("tracker_settings", R.string.create_table_tracker_settings);
        // Existing rows get date_completed 0 and pending 0 from the defaults, and active stays
        // null since it has no default; the UPDATE then marks completed rows as pending.
        facade.execSQL("ALTER TABLE challenges ADD date_completed INTEGER DEFAULT 0");
        facade.execSQL("ALTER TABLE challenges ADD pending INTEGER DEFAULT 0");
        facade.execSQL("ALTER TABLE challenges ADD active INTEGER");
        facade.execSQL("UPDATE challenges SET pending=1 WHERE completed=1");

        // Every existing track row receives facebook_id 0 here, so the UPDATE below, when it runs,
        // stamps all of them with the current user's id.
        facade.execSQL("ALTER TABLE table_track ADD facebook_id INTEGER DEFAULT 0");
        facade.execSQL("ALTER TABLE table_deals ADD isNew INTEGER DEFAULT 0");
        // The Facebook user comes from the Model singleton; with no user, track rows keep 0. The
        // id is a long concatenated straight into the SQL.
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if (!facebookProxy.isUserEmpty()) {
            long id = facebookProxy.getFacebookUser().getId();
            facade.execSQL("UPDATE table_track SET facebook_id=" + id + " WHERE facebook_id=0");
        }
        theReloader.reload("table_beacons", R.string.create_table_beacons);
        theReloader.reload("table_photobooth", R.string.create_table_photobooth);
        theReloader.reload("table_photobooth_settings", R.string.create_table_photobooth_settings);
        return 21;
    }

    private int updateTo22(SQLiteDatabase theDb, Reloader theReloader) {
        // When step 21 ran in this upgrade, tracker_settings and the two photobooth tables are
        // already recorded and skipped, so only powder_settings is new.
        theReloader.reload("tracker_settings", R.string.create_table_tracker_settings);
        theReloader.reload("powder_settings", R.string.create_table_powder_settings);
        theReloader.reload("table_photobooth", R.string.create_table_photobooth);
        theReloader.reload("table_photobooth_settings", R.string.create_table_photobooth_settings);
        return 22;
    }

    private int updateTo23(SQLiteDatabase theDb, Reloader theReloader) {
        // Adds two columns in place, keeping existing report rows, which hold null in both.
        theDb.execSQL("ALTER TABLE table_reports ADD icon INTEGER");
        theDb.execSQL("ALTER TABLE table_reports ADD snow_fall_7_days TEXT");
        return 23;
    }

    private int updateTo24(SQLiteDatabase theDb, Reloader theReloader) {
        // Drops and recreates the reports and forecast tables, replacing the shape step 23 built,
        // unless the step 10 chain already reloaded them in this upgrade.
        theReloader.reload("table_reports", R.string.create_table_reports);
        theReloader.reload("table_xforecast", R.string.create_table_xforecast);
        return 24;
    }
}
