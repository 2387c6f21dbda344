/*
 * Turns a SAX parse of the video feed into a list of Video objects. Each matching start tag yields
 * one Video, appended in document order, and every other element is skipped. The caller reads
 * getResult after parsing.
 */
package com.ls.skiresort.model.xml.getvideos;

import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a video from the attributes of each video element.
 */
public class VideosHandler extends DefaultHandler implements XmlHandler<List<Video>> {

    /**
     * Grows during parsing and is never cleared, so one handler instance serves one document.
     */
    private final List<Video> videos = new ArrayList<Video>();

    @Override
    public List<Video> getResult() {
        return videos;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // The name is compared ignoring case; only id, x, y and time are converted to numbers,
        // while videoID, title, service and both URLs are kept as the raw attribute strings.
        if (XML.ELEMENT_VIDEO.equalsIgnoreCase(localName)) {
            Video video = new Video();
            video.setId(TextUtil.getLong(attributes.getValue(XML.ATTR_ID)));
            video.setVideoID(attributes.getValue(XML.ATTR_VIDEO_ID));
            video.setTitle(attributes.getValue(XML.ATTR_TITLE));
            video.setX(TextUtil.getInteger(attributes.getValue(XML.ATTR_X)));
            video.setY(TextUtil.getInteger(attributes.getValue(XML.ATTR_Y)));
            video.setTime(TextUtil.getLong(attributes.getValue(XML.ATTR_TIME)));
            video.setService(attributes.getValue(XML.SERVICE));
            video.setVideoUrl(attributes.getValue(XML.ATTR_VIDEO_URL));
            video.setThumbnailUrl(attributes.getValue(XML.ATTR_THUMBNAIL_URL));
            videos.add(video);
        }
    }
}
