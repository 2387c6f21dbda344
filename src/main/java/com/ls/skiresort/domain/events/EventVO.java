/*
 * Event entity whose start and end are held twice: as raw text (dtstart, dtend) and as parsed
 * Dates (dtstart2, dtend2). setDtstart and setDtend parse the text in the time zone named by
 * tzidStart or tzidEnd, so the zone id has to be set before the date text. Only the Dates go to
 * the database, as epoch milliseconds with 0 standing for a missing value; initialize rebuilds the
 * Dates from those numbers but leaves the raw text unset. Equality and ordering look only at the
 * start Date.
 */
package com.ls.skiresort.domain.events;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ls.database.AbstractEntity;
import com.ls.logger.L;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is a basis entity for Events database table which contains all data about Events.
 */
public class EventVO extends AbstractEntity<Long> implements Comparable<EventVO>{

    /**
     * Shared by every instance, and SimpleDateFormat keeps its time zone as mutable state; both
     * date setters lock on this object around setting the zone and parsing, for this formatter and
     * for formatterShort.
     */
    public static final DateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    public static final DateFormat formatterShort = new SimpleDateFormat("yyyyMMdd");
    private String dtstart;
    private String dtend;
    private Date dtstart2;
    private Date dtend2;
    private String uid;
    private String tzidStart;
    private String tzidEnd;
    private String url;
    private String summary;
    /**
     * Becomes true when either the start or the end text has no 'T' and is parsed as date only; no
     * code here sets it back to false.
     */
    private boolean shortDate = false;

    public EventVO () {
    }

    /**
     * Copies every field declared in this class, including the raw text and the parsed Dates. The
     * Date objects are shared with the source, not cloned, and the inherited id is not copied.
     */
    public EventVO (EventVO eventVO) {
        super();
        this.dtstart = eventVO.getDtstart();
        this.dtend = eventVO.getDtend();
        this.dtstart2 = eventVO.getDtstart2();
        this.dtend2 = eventVO.getDtend2();
        this.uid = eventVO.getUid();
        this.tzidStart = eventVO.getTzidStart();
        this.tzidEnd = eventVO.getTzidEnd();
        this.url = eventVO.getUrl();
        this.summary = eventVO.getSummary();
        this.shortDate = eventVO.isShortDate();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues theContentValues = new ContentValues();
        // The id field comes from AbstractEntity and is written as the "_id" key.
        theContentValues.put("_id", id);
        // A null Date is stored as 0; initialize turns 0 back into null.
        theContentValues.put("dtend", getDtend2() == null ? 0L : getDtend2().getTime());
        theContentValues.put("dtstart", getDtstart2() == null ? 0L : getDtstart2().getTime());
        theContentValues.put("summary", getSummary());
        theContentValues.put("uid", getUid());
        theContentValues.put("url", getUrl());
        theContentValues.put("tzid_start", getTzidStart());
        theContentValues.put("tzid_end", getTzidEnd());
        return theContentValues;
    }

    /**
     * Sets only the Dates and the string fields. It does not read "_id", and it leaves dtstart,
     * dtend and shortDate at their current values, so getDtstart on a freshly loaded event returns
     * null.
     */
    @Override
    public void initialize(Cursor theCursor) {
        int iDtEnd = theCursor.getColumnIndex("dtend");
        int iDtStart = theCursor.getColumnIndex("dtstart");
        int iSummary = theCursor.getColumnIndex("summary");
        int iUid = theCursor.getColumnIndex("uid");
        int iUrl = theCursor.getColumnIndex("url");
        int iTzidStart = theCursor.getColumnIndex("tzid_start");
        int iTzidEnd = theCursor.getColumnIndex("tzid_end");

        // A stored 0 becomes null, and any other value becomes a Date at that millisecond.
        Date endDate = theCursor.getLong(iDtEnd) == 0 ? null : new Date(theCursor.getLong(iDtEnd));
        Date startDate = theCursor.getLong(iDtStart) == 0 ? null : new Date(theCursor.getLong((iDtStart)));
        setDtend2(endDate);
        setDtstart2(startDate);

        setSummary(theCursor.getString(iSummary));
        setUid(theCursor.getString(iUid));

        setUrl(theCursor.getString(iUrl));
        setTzidStart(theCursor.getString(iTzidStart));
        setTzidEnd(theCursor.getString(iTzidEnd));

    }

    /**
     * Two events are equal when their start Dates hold the same millisecond, whatever their
     * summary, uid or end. Both events must have a non-null start Date.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof EventVO) {
            EventVO anotherEvent = (EventVO) o;
            if (this.dtstart2.getTime() == anotherEvent.dtstart2.getTime()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Orders events by start Date, earlier first, and gives 0 exactly when equals would return
     * true.
     */
    @Override
    public int compareTo(EventVO eventVO) {
        if (this.dtstart2.before(eventVO.dtstart2)) {
            return -1;
        } else if (this.dtstart2.after(eventVO.dtstart2)) {
            return 1;
        } else {
            return 0;
        }
    }

    public String getDtstart() {
        return dtstart;
    }

    public Date getDtstart2() {
        return dtstart2;
    }

    /**
     * A null time zone id is logged and replaced by "", which changes the stored tzidStart. An
     * empty id means the device default zone, and TimeZone.getTimeZone falls back to GMT for an id
     * it does not know. The text must be non-null. Text containing 'T' uses the full date-time
     * pattern; anything else uses the date-only pattern and sets shortDate. On a ParseException
     * the error is logged and dtstart2 keeps its previous value.
     */
    public void setDtstart(String dtstart) {
        if (tzidStart == null) {
            L.e("Tzid Start is empty!");
            tzidStart = "";
        }
        this.dtstart = dtstart;
        TimeZone timeZone = tzidStart.equals("") ?
                TimeZone.getDefault() : TimeZone.getTimeZone(tzidStart);

        try {
            // The lock is held on formatter even in the date-only branch, so this setter and
            // setDtend never use either shared formatter at the same time.
            synchronized (formatter) {
                if (this.dtstart.contains("T")) {
                    formatter.setTimeZone(timeZone);
                    this.dtstart2 = formatter.parse(this.dtstart);
                } else {
                    formatterShort.setTimeZone(timeZone);
                    this.dtstart2 = formatterShort.parse(this.dtstart);
                    shortDate = true;
                }
            }
        } catch (ParseException e) {
            Log.e(EventVO.class.getSimpleName(), "ParseException " + e);
        }
    }

    public void setDtstart2(Date dtstart2) {
        this.dtstart2 = dtstart2;
    }

    public String getDtend() {
        return dtend;
    }


    /**
     * Mirrors setDtstart, using tzidEnd and filling dtend2.
     */
    public void setDtend(String dtend) {
        if (tzidEnd == null) {
            L.e("Tzid End is empty!");
            tzidEnd = "";
        }
        this.dtend = dtend;
        TimeZone timeZone = tzidEnd.equals("") ?
                TimeZone.getDefault() : TimeZone.getTimeZone(tzidEnd);

        try {
            synchronized (formatter) {
                if (this.dtend.contains("T")) {
                    formatter.setTimeZone(timeZone);
                    this.dtend2 = formatter.parse(this.dtend);
                } else {
                    formatterShort.setTimeZone(timeZone);
                    this.dtend2 = formatterShort.parse(this.dtend);
                    // Sets the same shortDate flag as the start setter, so a date-only end also
                    // marks the whole event as short.
                    shortDate = true;
                }
            }
        } catch (ParseException e) {
            Log.e(EventVO.class.getSimpleName(), "ParseException " + e);
        }
    }

    public void setDtend2(Date dtend2) {
        this.dtend2 = dtend2;
    }

    public Date getDtend2() {
        return dtend2;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }



    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isShortDate() {
        return shortDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTzidStart() {
        return tzidStart;
    }

    public void setTzidStart(String tzidStart) {
        this.tzidStart = tzidStart;
    }

    public String getTzidEnd() {
        return tzidEnd;
    }

    public void setTzidEnd(String tzidEnd) {
        this.tzidEnd = tzidEnd;
    }
}
