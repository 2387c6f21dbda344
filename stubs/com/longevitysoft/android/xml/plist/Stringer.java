/*
 * Stand-in for the plist library's Stringer: the text of the element being read.
 */
package com.longevitysoft.android.xml.plist;

public class Stringer {

    private StringBuilder builder = new StringBuilder();

    /**
     * Starts the text of a new element.
     */
    public Stringer newBuilder() {
        builder = new StringBuilder();
        return this;
    }

    public StringBuilder getBuilder() {
        return builder;
    }
}
