/*
 * Supplies the table name "table_events", the database name "trail_tap", the key column _id and
 * the row factory that AbstractEntityDAO uses to run queries. The extra queries filter rows on the
 * stored dtstart epoch milliseconds.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.AbstractEntityDAO;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Contain methods for manage data about events.
 */
public class EventsDao extends AbstractEntityDAO<EventVO, Long>{

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(Long theId) {
        return new String[] { theId.toString() };
    }

    @Override
    protected String getTableName() {
        return "table_events";
    }

    @Override
    protected String getDatabaseName() {
        return "trail_tap";
    }

    @Override
    protected EventVO newInstance() {
        return new EventVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[] { "_id" };
    }
    /**
     * The range excludes the start and includes the end. For example, start 1000 and end 5000 give
     * the condition "dtstart > 1000 and dtstart <= 5000". Events stored with dtstart 0 fall
     * outside any range that starts at 0 or later. The numbers are written into the SQL text, and
     * no selection arguments are passed.
     */
    public List<EventVO> getAll(Date theStart, Date theEnd) {
        List<EventVO> theList = new ArrayList<EventVO>();

        String sqlQuery = ""
                .concat("dtstart").concat(" > ").concat(String.valueOf(theStart.getTime()))
                .concat(" and ")
                .concat("dtstart").concat(" <= ").concat(String.valueOf(theEnd.getTime()));
        theList =getData(sqlQuery, null);

        return theList;
    }
    /**
     * Keeps only events whose start is strictly after CentralTimer.currentTimeMillis(), read once
     * per call.
     */
    public List<EventVO> getAllStartedFromToday() {
        List<EventVO> theList = new ArrayList<EventVO>();

        String sqlQuery = ""
                .concat("dtstart").concat(" > ").concat(String.valueOf(CentralTimer.currentTimeMillis()));
        theList =getData(sqlQuery, null);

        return theList;
    }


    /**
     * A null selection with no arguments asks getData for every row.
     */
    @Override
    public List<EventVO> getAll() {
        List<EventVO> theList = new ArrayList<EventVO>();

        theList =getData(null, null);

        return theList;
    }
}
