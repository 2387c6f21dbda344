/*
 * Opens a SQLite database described by a DBInfo. The first time the database is created, it runs
 * the table creation queries. When the stored version is older than the DBInfo version, it hands
 * the upgrade to the migration task.
 */
package com.ls.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls.logger.L;

public class DatabaseHelper extends SQLiteOpenHelper {

	private DBInfo dbInfo;
	
	DatabaseHelper(Context theContext, DBInfo theDbInfo) {
		super(theContext, theDbInfo.getDatabaseName(), null, theDbInfo.getDatabaseVersion());
		dbInfo = theDbInfo;
	}
	
	@Override
	public void onCreate(SQLiteDatabase theDb) {
		L.d("database version : " + dbInfo.getDatabaseName());
		// Each creation query runs once, in list order, on the new empty database.
		for (String aSubquery : dbInfo.getTableCreationQueries()) {
			theDb.execSQL(aSubquery);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase theDb, int theOldVersion, int theNewVersion) {
		L.d("old database version : [" + theOldVersion + "], new database version : [" + theNewVersion + "]");
		
		// All schema changes between versions rest with the migration task; this class alters
		// nothing itself.
		dbInfo.getMigrationTask().onUpgrade(theDb, theOldVersion, theNewVersion);
	}
}
