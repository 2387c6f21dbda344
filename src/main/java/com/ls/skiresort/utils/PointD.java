/*
 * A mutable pair of double coordinates. The copy constructor makes a separate point with the same
 * values.
 */
package com.ls.skiresort.utils;

/**
 * A point with double coordinates.
 */
public class PointD {

    public double x;
    public double y;

    public PointD(double theX, double theY) {
        x = theX;
        y = theY;
    }

    public PointD(PointD thePoint) {
        this(thePoint.x, thePoint.y);
    }
}
