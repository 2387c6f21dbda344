/*
 * Map bubble naming a tapped trail or lift. A square icon sits before the text, vertically centred
 * on top of the MapInfoPopup row. The icon can be hidden for items that have none.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
        // 24 dp in pixels, for example 36 px at density 1.5, used as the icon's side.
        int size = Math.round(24 * theActivity.getResources().getDisplayMetrics().density);
        // A third of the icon size separates the text from the icon: 12 px in that example.
        text.setPadding(size / 3, 0, 0, 0);
        text.setTextColor(Color.DKGRAY);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.addView(icon, new LinearLayout.LayoutParams(size, size));
        content.addView(text);
    }

    public void setIcon(BitmapDrawable theIcon) {
        icon.setImageDrawable(theIcon);
        // Visibility is restored here because removeIcon hides the icon.
        icon.setVisibility(View.VISIBLE);
    }

    public void removeIcon() {
        icon.setImageDrawable(null);
        // GONE rather than INVISIBLE, so the text moves left into the freed space.
        icon.setVisibility(View.GONE);
    }

    public void setText(String theText) {
        text.setText(theText);
    }
}
