/*
 * Row entity that adds a byte-array data column to the id and map id.
 */
package com.ls.skiresort.database.model;

import android.content.ContentValues;
import android.database.Cursor;

public class MapTransformTableRowVO extends BaseMapTransformVO {

    private byte[] data;

    public MapTransformTableRowVO(int theId, byte[] theData) {
        setData(theId, theData);
    }

    /**
     * Used by the DAO's newInstance before initialize fills the fields; until then the id is -1
     * and there is no data.
     */
    public MapTransformTableRowVO() {
        setData(-1, null);
    }

    /**
     * Sets both the id and the payload at once, while the one-argument overload leaves the id
     * untouched.
     */
    public void setData(int theId, byte[] theData) {
        setId(theId);
        data = theData;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] theData) {
        data = theData;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues mContentValues = super.getContentValues();
        // Stored as a blob next to the map_id and id values from the base class.
        mContentValues.put("data", data);
        return mContentValues;
    }

    @Override
    public void initialize(Cursor theCursor) {
        super.initialize(theCursor);
        byte[] data = null;
        // If reading the blob throws, the error is printed and data stays null, so the row still
        // loads with its id and map id.
        try {
            data = theCursor.getBlob(theCursor.getColumnIndex("data"));
        }catch(Exception e) {
            e.printStackTrace();
        }
        setData(data);
    }

}
