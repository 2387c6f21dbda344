/*
 * Wraps a GestureDetector. The owner must feed every touch event through onTouchEvent, and onSwipe
 * is called once for each fling that passes the distance, direction and speed tests.
 */
package com.ls.skiresort.ui.view.swipe;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Reports horizontal flings to its listener by direction: SWIPE_LEFT for a fling to the left
 * (towards the next page), SWIPE_RIGHT for a fling to the right.
 */
public class SwipeDetector {

    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    /**
     * Minimum horizontal travel between the down and up events, in pixels.
     */
    private static final int MIN_DISTANCE = 120;
    /**
     * Minimum horizontal fling speed, in the pixels-per-second units GestureDetector reports.
     */
    private static final int MIN_VELOCITY = 200;

    private final GestureDetector gestureDetector;

    public SwipeDetector(Context theContext, final SwipeDetectorListener theListener) {
        gestureDetector = new GestureDetector(theContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings without both events are ignored.
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // For example, dx = -150 and dy = 40 at 500 px/s passes all three tests and
                // reports SWIPE_LEFT.
                if (Math.abs(dx) > MIN_DISTANCE && Math.abs(dx) > Math.abs(e2.getY() - e1.getY())
                        && Math.abs(velocityX) > MIN_VELOCITY) {
                    theListener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
                    // Returning true tells the GestureDetector the fling was consumed.
                    return true;
                }
                return false;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent theEvent) {
        return gestureDetector.onTouchEvent(theEvent);
    }
}
