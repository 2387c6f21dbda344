/*
 * Entity with an integer id and a map id that converts itself to and from the id and map_id
 * columns for the composite-key DAOs.
 */
package com.ls.skiresort.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.database.AbstractEntity;

import junit.framework.Assert;

public class BaseMapTransformVO extends AbstractEntity<Integer> {

    private String mapId;
    
    public String getMapId() {
        return mapId;
    }

    public void setMapId(String theMapId) {
        mapId = theMapId;
    }

    @Override
    public ContentValues getContentValues() {
        // Fails with an assertion error if the map id is unset, so no entity is written without
        // one.
        Assert.assertNotNull("Map Id can't be null!", mapId);
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("map_id", mapId);
        // When the id is null, the id column is left out of the values.
        if(getId() != null)
            mContentValues.put("id", getId());
        return mContentValues;
    }

    @Override
    public void initialize(Cursor theCursor) {
        int id = theCursor.getInt(theCursor.getColumnIndex("id"));
        String mapId = theCursor.getString(theCursor.getColumnIndex("map_id"));
        setId(id);
        setMapId(mapId);
    }

}
