/*
 * Turns a SAX parse of the panorama feed into a list of Panorama objects, one per matching start
 * tag, kept in document order. Unlike the photo and video handlers, it declares its element and
 * attribute names as its own public constants instead of taking them from an XML class. The caller
 * reads getResult once parsing ends.
 */
package com.ls.skiresort.model.xml.panoramas;

import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a panorama from the attributes of each panorama element, named as in the photo feed.
 */
public class PanoramasHandler extends DefaultHandler implements XmlHandler<List<Panorama>> {

    /**
     * The element name is matched ignoring case; the attribute names are passed to
     * Attributes.getValue as they stand.
     */
    public static final String ELEMENT_PANORAMA = "panorama";
    public static final String ATTR_ID = "id";
    public static final String ATTR_PANORAMA_ID = "panoramaID";
    public static final String ATTR_X = "x";
    public static final String ATTR_Y = "y";
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_EXTENSION = "extension";

    /**
     * Grows during parsing and is never cleared, so one handler instance serves one document.
     */
    private final List<Panorama> panoramas = new ArrayList<Panorama>();

    @Override
    public List<Panorama> getResult() {
        return panoramas;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Every other element, including the root, falls through without effect.
        if (ELEMENT_PANORAMA.equalsIgnoreCase(localName)) {
            Panorama panorama = new Panorama();
            panorama.setId(TextUtil.getLong(attributes.getValue(ATTR_ID)));
            // panoramaID is converted to an integer here, whereas the video handler keeps its
            // videoID as a string. There is no time attribute, and extension is kept as raw text.
            panorama.setPanoramaID(TextUtil.getInteger(attributes.getValue(ATTR_PANORAMA_ID)));
            panorama.setTitle(attributes.getValue(ATTR_TITLE));
            panorama.setX(TextUtil.getInteger(attributes.getValue(ATTR_X)));
            panorama.setY(TextUtil.getInteger(attributes.getValue(ATTR_Y)));
            panorama.setExtension(attributes.getValue(ATTR_EXTENSION));
            panoramas.add(panorama);
        }
    }
}
