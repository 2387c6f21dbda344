/*
 * Binds MapTransformTableInfoVO entities to transform_info_table through the shared composite-key
 * DAO. saveInfo simply hands the entity to the inherited saveData.
 */
package com.ls.skiresort.database.dao;

import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;

public class MapTransformTableInfoDAO extends BaseMapTransformDAO<MapTransformTableInfoVO> {

    @Override
    protected String getTableName() {
        return "transform_info_table";
    }

    @Override
    protected MapTransformTableInfoVO newInstance() {
        return new MapTransformTableInfoVO();
    }

    public void saveInfo(MapTransformTableInfoVO theInfo) {
        saveData(theInfo);
    }
}
