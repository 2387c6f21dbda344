/*
 * Lists three update kinds, MAP, TRACK and NORMAL, without fields or behavior.
 */
package com.ls.skiresort.domain.location;

public enum UpdateType {
    MAP, TRACK, NORMAL;
}
