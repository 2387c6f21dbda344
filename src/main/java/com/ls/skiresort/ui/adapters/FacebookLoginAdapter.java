/*
 * Pager adapter for the Facebook login introduction: one full ImageView per resource id, created
 * when the pager asks for a page and removed when the page leaves.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The pages of the Facebook login introduction, one image each.
 */
public class FacebookLoginAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Drawable resource ids in page order; getCount is their number, so zero ids give an empty
     * pager.
     */
    private final int[] imageIds;

    public FacebookLoginAdapter(Context theContext, int... theImageIds) {
        context = theContext;
        imageIds = theImageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView, so the identity test is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(imageIds[position]);
        // The page must be attached to the container before it is returned, or the pager has
        // nothing to show.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
