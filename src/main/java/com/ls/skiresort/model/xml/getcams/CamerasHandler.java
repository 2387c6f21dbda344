/*
 * SAX content handler that adds one Camera to a list for each webCam element, matched on local
 * name without regard to case. Every value comes from that element's attributes, so other elements
 * and all text are ignored.
 */
package com.ls.skiresort.model.xml.getcams;

import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.model.util.XmlHandler;
import com.ls.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a camera from the attributes of each webCam element.
 */
public class CamerasHandler extends DefaultHandler implements XmlHandler<List<Camera>> {

    /**
     * getResult returns this same list, so a handler reused for a second parse appends to the
     * first result.
     */
    private final List<Camera> cameras = new ArrayList<Camera>();

    @Override
    public List<Camera> getResult() {
        return cameras;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (XML.ELEMENT_WEB_CAM.equalsIgnoreCase(localName)) {
            Camera camera = new Camera();
            camera.setId(TextUtil.getLong(attributes.getValue(XML.ATTR_ID)));
            camera.setCameraID(TextUtil.getInteger(attributes.getValue(XML.ATTR_WEB_CAM_ID)));
            camera.setTitle(attributes.getValue(XML.ATTR_TITLE));
            camera.setX(TextUtil.getInteger(attributes.getValue(XML.ATTR_X)));
            camera.setY(TextUtil.getInteger(attributes.getValue(XML.ATTR_Y)));
            cameras.add(camera);
        }
    }
}
