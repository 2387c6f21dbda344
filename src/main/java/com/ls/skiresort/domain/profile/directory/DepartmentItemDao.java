/*
 * Configures the generic entity DAO for department entries: table_department_item in the trail_tap
 * database, keyed and looked up by _id. Its getAll passes a department_id condition to getData to
 * select the entries of one department.
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.database.AbstractEntityDAO;

import java.util.List;

public class DepartmentItemDao extends AbstractEntityDAO<DepartmentItem, Long> {

    @Override
    protected String getSearchCondition() {
        String result = "_id = ?";
        return result;
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // Fills the single ? of the _id condition; a null id throws NullPointerException here.
        String[] result = new String[]{theId.toString()};
        return result;
    }

    @Override
    protected String getTableName() {
        return "table_department_item";
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected DepartmentItem newInstance() {
        DepartmentItem result = new DepartmentItem();
        return result;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(DepartmentItem theObj) {
        return super.saveData(theObj);
    }

    public List<DepartmentItem> getAll(long theDepartmentId) {
        List<DepartmentItem> result;
        // The id is a long, so the concatenation holds only digits: 7 gives department_id=7.
        String sqlQuery = "department_id=" + theDepartmentId;
        result = getData(sqlQuery, null);
        return result;
    }
}
