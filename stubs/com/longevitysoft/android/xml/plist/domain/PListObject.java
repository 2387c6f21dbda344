/*
 * Stand-in for the plist library's PListObject (com.longevitysoft.android.xml.plist.domain): a
 * value of an XML property list.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
