/*
 * Stand-in for the plist library's Real: a real element's value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class Real extends PListObject {

    private final Double value;

    public Real(Double theValue) {
        value = theValue;
    }

    public Double getValue() {
        return value;
    }
}
