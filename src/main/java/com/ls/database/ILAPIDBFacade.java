package com.ls.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Access to one registered database. Callers bracket their work with open and close; the
 * connection itself is kept by the facade.
 */
public interface ILAPIDBFacade {

	void open();

	void close();

	void beginTransactions();

	void setTransactionSuccesfull();

	void endTransactions();

	void execSQL(String theQuery);

	Cursor query(String theQuery, String[] theArgs);

	/**
	 * All rows of the table with the given columns (all columns when null), filtered by the
	 * where clause when it is not null.
	 */
	Cursor getAllRecords(String theTable, String[] theColumns, String theWhereClause);

	boolean containsRecord(String theTable, String theWhereClause, String[] theColumns);

	boolean containsRecord(String theTable, String theWhereClause, String[] theArgs, String[] theColumns);

	long insert(String theTable, ContentValues theValues);

	int update(String theTable, String theWhereClause, ContentValues theValues);

	int update(String theTable, String theWhereClause, String[] theArgs, ContentValues theValues);

	int delete(String theTable, String theWhereClause);

	int delete(String theTable, String theWhereClause, String[] theArgs);
}
