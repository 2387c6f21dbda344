/*
 * Stand-in for the plist library's PList: a parsed property list, reached through its root
 * element.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PList {

    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject theRootElement) {
        rootElement = theRootElement;
    }
}
