package com.ls.skiresort.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * A small bubble over the map, placed at the tapped point of the map holder and moved along when
 * the map scrolls.
 */
class MapInfoPopup {

    protected final LinearLayout content;

    MapInfoPopup(Context theContext, RelativeLayout theHolder) {
        content = new LinearLayout(theContext);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setBackgroundColor(Color.WHITE);
        int padding = Math.round(8 * theContext.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setVisibility(View.GONE);
        theHolder.addView(content, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the bubble with its top left corner at the point of the holder.
     */
    public void show(RelativeLayout theHolder, int theX, int theY) {
        if (content.getParent() != theHolder) {
            ((RelativeLayout) content.getParent()).removeView(content);
            theHolder.addView(content);
        }
        content.setTranslationX(theX);
        content.setTranslationY(theY);
        content.setVisibility(View.VISIBLE);
        content.bringToFront();
    }

    public void hide() {
        content.setVisibility(View.GONE);
    }

    public void moveBy(int theDx, int theDy) {
        content.setTranslationX(content.getTranslationX() + theDx);
        content.setTranslationY(content.getTranslationY() + theDy);
    }
}
