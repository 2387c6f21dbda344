package com.ls.utils;

/**
 * A closed polygon of integer points, for hit tests.
 */
public class Polygon {

    private final Integer[] xPoints;
    private final Integer[] yPoints;
    private final int count;

    public Polygon(Integer[] theX, Integer[] theY, int theCount) {
        xPoints = theX;
        yPoints = theY;
        count = theCount;
    }

    /**
     * Even-odd rule: a point is inside when a ray from it crosses the edges an odd number of times.
     */
    public boolean contains(int theX, int theY) {
        boolean inside = false;
        for (int i = 0, j = count - 1; i < count; j = i++) {
            int xi = xPoints[i], yi = yPoints[i], xj = xPoints[j], yj = yPoints[j];
            if ((yi > theY) != (yj > theY)
                    && theX < (double) (xj - xi) * (theY - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
