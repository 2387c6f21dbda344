/*
 * A ViewPager whose swipe paging can be switched off. When it is off, both touch handling and
 * interception return false, so touches go to the children and swipes never change the page.
 * Paging starts enabled, and setCurrentItem is not overridden.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TabsPager extends ViewPager {

    private boolean mIsPagingEnabled = true;

    public TabsPager(final Context theContext, final AttributeSet theAttrs) {
        super(theContext, theAttrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mIsPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsPagingEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean theEnabled) {
        mIsPagingEnabled = theEnabled;
    }
}
