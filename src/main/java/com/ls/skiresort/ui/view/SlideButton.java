/*
 * Turns a SeekBar into a slide-to-confirm control. A drag is accepted only if it starts near the
 * thumb. On release, the listener fires if the progress is within 15 of the maximum, and the bar
 * always snaps back to 0.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class SlideButton extends SeekBar {

    private SlideListener mListener;
    /**
     * The thumb is kept here because onTouchEvent needs its bounds; the setThumb override records
     * it.
     */
    private Drawable mThumb;

    public SlideButton(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);
    }

    @Override
    public void setThumb(Drawable theDrawable) {
        super.setThumb(theDrawable);
        mThumb = theDrawable;
    }

    public boolean onTouchEvent(MotionEvent theEvent) {
        boolean handled = false;
        if (theEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // The thumb's hit area grows by 100px on each side. A thumb at (0,0)-(40,40) accepts a
            // press anywhere in (-100,-100)-(140,140). A press outside returns false, so the view
            // doesn't receive the rest of that gesture.
            Rect bounds = mThumb.getBounds();
            bounds =
                    new Rect(bounds.left - 100, bounds.top - 100, bounds.right + 100, bounds.bottom + 100);

            // Only start sliding when the touch lands near the thumb
            if (bounds.contains((int) theEvent.getX(), (int) theEvent.getY())) {
                super.onTouchEvent(theEvent);
            } else {
                return handled;
            }
        } else if (theEvent.getAction() == MotionEvent.ACTION_UP) {
            super.onTouchEvent(theEvent);
            // With max 100, releasing at 86 or higher triggers the slide; releasing at 85 does
            // not.
            if (getProgress() > getMax() - 15) {
                handleSlide();
            }
            setProgress(0);
        } else {
            super.onTouchEvent(theEvent);
        }

        // Every event that gets past the press check is reported as consumed.
        return true;
    }

    private void handleSlide() {
        if (mListener != null) {
            mListener.handleSlide();
        }
    }

    public void setSlideListener(SlideListener theListener) {
        mListener = theListener;
    }

    /**
     * Called once per release that ends near the maximum.
     */
    public static interface SlideListener {
        public void handleSlide();
    }
}
