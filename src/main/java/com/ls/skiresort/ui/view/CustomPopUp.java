/*
 * Wraps a caller-supplied view in a PopupWindow that sizes itself to its content and shows it
 * either above an anchor view, using absolute screen coordinates, or below it as a drop-down.
 * Either way it can be aligned to the anchor's left edge, center or right edge. The constructor
 * sets up the window once and keeps the content view. Each show call measures that view so it can
 * fill in a width or height the caller left as zero or negative.
 */
package com.ls.skiresort.ui.view;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ls.skiresort.R;

public class CustomPopUp extends PopupWindow {

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    /**
     * Returning false means the interceptor never consumes a touch, so every event goes on to the
     * window's normal handling.
     */
    private final View.OnTouchListener customPopUpTouchListenr = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };
    private final View popUpView;

    public CustomPopUp(View theView) {
        super(theView);

        initView();
        setTouchListener();

        popUpView = theView;
        setAnimationStyle(R.style.Animation_Popup);
    }

    public void showAbove(View theView) {
        showAbove(theView, 0, 0);
    }

    public void showAbove(View theView, int theWidth, int theHeight) {
        showAbove(theView, theWidth, theHeight, 0);
    }

    /**
     * Example: anchor at screen x=100 with width 80, popup width 200. ALIGN_CENTER subtracts
     * 100-40=60, giving x=40, so the two centers line up. ALIGN_RIGHT subtracts 120, giving x=-20,
     * so the right edges line up. Any other value, including ALIGN_LEFT and the default 0, keeps
     * the left edges together. y is the anchor's top minus the popup height, so the popup's bottom
     * sits on the anchor's top.
     */
    public void showAbove(View theView, int theWidth, int theHeight, int theXOffsetAlign) {
        popUpView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Explicit sizes win only when positive; otherwise the measured content size is used.
        theWidth = theWidth > 0 ? theWidth : popUpView.getMeasuredWidth();
        theHeight = theHeight > 0 ? theHeight : popUpView.getMeasuredHeight();

        final int[] location = new int[2];
        theView.getLocationOnScreen(location);
        int locationX = location[0];
        final int locationY = location[1];

        final int y = locationY - theHeight;

        if (theXOffsetAlign == ALIGN_CENTER) {
            locationX -= theWidth / 2 - theView.getWidth() / 2;
        } else if (theXOffsetAlign == ALIGN_RIGHT) {
            locationX -= (theWidth - theView.getWidth());
        }

        showAtLocation(theView, Gravity.NO_GRAVITY, locationX, y);
    }

    public void showBelow(View theView) {
        showBelow(theView, 0, 0);
    }

    public void showBelow(View theView, int theWidth) {
        showBelow(theView, theWidth, 0);
    }

    /**
     * Uses the same alignment math as showAbove, but the result is an offset from the anchor's
     * left edge. With a 200-wide popup and an 80-wide anchor, ALIGN_CENTER gives -60 and
     * ALIGN_RIGHT gives -120.
     */
    public void showBelow(View theView, int theWidth, int theXOffsetAlign) {
        popUpView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        theWidth = theWidth > 0 ? theWidth : popUpView.getMeasuredWidth();

        // showAsDropDown takes an offset relative to the anchor, not an absolute screen x.
        int locationX = 0;

        if (theXOffsetAlign == ALIGN_CENTER) {
            locationX -= theWidth / 2 - theView.getWidth() / 2;
        } else if (theXOffsetAlign == ALIGN_RIGHT) {
            locationX -= (theWidth - theView.getWidth());
        }

        showAsDropDown(theView, locationX, 0);
    }

    private void initView() {
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setTouchable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());
    }

    private void setTouchListener() {
        setTouchInterceptor(customPopUpTouchListenr);
    }

    public View getPopUpView() {
        return popUpView;
    }
}
