package com.ls.utils;

import android.database.Cursor;

/**
 * Reads the columns of a cursor row in order: each read takes the next column.
 */
public class CursorParser {

    private final Cursor cursor;
    private int column;

    public CursorParser(Cursor theCursor) {
        cursor = theCursor;
    }

    public boolean moveToFirst() {
        column = 0;
        return cursor.moveToFirst();
    }

    public boolean moveToNext() {
        column = 0;
        return cursor.moveToNext();
    }

    public int readInt() {
        return cursor.getInt(column++);
    }

    public float readFloat() {
        return cursor.getFloat(column++);
    }

    public void close() {
        cursor.close();
    }
}
