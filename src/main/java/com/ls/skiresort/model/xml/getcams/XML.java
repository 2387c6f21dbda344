/*
 * Defines string constants for one XML element name and the attribute names read from it, so code
 * that handles this document shares one spelling of each name.
 */
package com.ls.skiresort.model.xml.getcams;

public class XML {

    public static final String ELEMENT_WEB_CAM = "webCam";
    
    public static final String ATTR_ID = "id";
    public static final String ATTR_X = "x";
    public static final String ATTR_Y = "y";
    public static final String ATTR_STOCK = "stock";
    public static final String ATTR_TITLE = "title";
    public static final String ATTR_WEB_CAM_ID = "webCamID";
    public static final String ATTR_ICON_ID = "iconID";
    
    
}
