/*
 * Describes the map database to the DBInfo and IMigrationTask framework: its name from MapTables,
 * version 14, creation SQL from string resources, and its two table names. The class serves as its
 * own migration task, so on any version change it drops both tables and recreates them, losing all
 * stored data.
 */
package com.ls.skiresort.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Keeps database info and task how to update database scheme</p>
 */
public class MapDatabaseInfo implements DBInfo, IMigrationTask {

    /**
     * Version reported through getDatabaseVersion.
     */
    private static final int DATABASE_VERSION = 14;

    @Override
    public String getDatabaseName() {
        return MapTables.MAP_DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public List<String> getTableCreationQueries() {
        // Builds a new list on each call, reading the SQL from the application context's string
        // resources.
        Context context = App.getContext();
        List<String> queryList = new ArrayList<String>();
        queryList.add(context.getText(R.string.create_table_transform_info).toString());
        queryList.add(context.getText(R.string.create_table_transform_values).toString());
        return queryList;
    }

    @Override
    public List<String> getTableNameList() {
        List<String> tableList = new ArrayList<String>();
        tableList.add(MapTables.TransformValues.NAME);
        tableList.add(MapTables.TransformInfo.NAME);
        return tableList;
    }

    @Override
    public IMigrationTask getMigrationTask() {
        // The same object serves as both the database description and its migration.
        return this;
    }

    @Override
    public void onUpgrade(SQLiteDatabase theDb, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored, so every upgrade path ends the same way: for
        // example, both 12 to 14 and 13 to 14 leave the two tables rebuilt and empty.
        for (String tableName : getTableNameList()) {
            theDb.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        for (String subquery : getTableCreationQueries()) {
            theDb.execSQL(subquery);
        }
    }
}
