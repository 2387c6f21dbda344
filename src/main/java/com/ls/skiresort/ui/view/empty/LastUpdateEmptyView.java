/*
 * Builds a scrollable placeholder that stacks a padded time header above a body view inflated from
 * a layout, and subclasses swap the body by overriding createBody. Both constructors run initView,
 * which calls createHeader before createBody, so mHeader is set before any caller can reach
 * initHeader to fill in the title and time.
 */
package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.view.TimeHeaderView;

public class LastUpdateEmptyView extends ScrollView  {
    /**
     * Kept from createHeader so initHeader can later update the same header instance.
     */
    private TimeHeaderView mHeader;

    public LastUpdateEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public LastUpdateEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

    private void initView(Context context) {
        ViewGroup.LayoutParams viewGroupParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(viewGroupParams);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(createHeader(context));
        container.addView(createBody(context));
        // A ScrollView takes a single direct child, so the header and body are wrapped in one
        // vertical LinearLayout.
        addView(container);
    }

    protected View createBody(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout_* attributes on the layout's root are not applied.
        return inflater.inflate(R.layout.incl_no_data, null);
    }

    protected TimeHeaderView createHeader(Context context) {
        mHeader = new TimeHeaderView(context);
        // getDimension returns pixels as a float, and the cast drops the fraction.
        final int padding = (int) getResources().getDimension(R.dimen.padding10);
        mHeader.setPadding(padding, padding, padding, padding);
        return mHeader;
    }

    public void initHeader(int titleId, long time) {
        mHeader.setTitle(titleId);
        mHeader.setTime(time);
    }
}
