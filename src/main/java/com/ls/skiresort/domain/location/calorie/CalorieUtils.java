package com.ls.skiresort.domain.location.calorie;

import android.location.Location;

/**
 * Energy spent moving between two fixes, from the mechanical power of the movement: rolling
 * resistance and climbing against gravity plus air drag, at the speed between the fixes, over the
 * body's efficiency.
 */
public final class CalorieUtils {

    public enum ActivityType {
        CYCLING
    }

    private static final double GRAVITY = 9.81;
    private static final double ROLLING_RESISTANCE = 0.005;
    private static final double AIR_DENSITY = 1.2;
    private static final double DRAG_AREA = 0.5;
    private static final double EFFICIENCY = 0.25;
    private static final double JOULES_IN_KCAL = 4184d;

    private CalorieUtils() {
    }

    /**
     * Kilocalories spent from theStart to theEnd on the given grade (0.05 is a 5% climb) by a body
     * of theWeight kilograms; 0 when the end is not later than the start.
     */
    public static double getCalorie(Location theStart, Location theEnd, double theGrade, double theWeight, ActivityType theType) {
        double seconds = (theEnd.getTime() - theStart.getTime()) / 1000d;
        if (seconds <= 0) {
            return 0;
        }
        double speed = theStart.distanceTo(theEnd) / seconds;
        double power = (ROLLING_RESISTANCE + theGrade) * theWeight * GRAVITY * speed
                + 0.5 * AIR_DENSITY * DRAG_AREA * speed * speed * speed;
        return Math.max(0, power) * seconds / EFFICIENCY / JOULES_IN_KCAL;
    }
}
