/*
 * Fills one ParkVO from the text content of the park report. Character data is gathered in a
 * shared buffer between tags. At each end tag the text is trimmed and stored according to the
 * element's name. If an element repeats, the last occurrence wins.
 */
package com.ls.skiresort.model.xml.park;

import com.ls.skiresort.model.util.XmlHandler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the park report from the text of its short, description and photo elements.
 */
public class ParkHandler extends DefaultHandler implements XmlHandler<ParkVO> {

    private final ParkVO park = new ParkVO();
    /**
     * SAX may deliver one element's text in several characters calls, so the pieces are collected
     * here until the end tag.
     */
    private final StringBuilder text = new StringBuilder();

    @Override
    public ParkVO getResult() {
        return park;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing at every start tag keeps a parent's leading text from being prefixed to its
        // first child's value.
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // For example, "  Big Air\n" becomes "Big Air"; an empty element stores an empty string.
        String value = text.toString().trim();
        if (XML.ELEMENT_SHORT.equalsIgnoreCase(localName)) {
            park.setTitle(value);
        } else if (XML.ELEMENT_DESCRIPTION.equalsIgnoreCase(localName)) {
            park.setDecription(value);
        } else if (XML.ELEMENT_PHOTO.equalsIgnoreCase(localName)) {
            park.setImageUrl(value);
        }
        // Cleared after every end tag, so text following a closing tag is not credited to the
        // enclosing element when it closes.
        text.setLength(0);
    }
}
