/*
 * SAX content handler that turns each vevent into an EventVO. Start tags open an event and record
 * its time zones, characters collects text, and end tags store the trimmed text in the matching
 * field and finish the event.
 */
package com.ls.skiresort.model.xml.getevents;

import com.ls.skiresort.domain.events.EventVO;
import com.ls.skiresort.model.util.XmlHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an xCal calendar: each vevent element is an event, and its dtstart, dtend, summary, uid
 * and url children carry the values as text. The time zone of a start or end comes from its tzid
 * attribute, and a missing one means the device's zone.
 */
public class EventsHandler extends DefaultHandler implements XmlHandler<List<EventVO>> {

    public static final String ELEMENT_VEVENT = "vevent";
    public static final String ELEMENT_DTSTART = "dtstart";
    public static final String ELEMENT_DTEND = "dtend";
    public static final String ELEMENT_SUMMARY = "summary";
    public static final String ELEMENT_UID = "uid";
    public static final String ELEMENT_URL = "url";
    public static final String ATTR_TZID = "tzid";

    private final List<EventVO> events = new ArrayList<EventVO>();
    /**
     * Holds the text of the current element. SAX may deliver it in several chunks, so it is
     * appended and read only at the end tag.
     */
    private final StringBuilder text = new StringBuilder();
    /**
     * The event being built. It is null outside a vevent, so endElement drops any child found
     * there.
     */
    private EventVO event;

    @Override
    public List<EventVO> getResult() {
        return events;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared at each start tag so that a parent's text before a child does not end up in the
        // child's value.
        text.setLength(0);
        if (ELEMENT_VEVENT.equalsIgnoreCase(localName)) {
            event = new EventVO();
        } else if (event != null && ELEMENT_DTSTART.equalsIgnoreCase(localName)) {
            event.setTzidStart(tzid(attributes));
        } else if (event != null && ELEMENT_DTEND.equalsIgnoreCase(localName)) {
            event.setTzidEnd(tzid(attributes));
        }
    }

    private static String tzid(Attributes theAttributes) {
        String tzid = theAttributes.getValue(ATTR_TZID);
        // A missing tzid is stored as an empty string, never as null.
        return tzid != null ? tzid : "";
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (event == null) {
            return;
        }
        // Trimming drops the whitespace around pretty-printed values, so " Race day\n" becomes
        // "Race day".
        String value = text.toString().trim();
        if (ELEMENT_VEVENT.equalsIgnoreCase(localName)) {
            // An event joins the result only when its vevent closes, so an unclosed one is never
            // added.
            events.add(event);
            event = null;
        } else if (ELEMENT_DTSTART.equalsIgnoreCase(localName)) {
            event.setDtstart(value);
        } else if (ELEMENT_DTEND.equalsIgnoreCase(localName)) {
            event.setDtend(value);
        } else if (ELEMENT_SUMMARY.equalsIgnoreCase(localName)) {
            event.setSummary(value);
        } else if (ELEMENT_UID.equalsIgnoreCase(localName)) {
            event.setUid(value);
        } else if (ELEMENT_URL.equalsIgnoreCase(localName)) {
            event.setUrl(value);
        }
        text.setLength(0);
    }
}
