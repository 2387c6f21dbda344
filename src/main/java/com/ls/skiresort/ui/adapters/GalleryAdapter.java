/*
 * Pager adapter for a photo gallery built from a list of image addresses. Each page is a zoomable
 * Volley image view that is added to the pager and then loaded from its URL. Taps are forwarded
 * with the page position to an optional listener.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ls.volley.VolleyLoader;
import com.ls.volley.VolleyScalableImageView;

import java.util.List;

/**
 * The pages of a photo gallery: each loads its image from its address into a view that can be
 * zoomed, and taps on a page are reported to the listener.
 */
public class GalleryAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;
    /**
     * Optional; while it is null, taps on a page do nothing.
     */
    private TypeAdapter.OnPagerItemClicked itemClickedListener;

    public GalleryAdapter(Context theContext, List<String> theUrls) {
        context = theContext;
        urls = theUrls;
    }

    /**
     * Can be set or replaced at any time, because each click reads this field when it happens
     * rather than when the page is created.
     */
    public void setItemClickedListener(TypeAdapter.OnPagerItemClicked theListener) {
        itemClickedListener = theListener;
    }

    @Override
    public int getCount() {
        // The page count follows the list's size; as with any PagerAdapter, a change to the list
        // needs notifyDataSetChanged.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        VolleyScalableImageView image = new VolleyScalableImageView(context);
        // The position is captured per page, so a tap on the third page reports 2 even after the
        // user has swiped elsewhere.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickedListener != null) {
                    itemClickedListener.onPagerItemClicked(position);
                }
            }
        });
        // The view fills the pager, which leaves the scalable image the whole page to zoom within.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The load starts only after the view is attached; the third argument is passed as true
        // here, while FriendPopup passes false.
        VolleyLoader.load(image, urls.get(position), true);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
