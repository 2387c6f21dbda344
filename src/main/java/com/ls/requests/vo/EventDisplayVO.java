package com.ls.requests.vo;

import java.util.Date;

/**
 * An event as the events list shows it, with its texts already formatted. The month names the
 * list group the event sits in, so the item itself keeps no month.
 */
public class EventDisplayVO {

    private final Date dateB;
    private final String day;
    private final String date;
    private final String event;
    private final String eventTime;
    private final String url;

    public EventDisplayVO(Date theDateB, String theDay, String theDate, String theMonth, String theEvent,
                          String theEventTime, String theUrl) {
        dateB = theDateB;
        day = theDay;
        date = theDate;
        event = theEvent;
        eventTime = theEventTime;
        url = theUrl;
    }

    /**
     * When the event begins.
     */
    public Date getDateB() {
        return dateB;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getEvent() {
        return event;
    }

    public String getEventTime() {
        return eventTime;
    }

    public String getUrl() {
        return url;
    }
}
