package com.ls.skiresort.ui.view.empty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ls.skiresort.R;

/**
 * Scrolling empty state with the no-data body alone, so it can still be pulled to refresh.
 */
public class DefaultEmptyView extends ScrollView {

    public DefaultEmptyView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(LayoutInflater.from(context).inflate(R.layout.incl_no_data, this, false));
    }
}
