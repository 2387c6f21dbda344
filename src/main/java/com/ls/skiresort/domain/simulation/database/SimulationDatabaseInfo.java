/*
 * Describes the simulation database to the com.ls.database framework: its name, version 2, and a
 * single table, "locations". It returns no creation queries, so it defines no schema itself, and
 * it serves as its own migration task with an empty onUpgrade.
 */
package com.ls.skiresort.domain.simulation.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.ls.database.DBInfo;
import com.ls.database.IMigrationTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimulationDatabaseInfo implements DBInfo, IMigrationTask {

	/**
	 * The same name is the copy target in DatabaseUtils and the database read by
	 * SimulationLocationDao.
	 */
	public static final String DATABASE_NAME = "simulation_database";
	
	private static final int DATABASE_VERSION = 2;
	
	private Resources resources;
	
	public SimulationDatabaseInfo(Context theContext){
		resources = theContext.getResources();
	}
	
	@Override
	public String getDatabaseName() {
		return DATABASE_NAME;
	}

	@Override
	public int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

	@Override
	public List<String> getTableCreationQueries() {
		List<String> dbSchemaQueryList = new LinkedList<String>();
		return dbSchemaQueryList;
	}

	@Override
	public List<String> getTableNameList() {
		List<String> dbTableNameList = new ArrayList<String>();
		dbTableNameList.add("locations");
		return dbTableNameList;
	}

	/**
	 * Returning this makes the empty onUpgrade the migration, so a version change leaves existing
	 * data untouched.
	 */
	@Override
	public IMigrationTask getMigrationTask() {
		return this;
	}

	@Override
	public void onUpgrade(SQLiteDatabase theDb, int oldVersion, int newVersion) {
		// no custom migration tasks
	}

}
