/*
 * Stand-in for the plist library's Integer: an integer element's value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class Integer extends PListObject {

    private final java.lang.Integer value;

    public Integer(java.lang.Integer theValue) {
        value = theValue;
    }

    public java.lang.Integer getValue() {
        return value;
    }
}
