/*
 * Describes the trace-record SQLite database to the shared database layer: its name, schema
 * version 4, the three table names, and the creation SQL read from string resources. The class
 * also serves as its own migration task. The upgrade steps run in a chain from the stored version
 * up to 4.
 */
package com.ls.skiresort.domain.tracerecord.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;
import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The database description for the tracing database.
 *
 */

public class TraceRecordDatabaseInfo implements DBInfo, IMigrationTask
{
	public static final String DATABASE_NAME = "com.trailtap.trace_record_db";
	private static final int DATABASE_VERSION = 4;

	private Resources resources;

	public TraceRecordDatabaseInfo(Context theContext)
	{
		resources = theContext.getResources();
	}

	/* Implementation of the DBInfo interface */

	@Override
	public String getDatabaseName()
	{
		return DATABASE_NAME;
	}

	@Override
	public int getDatabaseVersion()
	{
		return DATABASE_VERSION;
	}

	@Override
	public List<String> getTableCreationQueries()
	{
		final List<String> dbSchemaQueryList = new LinkedList<String>();
		// A new install runs the v3 runs-table statement directly, so it does not go through the
		// upgrade steps.
		dbSchemaQueryList.add(resources.getString(R.string.create_table_runs_v3));
		dbSchemaQueryList.add(resources.getString(R.string.create_table_locations));
		dbSchemaQueryList.add(resources.getString(R.string.create_table_user_runs));

		return dbSchemaQueryList;
	}

	@Override
	public List<String> getTableNameList()
	{
		final List<String> dbTableNameList = new ArrayList<String>();
		dbTableNameList.add("locations");
		dbTableNameList.add("table_runs");
		dbTableNameList.add("table_user_runs");

		return dbTableNameList;
	}

	/* Implementation of the IMigrationTask interface */
	@Override
	public void onUpgrade(SQLiteDatabase theDb, int theOldVersion, int theNewVersion)
	{
		final Context context = App.getContext();
		// Each block moves theOldVersion up by one so the following block also runs. For example,
		// an upgrade from 2 creates the user-runs table, rebuilds the runs table, and then adds
		// guid.
		if(theOldVersion == 1)
		{
			theDb.execSQL(context.getString(R.string.add_tracking_time_to_table_runs));
			theOldVersion = 2;
		}
		if (theOldVersion == 2) {
			theDb.execSQL(context.getString(R.string.create_table_user_runs));
			udateRunsTo3(theDb);
			theOldVersion = 3;
		}
		if (theOldVersion == 3) {
			udateRunsTo4(theDb);
		}
	}
	private void udateRunsTo3(SQLiteDatabase facade) {
		facade.execSQL("ALTER TABLE table_runs RENAME TO table_temp");
		facade.execSQL(resources.getString(R.string.create_table_runs_v3));
		// Only these four columns are copied into the rebuilt table: timestamp becomes
		// timestamp_start and tracking_time becomes duration. The temporary table is dropped
		// afterwards.
		facade.execSQL("INSERT INTO table_runs (_id,timestamp_start,completed,duration) SELECT _id,timestamp,completed,tracking_time FROM table_temp");
		facade.execSQL("DROP TABLE IF EXISTS table_temp");

	}
	private void udateRunsTo4(SQLiteDatabase facade) {
		facade.execSQL("ALTER TABLE table_runs ADD guid BINARY(20)");
	}

	@Override
	public IMigrationTask getMigrationTask()
	{
		return this;
	}
}
