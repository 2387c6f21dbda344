/*
 * Upgrades an existing database schema from oldVersion to newVersion.
 */
package com.ls.database;

import android.database.sqlite.SQLiteDatabase;

public interface IMigrationTask {

	void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
}
