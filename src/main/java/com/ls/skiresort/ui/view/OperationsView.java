/*
 * Shows three tiles for lifts, trails and parks, each with an open count, a total and a title
 * strip. Both constructors inflate the merge layout and cache its text views. initWidgets colors
 * the title strips, and fillWidgets copies the strings from a DataObject into the tiles. Tapping a
 * tile starts TabsActivity with a JSON list of three fragment class names and the index of the tab
 * to open.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class OperationsView extends LinearLayout implements View.OnClickListener {

    /**
     * These indexes must match the order of the tabs added in openMapDetailsTab: lifts, then
     * trails, then parks.
     */
    public static final int LIFTS_POSITION = 0;
    public static final int TRAILS_POSITION = 1;
    public static final int PARKS_POSITION = 2;

    private TextView txtLifts;
    private TextView txtTrails;
    private TextView txtParks;

    private TextView txtLiftsTotal;
    private TextView txtTrailsTotal;
    private TextView txtParksTotal;

    private TextView txtLiftsTitle;
    private TextView txtTrailsTitle;
    private TextView txtParksTitle;

    public OperationsView(Context theContext) {
        super(theContext);

        initView(theContext);
    }

    public OperationsView(Context theContext, AttributeSet theAttributeSet) {
        super(theContext, theAttributeSet);

        initView(theContext);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any view other than the three tiles are ignored.
        final int id = v.getId();

        if (id == R.id.layoutLifts) {
            openMapDetailsTab(LIFTS_POSITION);
        } else if (id == R.id.layoutTrails) {
            openMapDetailsTab(TRAILS_POSITION);
        } else if (id == R.id.layoutParks) {
            openMapDetailsTab(PARKS_POSITION);
        }
    }

    private void initView(Context theContext) {
        // The merge layout's children are added straight into this LinearLayout. The three tiles
        // must be RelativeLayouts for the casts to hold.
        inflate(theContext, R.layout.merge_operations, this);

        RelativeLayout layoutLifts = (RelativeLayout) findViewById(R.id.layoutLifts);
        layoutLifts.setOnClickListener(this);

        RelativeLayout layoutTrails = (RelativeLayout) findViewById(R.id.layoutTrails);
        layoutTrails.setOnClickListener(this);

        RelativeLayout layoutParks = (RelativeLayout) findViewById(R.id.layoutParks);
        layoutParks.setOnClickListener(this);

        txtLifts = (TextView) findViewById(R.id.txtLifts);
        txtTrails = (TextView) findViewById(R.id.txtTrails);
        txtParks = (TextView) findViewById(R.id.txtParks);

        txtLiftsTotal = (TextView) findViewById(R.id.txtLiftsTotal);
        txtTrailsTotal = (TextView) findViewById(R.id.txtTrailsTotal);
        txtParksTotal = (TextView) findViewById(R.id.txtParksTotal);

        txtLiftsTitle = (TextView) findViewById(R.id.txtLiftTitle);
        txtTrailsTitle = (TextView) findViewById(R.id.txtTrailsTitle);
        txtParksTitle = (TextView) findViewById(R.id.txtParksTitle);
    }

    /**
     * Gives all three title strips the same accent color.
     */
    public void initWidgets(int theAscentColor) {
        txtLiftsTitle.setBackgroundColor(theAscentColor);
        txtTrailsTitle.setBackgroundColor(theAscentColor);
        txtParksTitle.setBackgroundColor(theAscentColor);
    }

    /**
     * Fill operations data
     */
    public void fillWidgets(@NonNull DataObject theDataObject, @NonNull Features.ExpressPath thePath) {

        txtLifts.setText(theDataObject.lifts);
        txtLiftsTotal.setText(theDataObject.liftsTotal);
        txtTrails.setText(theDataObject.trails);
        txtTrailsTotal.setText(theDataObject.trailsTotal);

        // When the express path feature is enabled, the parks tile shows a fixed "PARKS" title, an
        // empty total and "1", and the DataObject's parks values are ignored.
        if (thePath.isEnabled()) {
            txtParksTitle.setText("PARKS");
            txtParksTotal.setText(null);
            txtParks.setText("1");
        } else {
            txtParks.setText(theDataObject.parks);
            txtParksTotal.setText(theDataObject.parksTotal);
        }
    }

    /**
     * The list holds fully qualified fragment class names. The third entry depends on the resort
     * type, so the parks tab loads a different fragment for MTHIGH resorts.
     */
    private void openMapDetailsTab(int thePosition) {
        Context context = getContext();

        Intent intent = new Intent(context, TabsActivity.class);

        List<String> tabs = new ArrayList<String>();

        tabs.add("com.ls.skiresort.ui.fragments.LiftsFragment");
        tabs.add("com.ls.skiresort.ui.fragments.TrailsFragment");

        if (LocalConfig.ResortType.MTHIGH.equals(LocalConfig.getResortType())) {
            tabs.add("com.ls.skiresort.ui.fragments.ParksMtHighFragment");
        } else {
            tabs.add("com.ls.skiresort.ui.fragments.ParksFragment");
        }

        // Four extras go to TabsActivity: a screen tag string, the header text, the tab list
        // serialized to JSON, and the tab position to open first.
        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(), context.getString(R.string.User_is_on_map_details_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(), context.getString(R.string.Map_Details));
        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(), ConvertUtils.toJson(tabs));
        intent.putExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), thePosition);
        context.startActivity(intent);
    }

    /**
     * This class provide the object for filling data for operations
     */
    public static class DataObject {

        /**
         * Every count is kept as a string and shown exactly as given, so any formatting happens
         * before it gets here.
         */
        public String trails;
        public String trailsTotal;
        public String parks;
        public String parksTotal;
        public String lifts;
        public String liftsTotal;

        /**
         * Lists the open and total values for trails, parks and lifts, each group on its own line.
         */
        @Override
        public String toString() {
            return "\nopen trails = " + trails + ", trails total = " + trailsTotal + "\nopen parks = " + parks
                    + ", parks total = " + parksTotal + "\nopen lifts = " + lifts + ", lifts total = " + liftsTotal;
        }
    }
}
