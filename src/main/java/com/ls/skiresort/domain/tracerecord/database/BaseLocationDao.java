/*
 * Reads and deletes location rows by time window, for subclasses that supply the row type. Both
 * operations take a start and a duration and bind them to the two placeholders of the BETWEEN
 * condition, which includes both ends: start 1000 with duration 500 matches tracking_time 1000
 * through 1500. Each Safe variant opens the facade, makes the plain call, and closes the facade in
 * a finally block. The plain variants neither open nor close it.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.AbstractEntityDAO;
import com.ls.database.ILAPIDBFacade;

import java.util.List;

public abstract class BaseLocationDao extends AbstractEntityDAO<LightLocationVO, Long> {

    @Override
    protected String getSearchCondition() {
        return "tracking_time BETWEEN ? and ?";
    }

    @Override
    protected String[] getSearchConditionArguments(final Long theId) {
        // Rows here have no id lookup, so any inherited id-based search fails at once with this
        // exception.
        throw new UnsupportedOperationException("this method isn't supported");
    }


    public List<LightLocationVO> getDataForPeriod(final long startTime, final long duration) {
        return getData(getSearchCondition(), new String[]{Long.toString(startTime), Long.toString(startTime + duration)});
    }

    public List<LightLocationVO> getDataForPeriodSafe(final long startTime, final long duration) {
        final ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return getDataForPeriod(startTime, duration);
        } finally {
            facade.close();
        }
    }

    public int deleteLocationsForPeriodSafe(final long startTime, final long duration) {
        final ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            return deleteLocationsForPeriod(startTime, duration);
        } finally {
            facade.close();
        }

    }

    public int deleteLocationsForPeriod(final long startTime, final long duration) {
        final ILAPIDBFacade facade = getFacade();
        // The condition and arguments are built the same way as in getDataForPeriod, so a read and
        // a delete with equal arguments cover the same rows.
        return facade.delete(getTableName(), getSearchCondition(), new String[]{Long.toString(startTime), Long.toString(startTime + duration)});
    }

    @Override
    protected String getTableName() {
        return "locations";
    }

    @Override
    public String getDatabaseName() {
        return "com.trailtap.trace_record_db";
    }

    @Override
    protected String[] getKeyColumns() {
        // tracking_time is the only key column; the table has no separate id.
        return new String[]{
           "tracking_time"
        };
    }

    @Override
    public void saveOrUpdate(final LightLocationVO theObj) {
        throw new UnsupportedOperationException("Update method isn't supported because of id field leak");
    }
}
