/*
 * Map bubble for a tapped friend. It adds a round picture and a column with name and time to the
 * row that MapInfoPopup provides. The caller fills it through the setters and keeps the friend's
 * id on it for later lookup.
 */
package com.ls.skiresort.ui.dialogs;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

/**
 * The bubble of a friend tapped on the map: picture, name and how long ago the position was
 * sent.
 */
public class FriendPopup extends MapInfoPopup {

    private final VolleyCircleImageView image;
    private final TextView name;
    private final TextView time;
    /**
     * Only stored and returned; it lets the caller tell which friend the visible bubble belongs
     * to.
     */
    private long usrId;

    public FriendPopup(Activity theActivity, RelativeLayout theHolder) {
        super(theActivity, theHolder);
        // 40 dp in pixels, for example 80 px at density 2.0, used for both sides of the picture.
        int size = Math.round(40 * theActivity.getResources().getDisplayMetrics().density);
        image = new VolleyCircleImageView(theActivity);
        content.addView(image, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(theActivity);
        texts.setOrientation(LinearLayout.VERTICAL);
        name = new TextView(theActivity);
        time = new TextView(theActivity);
        texts.addView(name);
        texts.addView(time);
        content.addView(texts);
    }

    public long getUsrId() {
        return usrId;
    }

    public void setUsrId(long theUsrId) {
        usrId = theUsrId;
    }

    public void setUsrImg(String theUrl) {
        // Loads asynchronously through Volley; the third argument is false here, unlike the
        // gallery, which passes true.
        VolleyLoader.load(image, theUrl, false);
    }

    public void setUsrName(String theName) {
        name.setText(theName);
    }

    public void setUsrTime(String theTime) {
        time.setText(theTime);
    }
}
