/*
 * Turns a SAX parse of the photo feed into a list of Photo objects. Each matching start tag
 * becomes one Photo, appended in document order, and all other elements are skipped. The caller
 * hands this handler to a parser and reads getResult once parsing has finished.
 */
package com.ls.skiresort.model.xml.getphotos;

import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a photo from the attributes of each photo element.
 */
public class PhotosHandler extends DefaultHandler implements XmlHandler<List<Photo>> {

    /**
     * Grows during parsing and is never cleared, so a handler instance collects exactly one
     * document.
     */
    private final List<Photo> photos = new ArrayList<Photo>();

    @Override
    public List<Photo> getResult() {
        return photos;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The name is compared ignoring case, so PHOTO and photo both match; numeric attributes go
        // through TextUtil, while the title is stored exactly as read.
        if (XML.ELEMENT_PHOTO.equalsIgnoreCase(localName)) {
            Photo photo = new Photo();
            photo.setId(TextUtil.getLong(attributes.getValue(XML.ATTR_ID)));
            photo.setPhotoID(TextUtil.getInteger(attributes.getValue(XML.ATTR_PHOTO_ID)));
            photo.setTitle(attributes.getValue(XML.ATTR_TITLE));
            photo.setX(TextUtil.getInteger(attributes.getValue(XML.ATTR_X)));
            photo.setY(TextUtil.getInteger(attributes.getValue(XML.ATTR_Y)));
            photo.setTime(TextUtil.getLong(attributes.getValue(XML.ATTR_TIME)));
            photos.add(photo);
        }
    }
}
