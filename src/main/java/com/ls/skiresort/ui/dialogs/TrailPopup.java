package com.ls.skiresort.ui.dialogs;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bubble naming the trail or lift tapped on the map, with the trail's difficulty icon.
 */
public class TrailPopup extends MapInfoPopup {

    private final ImageView icon;
    private final TextView text;

    public TrailPopup(Activity theActivity, RelativeLayout theHolder) {
        super(theActivity, theHolder);
        icon = new ImageView(theActivity);
        text = new TextView(theActivity);
        content.addView(icon);
        content.addView(text);
    }

    public void setIcon(BitmapDrawable theIcon) {
        icon.setImageDrawable(theIcon);
        icon.setVisibility(View.VISIBLE);
    }

    public void removeIcon() {
        icon.setImageDrawable(null);
        icon.setVisibility(View.GONE);
    }

    public void setText(String theText) {
        text.setText(theText);
    }
}
