package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ls.skiresort.ui.fragments.TabFragment;

import java.util.List;

/**
 * This class represents custom TabPagerAdapter, which extends
 * {@link android.support.v4.app.FragmentStatePagerAdapter}.
 * <p/>
 * Class is responsible for handling {@link com.ls.skiresort.ui.fragments.TabFragment} objects,
 * related to each Page. Each page has its own tab title and related fragment.
 *
 * @see android.support.v4.app.FragmentStatePagerAdapter
 * @see com.ls.skiresort.ui.fragments.TabFragment
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    private Context mContext;

    private List<TabFragment> fragments;

    public TabsPagerAdapter(FragmentManager fm, Context theContext, List<TabFragment> fragments) {
        super(fm);
        this.mContext = theContext;
        this.fragments = fragments;
    }

    @Override
    public CharSequence getPageTitle(int thePosition) {
        // The title comes from the fragment itself and needs the context given to the constructor.
        return this.fragments.get(thePosition).onCreateTabTitle(mContext);
    }

    @Override
    public Fragment getItem(int thePosition) {
        // The prebuilt fragment instance is returned rather than a new one being created.
        TabFragment mediaFragment = fragments.get(thePosition);

        return mediaFragment;
    }

    public List<TabFragment> getData() {
        // This is the same list the adapter reads from, not a copy.
        return this.fragments;
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
