/*
 * Shows each string of a list as one clickable TextView page in a ViewPager and reports the
 * position of the tapped page to a callback. instantiateItem inflates the page, wires the click,
 * adds the page to the pager and returns the view itself as the page key. isViewFromObject and
 * destroyItem both rely on that key. No page state is saved or restored.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;

import java.util.List;

/**
 * The adapter shows a list of type names as pages of a
 * {@link android.support.v4.view.ViewPager} and reports clicks on them
 * through {@link OnPagerItemClicked}.
 */
public class TypeAdapter extends PagerAdapter {

    private List<String> itemList;

    public interface OnPagerItemClicked {
        public void onPagerItemClicked(int position);
    }

    private OnPagerItemClicked callback;
    private int ascentColor;

    public TypeAdapter(List<String> theItemList, OnPagerItemClicked callback) {
        this.itemList = theItemList;
        this.callback = callback;

        ProfileProxy profile = Model.INSTANCE.getProfileProxy();
        ascentColor = profile.getAscentColor();
    }

    @Override
    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public boolean isViewFromObject(View theCollection, Object theObject) {
        // This holds because instantiateItem returns the page view itself; the cast fails if any
        // other kind of object is passed.
        return theCollection == ((TextView) theObject);
    }

    @Override
    public Object instantiateItem(View theCollection, final int thePosition) {

        LayoutInflater inflater = (LayoutInflater) theCollection.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView view = (TextView) inflater.inflate(R.layout.viewer_item_type, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured when the page is created, and the callback must be
                // non-null by the time of the click.
                callback.onPagerItemClicked(thePosition);
            }
        });

        String type = this.itemList.get(thePosition);

        view.setText(type);

        ((ViewPager) theCollection).addView(view, 0);
        return view;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((TextView) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * Returning null gives the pager nothing of this adapter's to keep, so pages are rebuilt from
     * itemList afterward.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
