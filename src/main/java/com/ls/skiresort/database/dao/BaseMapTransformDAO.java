/*
 * Reads and checks records that are keyed by an integer id together with a map id in the
 * skiresort_db database. The inherited single-id lookups throw UnsupportedOperationException, so
 * callers must go through getData or getDataSafe with both an id and a map id, or through the
 * map-wide queries. Each query builds a "?"-placeholder condition and a string argument array and
 * passes them to the inherited query methods. Subclasses supply only the table name and a factory
 * for empty entities.
 */
package com.ls.skiresort.database.dao;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;
import com.ls.skiresort.database.model.BaseMapTransformVO;

import java.util.List;

public abstract class BaseMapTransformDAO<ClassToSave extends BaseMapTransformVO> extends AbstractEntityDAO<ClassToSave, Integer> {

    /**
     * Disabled because no row here is identified by its id alone.
     */
    @Override
    protected String getSearchCondition() {
        throw new UnsupportedOperationException("This method isn't supported");
    }

    @Override
    protected String[] getSearchConditionArguments(Integer theId) {
        throw new UnsupportedOperationException("This method isn't supported");
    }

    @Override
    protected String[] getKeyColumns() {
        // Passed to containsRecord, so an existence check looks at both key columns.
        return new String[]{"id", "map_id"};
    }

    private String getSearchConditionWithMapId() {
        // The placeholders are filled in array order, so the id must come first and the map id
        // second.
        return "id = ? AND map_id = ?";
    }

    private String[] getSearchArgumentsForItemWithMapId(ClassToSave theObj) {
        // Unboxing getId throws NullPointerException for an entity whose id was never set.
        return getSearchArgumentsForItemWithMapId(theObj.getId().intValue(), theObj.getMapId());
    }

    /**
     * For example, id 7 and map "a" give {"7", "a"}.
     */
    private String[] getSearchArgumentsForItemWithMapId(int theId, String theMapId) {
        return new String[]{Integer.toString(theId), theMapId};
    }

    @Override
    protected String getDatabaseName() {
        return "skiresort_db";
    }

    /**
     * Declared public here, so classes outside the DAO hierarchy can reach the inherited facade.
     */
    @Override
    public ILAPIDBFacade getFacade() {
        return super.getFacade();
    }

    @Override
    public boolean containsData(ClassToSave theObj) {
        ILAPIDBFacade facade = getFacade();
        String searchCondition = getSearchConditionWithMapId();
        String[] searchArguments = getSearchArgumentsForItemWithMapId(theObj);
        return facade.containsRecord(getTableName(), searchCondition, searchArguments, getKeyColumns());
    }

    @Override
    public List<ClassToSave> getData(Integer theObj) {
        throw new UnsupportedOperationException("This method isn't supported");
    }

    public List<ClassToSave> getData(int theId, String theMapId) {
        String searchCondition = getSearchConditionWithMapId();
        String[] searchArguments = getSearchArgumentsForItemWithMapId(theId, theMapId);
        return getData(searchCondition, searchArguments);
    }

    public List<ClassToSave> getDataSafe(int theId, String theMapId) {
        String searchCondition = getSearchConditionWithMapId();
        String[] searchArguments = getSearchArgumentsForItemWithMapId(theId, theMapId);
        return getDataSafe(searchCondition, searchArguments);
    }

    /**
     * The int is turned into its decimal text, so map 3 is matched as "3".
     */
    public List<ClassToSave> getAllForMap(int theMapId) {
        String searchCondition = "map_id = ?";
        String[] searchArguments = new String[]{Integer.toString(theMapId)};
        return getData(searchCondition, searchArguments);
    }

    public List<ClassToSave> getAllForMapSafe(String theMapId) {
        String searchCondition = "map_id = ?";
        String[] searchArguments = new String[]{theMapId};
        return getDataSafe(searchCondition, searchArguments);
    }

}
