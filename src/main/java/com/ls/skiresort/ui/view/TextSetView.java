/*
 * Cycles through a list of labels in a TextSwitcher with slide animations, moving on arrow-button
 * taps or swipes. The arrows and the SwipeDetector both go through setCurrentItemId, which wraps
 * the index at either end. setLabels must be called before any tap or swipe, because those paths
 * read the list.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import com.ls.skiresort.R;
import com.ls.skiresort.ui.view.swipe.SwipeDetector;
import com.ls.skiresort.ui.view.swipe.SwipeDetectorListener;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

public class TextSetView extends FrameLayout implements View.OnClickListener, SwipeDetectorListener {

    private TextSwitcher textSwitcher;

    private List<String> labels;

    private int currentItemId;

    private SwipeDetector detector;

    public TextSetView(Context theContext) {
        super(theContext);

        initView(theContext);
    }

    public TextSetView(Context theContext, AttributeSet theAttrs) {
        super(theContext, theAttrs);

        initView(theContext);
    }

    private void initView(Context theContext) {
        inflate(theContext, R.layout.view_text_set, this);

        View.OnClickListener l = this;

        findViewById(R.id.btn_arrow_left).setOnClickListener(l);
        findViewById(R.id.btn_arrow_right).setOnClickListener(l);

        textSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);

        // Fails at once with an assertion error if the inflated layout has no textSwitcher.
        Assert.assertNotNull(textSwitcher);

        textSwitcher.setInAnimation(theContext, android.R.anim.slide_in_left);
        textSwitcher.setOutAnimation(theContext, android.R.anim.slide_out_right);

        detector = new SwipeDetector(theContext, this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (R.id.btn_arrow_left == viewId) {
            doSwitchLeft();
        } else if (R.id.btn_arrow_right == viewId) {
            doSwitchRight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent theEvent) {
        // Every touch goes to the swipe detector and is consumed here.
        detector.onTouchEvent(theEvent);
        return true;
    }

    /**
     * Set text items for navigation
     */
    public void setLabels(List<String> theLabels) {
        // Copying keeps later changes to the caller's list from affecting this view. An empty list
        // leaves the current text as it was.
        labels = new ArrayList<String>(theLabels);

        if (!labels.isEmpty()) {
            setCurrentItemId(0);
        }
    }

    private void doSwitchLeft() {
        setCurrentItemId(currentItemId - 1);
    }

    private void doSwitchRight() {
        setCurrentItemId(currentItemId + 1);
    }

    private void setCurrentItemId(int theItemId) {
        if (!labels.isEmpty()) {
            // Wrap around in both directions
            currentItemId = (theItemId % labels.size() + labels.size()) % labels.size();

            String currentItem = labels.get(currentItemId);
            textSwitcher.setText(currentItem);
        }
    }

    @Override
    public void onSwipe(int direction) {
        // Direction 3 moves left; any other direction moves right.
        if (direction == 3) {
            doSwitchLeft();
        } else {
            doSwitchRight();
        }
    }
}
