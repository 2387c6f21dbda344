/*
 * Holds one directory entry with name, number, optional link and owning department id, and maps it
 * to and from a database row. getContentValues writes the same five columns that initialize reads
 * back, so a column rename must be made in both methods.
 */
package com.ls.skiresort.domain.profile.directory;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

public class DepartmentItem extends AbstractEntity<Long> {

    /**
     * Links the entry to its Department row; as a primitive long it is 0 until set or loaded, and
     * the XML handler never sets it.
     */
    private long departmentId;

    private String name;
    private String number;
    private String yelpLink;

    @Override
    public ContentValues getContentValues() {
        ContentValues result = new ContentValues();

        result.put("_id", id);
        result.put("department_id", departmentId);
        result.put("name", name);
        result.put("number", number);
        result.put("yelp_link", yelpLink);

        return result;
    }

    @Override
    public void initialize(Cursor theCursor) {
        int indexId = theCursor.getColumnIndex("_id");
        int indexDepartmentId = theCursor.getColumnIndex("department_id");
        int indexName = theCursor.getColumnIndex("name");
        int indexNumber = theCursor.getColumnIndex("number");
        int indexYelpLink = theCursor.getColumnIndex("yelp_link");

        id = theCursor.getLong(indexId);
        departmentId = theCursor.getLong(indexDepartmentId);
        name = theCursor.getString(indexName);
        number = theCursor.getString(indexNumber);
        yelpLink = theCursor.getString(indexYelpLink);
    }

    /**
     * False for null, empty or whitespace-only links: "  " trims to length 0 and fails, while " x
     * " trims to length 1 and passes.
     */
    public boolean hasYelpLink() {
        return yelpLink != null && yelpLink.trim().length() > 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getYelpLink() {
        return yelpLink;
    }

    public void setYelpLink(String yelpLink) {
        this.yelpLink = yelpLink;
    }

    public long getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

}
