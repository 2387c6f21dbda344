/*
 * Base for stored rows with an id of any type; subclasses write themselves to ContentValues and
 * load themselves from a Cursor.
 */
package com.ls.database;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class AbstractEntity<IdClass> {

	
	protected IdClass id;
	
	public void setId(IdClass theId) {
		id = theId;
	}
	
	public IdClass getId() {
		return id;
	}
	
	public abstract ContentValues getContentValues();
	public abstract void initialize(Cursor theCursor);
}
