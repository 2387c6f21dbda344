/*
 * Shows the notifications placeholder by reusing the parent's header and scroll layout and only
 * changing the body layout that is inflated.
 */
package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ls.skiresort.R;

/**
 * Class for showing empty view for list
 * of the notifications
 */
public class NotificationsEmptyView extends LastUpdateEmptyView  {

    public NotificationsEmptyView(Context context) {
        super(context);
    }

    public NotificationsEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from the superclass constructor through initView, before this class's constructor body,
     * so it must not depend on fields of this class.
     */
    @Override
    protected View createBody(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.incl_no_notifications, null);
    }

}
