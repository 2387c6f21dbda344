/*
 * Callback that receives a detected swipe as a number of pages to move.
 */
package com.ls.skiresort.ui.view.swipe;

public interface SwipeDetectorListener {
    void onSwipe(int pagesToSwipe);
}
