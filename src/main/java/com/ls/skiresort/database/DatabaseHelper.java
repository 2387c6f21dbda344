/*
 * SQLite open helper for the skiresort_db database at version 13, which creates the two transform
 * tables from SQL kept in string resources. On any version change it drops both tables and
 * rebuilds them, discarding all stored rows.
 */
package com.ls.skiresort.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

  private static final String TAG = "DatabaseHelper";

  private static final String DATABASE_NAME = "skiresort_db";
  private static final int DATABASE_VERSION = 13;

  private List<String> queryList = new ArrayList<String>();
  private List<String> tableList;

  /**
   * Reads both CREATE statements from resources up front, so onCreate needs no context; tables are
   * created info first and dropped values first.
   */
  DatabaseHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    queryList.add(context.getText(R.string.create_table_transform_info).toString());
    queryList.add(context.getText(R.string.create_table_transform_values).toString());
    tableList = new ArrayList<String>();
    tableList.add(MapTables.TransformValues.NAME);
    tableList.add(MapTables.TransformInfo.NAME);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    for (String subquery : queryList) {
      db.execSQL(subquery);
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    Log.w(TAG,
        "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
    for (String tableName : tableList) {
      // IF EXISTS lets the upgrade proceed when a table was never created.
      db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }
    // Reusing onCreate makes the upgraded schema identical to that of a fresh install.
    onCreate(db);
  }
}
