/*
 * Element and attribute names matched by the directory XML handler; attributes are looked up with
 * these exact spellings, such as yelpLink.
 */
package com.ls.skiresort.domain.profile.directory;

public class XmlElements {
    
    public static final String DEPARTMENT = "department";
    public static final String ITEM = "item";
    public static final String TITLE = "title";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String YELP_LINK = "yelpLink";
    
}
