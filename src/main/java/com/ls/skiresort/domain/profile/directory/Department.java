/*
 * Holds a directory department: a numeric id and title that round-trip through database rows, plus
 * an in-memory list of its entries. The items list is neither written nor read with the row, so
 * after initialize it must be filled separately.
 */
package com.ls.skiresort.domain.profile.directory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

public class Department extends AbstractEntity<Long>{
    private String title;

    /**
     * Starts empty rather than null, so the XML handler can add to getItems() at once; getItems
     * hands out this same list, not a copy.
     */
    private List<DepartmentItem> items = new ArrayList<DepartmentItem>();

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("_id", id);
        result.put("title", title);

        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        int indexId = theCursor.getColumnIndex("_id");
        int indexTitle = theCursor.getColumnIndex("title");

        id = theCursor.getLong(indexId);
        title = theCursor.getString(indexTitle);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DepartmentItem> getItems() {
        return items;
    }

    public void setItems(List<DepartmentItem> items) {
        this.items = items;
    }
}
