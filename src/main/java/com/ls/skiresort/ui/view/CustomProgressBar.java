/*
 * Draws a day-count progress fill inside a container view. The fill is sized to the user's days
 * over the maximum days, and the user's count is shown in a text view whose width follows the
 * fill. setProgress puts off the work until the progress scale has a laid-out width, then
 * calculateProgress reads the widths of the scale and the crown view to size the text. That method
 * then sizes a drawable from ProfileProxy and sets it as the scale's image. The container must
 * hold views with the ids progressScale, txtNumberCheckins and progressCrown.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.logger.L;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

public class CustomProgressBar {

    private final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    private View container;
    private Context context;

    public CustomProgressBar(View theContainer) {
        container = theContainer;
        context = theContainer.getContext();
    }

    /**
     * this function set the time progress bar with input number of max days in
     * resort and number of actual days on resort.
     */
    public void setProgress(final int maxDaysOnResort, final int userDaysOnResort) {
        // When the scale view is missing, only an error is logged and nothing is drawn.
        if (container.findViewById(R.id.progressScale) == null) {
            L.e("the progressBarView cannot be null, please init CustomProgressBar");
        } else {
            View progressScale = container.findViewById(R.id.progressScale);
            // A width of 0 means layout hasn't happened yet. The listener runs after the next
            // layout pass and then removes itself, so the calculation runs once per call.
            if (progressScale.getWidth() == 0) {
                ViewTreeObserver vto = progressScale.getViewTreeObserver();
                final View progressScaleTemp = progressScale;
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        calculateProgress(maxDaysOnResort, userDaysOnResort);

                        progressScaleTemp.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            } else {
                calculateProgress(maxDaysOnResort, userDaysOnResort);
            }
        }
    }

    /**
     * this function calculate and set position for progress scale
     */
    private void calculateProgress(int maxDaysOnResort, int userDaysOnResort) {
        ImageView progressScale = (ImageView) container.findViewById(R.id.progressScale);
        float maxProgressWidth = progressScale.getWidth();
        // Example: 3 of 12 days on a 240px scale gives a fill of 60px.
        float progress = (((float) userDaysOnResort / (float) maxDaysOnResort) * maxProgressWidth);

        TextView txtNumberCheckins = (TextView) container.findViewById(R.id.txtNumberCheckins);
        // The count label is blank when either count is zero; otherwise it shows the user's days.
        if (userDaysOnResort == 0 || maxDaysOnResort == 0) {
            txtNumberCheckins.setText("");
        } else {
            txtNumberCheckins.setText(String.valueOf(userDaysOnResort));
        }

        float minTextWidth = context.getResources().getDimension(R.dimen.minProgressTextWidth);
        View viewCrown = container.findViewById(R.id.progressCrown);
        float maxTextWidth = maxProgressWidth - viewCrown.getWidth();
        // The fill is raised to at least the minimum text width so the count stays readable. The
        // text itself is capped at the scale width minus the crown width. Example: scale 240 and
        // crown 40 give a cap of 200. A fill of 60 gives text width 60, and a fill of 220 gives
        // text width 200.
        if (minTextWidth > progress) {
            progress = minTextWidth;
        }

        if (maxTextWidth > progress) {
            txtNumberCheckins.setWidth((int) progress);
        } else {
            txtNumberCheckins.setWidth((int) maxTextWidth);
        }

        // The cast requires the proxy to return a ShapeDrawable. Its intrinsic size becomes the
        // clamped fill width by the scale's height, so the image view draws a bar that wide.
        Drawable drawable = profileProxy.getSmallRoundDrawable();
        ((ShapeDrawable) drawable).setIntrinsicWidth((int) progress);
        ((ShapeDrawable) drawable).setIntrinsicHeight(progressScale.getHeight());

        progressScale.setImageDrawable(drawable);
    }
}
