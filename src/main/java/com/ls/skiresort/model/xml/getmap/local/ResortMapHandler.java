/*
 * Builds a ResortMap from SAX events. Each obj element whose type attribute is lift or trail
 * appends a new Lift or Trail. When each later child element closes, its text is parsed into that
 * last appended object. Character data collects in a shared buffer that endElement drains, so the
 * parser must deliver startElement, characters and endElement in document order before getResult
 * is read. Tag and type names are compared ignoring case.
 */
package com.ls.skiresort.model.xml.getmap.local;

import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;


public class ResortMapHandler extends DefaultHandler implements XmlHandler<ResortMap> {
    private static final int TYPE_TRAIL = 1;
    private static final int TYPE_LIFT = 2;
    /**
     * Kind of obj currently being filled; -1 means child elements are ignored. It stays set after
     * an obj closes until the next obj start tag changes it.
     */
    private int CURRENT_TYPE = -1;

    /**
     * The single result instance, filled in place by the parse methods and handed out as is by
     * getResult.
     */
    private final ResortMap map = new ResortMap();

    @Override
    public ResortMap getResult() {
        return map;
    }


    private void addTrail() {
        map.getTrails().add(new Trail());
    }

    private void addLift() {
        map.getLifts().add(new Lift());
    }

    private Trail getLastTrail() {
        int size = map.getTrails().size();
        // Returns null on an empty list, but parseTrail only runs after startElement has appended
        // a trail, so it always gets one.
        return size == 0 ? null : map.getTrails().get(size - 1);
    }

    private Lift getLastLift() {
        int size = map.getLifts().size();
        return size == 0 ? null : map.getLifts().get(size - 1);
    }

    /**
     * Holds the text received since the last endElement; it is null until the first characters
     * call after each drain.
     */
    private StringBuffer text;

    /**
     * Returns the trimmed text and clears the buffer in finally, so each end tag consumes only the
     * text since the previous end tag. Whitespace around tags is removed by the trim, so "\n  1200
     * " gives "1200". Returns null when no characters arrived.
     */
    private String getText() {
        try {
            return text != null ? text.toString().trim() : null;
        } finally {
            text = null;
        }
    }


    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (text == null) {
            text = new StringBuffer();
        }
        text.append(new String(ch, start, length));
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equalsIgnoreCase(XML.TAG_OBJ)) {
            String type = atts.getValue(XML.ATTR_TYPE);
            if (XML.ATTR_TYPE_LIFT.equalsIgnoreCase(type)) {
                addLift();
                CURRENT_TYPE = TYPE_LIFT;
            } else if (XML.ATTR_TYPE_TRAIL.equalsIgnoreCase(type)) {
                addTrail();
                // The special type is the attribute value as written, so "Trail" stays capitalised
                // even though it matched "trail" ignoring case.
                getLastTrail().setSpecialType(type);
                CURRENT_TYPE = TYPE_TRAIL;
            } else {
                CURRENT_TYPE = -1;
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // The text is drained on every end tag, even ones no branch parses, so it never leaks into
        // the next element's value.
        String value = getText();
        // An obj of any other type resets CURRENT_TYPE to -1, so its children are ignored.
        if (CURRENT_TYPE == TYPE_LIFT)  {
            parseLift(value, localName);
        } else if (CURRENT_TYPE == TYPE_TRAIL) {
            parseTrail(value, localName);
        }
    }

    /**
     * Maps one child tag onto the last Trail. Unknown tags, including the obj end tag itself,
     * match no branch and change nothing.
     */
    private void parseTrail(String value, String tag) {
        Trail trail = getLastTrail();
        if (tag.equalsIgnoreCase(XML.TAG_ID)) {
            // Conversion of id, scale and fa to Integer, and of x and y to Float, is left to
            // TextUtil.
            Integer parsedValue = TextUtil.getInteger(value);
            trail.setMyID(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_FILE)) {
            trail.setFile(value);
        } else if (tag.equalsIgnoreCase(XML.TAG_SCALE)) {
            Integer parsedValue = TextUtil.getInteger(value);
            trail.setScale(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_FA)) {
            Integer parsedValue = TextUtil.getInteger(value);
            trail.setFa(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_DIFFICULTY)) {
            trail.setDifficulty(value);
        } else if (tag.equalsIgnoreCase(XML.TAG_HEADING)) {
            trail.setHeading(value);
        } else if (tag.equalsIgnoreCase(XML.TAG_X)) {
            Float parsedValue = TextUtil.getFloat(value);
            trail.setX(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_Y)) {
            Float parsedValue = TextUtil.getFloat(value);
            trail.setY(parsedValue);
        }
    }

    /**
     * Same mapping as parseTrail, but lifts have no difficulty tag, so a difficulty child of a
     * lift obj is skipped.
     */
    private void parseLift(String value, String tag) {
        Lift lift = getLastLift();
        if (tag.equalsIgnoreCase(XML.TAG_ID)) {
            Integer parsedValue = TextUtil.getInteger(value);
            lift.setMyID(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_FILE)) {
            lift.setFile(value);
        } else if (tag.equalsIgnoreCase(XML.TAG_SCALE)) {
            Integer parsedValue = TextUtil.getInteger(value);
            lift.setScale(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_FA)) {
            Integer parsedValue = TextUtil.getInteger(value);
            lift.setFa(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_HEADING)) {
            lift.setHeading(value);
        } else if (tag.equalsIgnoreCase(XML.TAG_X)) {
            Float parsedValue = TextUtil.getFloat(value);
            lift.setX(parsedValue);
        } else if (tag.equalsIgnoreCase(XML.TAG_Y)) {
            Float parsedValue = TextUtil.getFloat(value);
            lift.setY(parsedValue);
        }
    }
}
