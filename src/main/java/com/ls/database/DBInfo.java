/*
 * Describes one database: its name, version, table creation SQL, table names and migration task.
 */
package com.ls.database;

import java.util.List;

public interface DBInfo {

	int getDatabaseVersion();
	String getDatabaseName();
	
	List<String> getTableCreationQueries();
	IMigrationTask getMigrationTask();
	
	List<String> getTableNameList();
}
