/*
 * Maps Department objects to rows of a local table by giving the base DAO the table, the database,
 * the key column and an id-match clause with its argument. Saving goes straight to the base
 * implementation.
 */
package com.ls.skiresort.domain.profile.directory;

import com.ls.database.AbstractEntityDAO;

/**
 * DAO for table_department in the trail_tap database, keyed by _id.
 */
public class DepartmentDao extends AbstractEntityDAO<Department, Long> {

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        // The id fills the single ? in the clause as text. A null id throws here.
        return new String[]{theId.toString()};
    }

    @Override
    protected String getTableName() {
        return "table_department";
    }

    @Override
    public String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected Department newInstance() {
        return new Department();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    public long saveData(Department theObj) {
        return super.saveData(theObj);
    }
}
