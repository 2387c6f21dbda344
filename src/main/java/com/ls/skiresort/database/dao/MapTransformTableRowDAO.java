/*
 * Binds MapTransformTableRowVO entities to their table and builds a row from an id, a byte payload
 * and a map id before saving it.
 */
package com.ls.skiresort.database.dao;

import com.ls.skiresort.database.model.MapTransformTableRowVO;

public class MapTransformTableRowDAO extends BaseMapTransformDAO<MapTransformTableRowVO> {

    @Override
    protected String getTableName() {
        return "transrorm_values_table";
    }

    @Override
    protected MapTransformTableRowVO newInstance() {
        return new MapTransformTableRowVO();
    }

    public void saveRow(int rowId, byte[] data, String mapId) {
        MapTransformTableRowVO row = new MapTransformTableRowVO(rowId, data);
        // The map id has to be set before saving, because getContentValues asserts that it is not
        // null.
        row.setMapId(mapId);
        saveData(row);
    }

}
