/*
 * Gives each registered database one object that forwards every call to the writable
 * SQLiteDatabase of its DatabaseHelper. Each method fetches that database again through db(), so
 * no field holds the connection and nothing has to be reset between calls. open only forces that
 * fetch, and close does nothing. Callers bracket a transaction in the order beginTransactions,
 * setTransactionSuccesfull, endTransactions, as AbstractEntityDAO's ...Safe list writers do.
 */
package com.ls.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The facade of one database, over its DatabaseHelper. The database is created or upgraded on first
 * use, and its connection then stays open for the life of the process, shared by every thread, so
 * that one caller's close never pulls the connection from under another's query.
 */
class LAPIDBFacade implements ILAPIDBFacade {

	private final DatabaseHelper helper;

	LAPIDBFacade(Context theContext, DBInfo theDbInfo) {
		// Takes the application context, so the helper doesn't keep whatever narrower context the
		// caller passed.
		helper = new DatabaseHelper(theContext.getApplicationContext(), theDbInfo);
	}

	@Override
	public void open() {
		// Fetching the database here makes errors in creating or opening it show at open rather
		// than at the first query.
		db();
	}

	@Override
	public void close() {
	}

	private SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	@Override
	public void beginTransactions() {
		db().beginTransaction();
	}

	@Override
	public void setTransactionSuccesfull() {
		db().setTransactionSuccessful();
	}

	@Override
	public void endTransactions() {
		db().endTransaction();
	}

	@Override
	public void execSQL(String theQuery) {
		db().execSQL(theQuery);
	}

	@Override
	public Cursor query(String theQuery, String[] theArgs) {
		return db().rawQuery(theQuery, theArgs);
	}

	@Override
	public Cursor getAllRecords(String theTable, String[] theColumns, String theWhereClause) {
		return db().query(theTable, theColumns, theWhereClause, null, null, null, null);
	}

	@Override
	public boolean containsRecord(String theTable, String theWhereClause, String[] theColumns) {
		return containsRecord(theTable, theWhereClause, null, theColumns);
	}

	@Override
	public boolean containsRecord(String theTable, String theWhereClause, String[] theArgs, String[] theColumns) {
		// A limit of "1" is enough to answer whether any row matches. moveToFirst is false on an
		// empty cursor, and null columns select every column.
		Cursor cursor = db().query(theTable, theColumns, theWhereClause, theArgs, null, null, null, "1");
		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	@Override
	public long insert(String theTable, ContentValues theValues) {
		// With a null nullColumnHack, SQLiteDatabase.insert fails and returns -1 when the values
		// are empty.
		return db().insert(theTable, null, theValues);
	}

	@Override
	public int update(String theTable, String theWhereClause, ContentValues theValues) {
		return update(theTable, theWhereClause, null, theValues);
	}

	@Override
	public int update(String theTable, String theWhereClause, String[] theArgs, ContentValues theValues) {
		// Returns the number of rows changed. A null where clause updates every row of the table.
		return db().update(theTable, theValues, theWhereClause, theArgs);
	}

	@Override
	public int delete(String theTable, String theWhereClause) {
		return delete(theTable, theWhereClause, null);
	}

	@Override
	public int delete(String theTable, String theWhereClause, String[] theArgs) {
		// A null where clause deletes every row and returns how many there were.
		return db().delete(theTable, theWhereClause, theArgs);
	}
}
