/*
 * Builds a horizontally scrolling row of tabs, one for each page in a ViewPager's adapter, and
 * keeps that row in step with the pager in both directions. setViewPager installs an inner
 * PageListener on the pager and then builds the tabs. A click on a tab sets the pager's current
 * item. Each page selection comes back through PageListener, which stores the index in the
 * TabStrip and slides the scroll view to that tab. setCustomTabView and setDistributeEvenly are
 * read only while the tabs are being built, so they must be called before setViewPager.
 */
package com.ls.skiresort.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over a ViewPager: one tab a page, titled with the page's title, with a line under
 * the selected one. Tapping a tab shows its page, and the strip follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the colour of the line under the tab at a position.
     */
    public interface TabColorizer {
        /**
         * Called on every draw of the strip with the selected index. The returned int is used
         * directly as the paint colour.
         */
        int getIndicatorColor(int position);
    }

    /**
     * Indicator height in dp, converted to pixels at draw time. For example, 3 dp at density 2.0
     * gives 6 px.
     */
    private static final int INDICATOR_DP = 3;
    /**
     * Padding on all four sides of the default TextView tab. It is not applied to tabs inflated
     * from a custom layout.
     */
    private static final int TAB_PADDING_DP = 12;

    /**
     * The only child of this scroll view. It holds one tab for each page, in adapter order, so a
     * child's index equals its page position.
     */
    private final TabStrip tabStrip;
    /**
     * Null until setViewPager is called. refreshBadges and populateTabStrip both read its adapter,
     * so they need it to be set first.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * A value of 0 means no custom layout, and both titleView and populateTabStrip branch on that.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;
    /**
     * When null, the indicator is drawn white.
     */
    private TabColorizer tabColorizer;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill-viewport stretches the strip to the scroll view's width when the tabs are narrower,
        // so evenly distributed tabs share the full width.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean theDistributeEvenly) {
        distributeEvenly = theDistributeEvenly;
    }

    /**
     * Each tab is the given layout, its title shown in the TextView with the given id.
     */
    public void setCustomTabView(int theLayoutId, int theTextViewId) {
        tabViewLayoutId = theLayoutId;
        tabViewTextViewId = theTextViewId;
    }

    public void setCustomTabColorizer(TabColorizer theColorizer) {
        tabColorizer = theColorizer;
        // Redraws the strip at once so the indicator picks up the new colour without waiting for a
        // page change.
        tabStrip.invalidate();
    }

    /**
     * Told of the pager's page changes after the strip has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener theListener) {
        pageChangeListener = theListener;
    }

    public void setViewPager(ViewPager theViewPager) {
        viewPager = theViewPager;
        // The pager is given this class's own listener. Outside listeners only see events through
        // the forwarding in PageListener.
        viewPager.setOnPageChangeListener(new PageListener());
        // Tabs are built from the adapter's count at this moment. A later change in page count is
        // not reflected until setViewPager is called again.
        populateTabStrip();
    }

    /**
     * Reads the tab titles from the pager's adapter again.
     */
    public void refreshBadges() {
        PagerAdapter adapter = viewPager.getAdapter();
        // The loop stops at the smaller of tab count and page count, so no tabs are added or
        // removed. For example, with 3 tabs and 5 pages, only titles 0 to 2 are updated.
        for (int i = 0; i < tabStrip.getChildCount() && i < adapter.getCount(); i++) {
            titleView(tabStrip.getChildAt(i)).setText(adapter.getPageTitle(i));
        }
    }

    private TextView titleView(View theTab) {
        // With a custom layout, the title is found by id inside the tab. Otherwise the tab itself
        // is the TextView built in populateTabStrip.
        return tabViewLayoutId != 0 ? (TextView) theTab.findViewById(tabViewTextViewId) : (TextView) theTab;
    }

    private void populateTabStrip() {
        // Clears the old tabs so that calling setViewPager again does not leave duplicates.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (tabViewLayoutId != 0) {
                // Passing false as the last argument gives the view the strip's layout params
                // without attaching it; it is added by the addView at the end of the loop.
                tab = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                int padding = dp(TAB_PADDING_DP);
                text.setPadding(padding, padding, padding, padding);
                tab = text;
            }
            if (distributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip. For
                // example, 4 tabs in 1080 px are 270 px each. Without it, tabs wrap their titles.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
                tab.setLayoutParams(params);
            }
            titleView(tab).setText(adapter.getPageTitle(i));
            // A final copy is needed for the click listener, so each tab keeps its own page
            // position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        // Marks the pager's current page so the indicator shows before any page change happens.
        tabStrip.onPageSelected(viewPager.getCurrentItem());
    }

    private int dp(int theDp) {
        // Rounds dp times density to the nearest pixel. For example, 12 dp at density 1.5 gives 18
        // px.
        return Math.round(theDp * getResources().getDisplayMetrics().density);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The strip is updated before the outside listener runs, so that listener sees the
            // indicator already moved.
            tabStrip.onPageSelected(position);
            View tab = tabStrip.getChildAt(position);
            // getChildAt returns null when the position has no tab, so there is nothing to scroll
            // to.
            if (tab != null) {
                // Scrolls so the tab's left edge lines up with the view's left edge, clamped by
                // the scroll range.
                smoothScrollTo(tab.getLeft(), 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The row of tabs, drawing the line under the selected one.
     */
    private class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        /**
         * The index of the tab under the line. It starts at 0 and is set only through
         * onPageSelected.
         */
        private int selected;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default, and without this call the indicator would
            // never be painted.
            setWillNotDraw(false);
        }

        void onPageSelected(int position) {
            selected = position;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(selected);
            if (tab != null) {
                indicatorPaint.setColor(tabColorizer != null ? tabColorizer.getIndicatorColor(selected) : Color.WHITE);
                // Paints over the tabs, since it runs after super.onDraw. The band covers the
                // selected tab's left-to-right extent along the bottom INDICATOR_DP of the strip.
                canvas.drawRect(tab.getLeft(), getHeight() - dp(INDICATOR_DP), tab.getRight(), getHeight(), indicatorPaint);
            }
        }
    }
}
