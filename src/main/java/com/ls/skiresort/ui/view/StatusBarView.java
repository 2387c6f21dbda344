/*
 * Shows either a resort status or a surface-conditions line in one bar. The bar starts invisible
 * with its status block gone. The string overload of fillWidgets fills and shows the status block
 * with a green or red background. The Report overload fills and shows the conditions text. Either
 * one makes the whole bar visible.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.report.Report;

public class StatusBarView extends LinearLayout {

    /**
     * Only an exact, case-sensitive match of one of these two strings gives the green background;
     * any other status, null included, gives red.
     */
    private static final String STATUS_OPEN = "OPEN";
    private static final String STATUS_OPENED = "OPENED";

    private View layoutStatus;

    private TextView txtStatus;
    private TextView textSetView;

    public StatusBarView(Context theContext) {
        super(theContext);

        initView(theContext);
    }

    public StatusBarView(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);

        initView(theContext);
    }

    private void initView(Context theContext) {
        inflate(theContext, R.layout.merge_status_bar, this);

        layoutStatus = findViewById(R.id.layoutStatus);

        layoutStatus.setVisibility(GONE);

        txtStatus = (TextView) findViewById(R.id.txtStatus);
        textSetView = (TextView) findViewById(R.id.textSetView);

        // INVISIBLE hides the bar but keeps its space in the layout until data arrives.
        setVisibility(INVISIBLE);
    }

    /**
     * Fill status data
     */
    public void fillWidgets(String theResortStatus) {
        txtStatus.setText(theResortStatus);

        layoutStatus.setVisibility(VISIBLE);

        if (STATUS_OPEN.equals(theResortStatus) || STATUS_OPENED.equals(theResortStatus)) {
            setBackgroundColor(Color.parseColor("#6cdf94"));
        } else {
            setBackgroundColor(Color.RED);
        }

        setVisibility(VISIBLE);
    }

    /**
     * Fill conditions data
     */
    public void fillWidgets(Report theReport) {
        // A null report changes nothing, so the bar keeps its previous state.
        if (theReport != null) {
            String conditionPrefix = getContext().getString(R.string.surface_conditions);

            // Example: primary "Powder" and secondary "Groomed" give "<prefix> Powder; Groomed". A
            // secondary value alone is shown without the prefix. When both are empty, the
            // not-available string is used.
            String firstCon = theReport.getSurfaceConditions();
            String secondCon = theReport.getSecondarySurfaceConditions();
            String text = "";
            if (!TextUtils.isEmpty(firstCon)) {
                text = conditionPrefix + " " + firstCon;
            }
            if (!TextUtils.isEmpty(secondCon)) {
                if (!TextUtils.isEmpty(text)) {
                    text += "; ";
                }
                text += secondCon;
            }
            if (TextUtils.isEmpty(text)) {
                text = getContext().getString(R.string.Surface_conditions_are_not_available);
            }

            textSetView.setText(text);
            textSetView.setVisibility(VISIBLE);

            // A TextView set to marquee ellipsizing only scrolls while it is selected.
            textSetView.setSelected(true);

            setVisibility(VISIBLE);
        }
    }
}
