/*
 * Shows a full-screen swipeable image gallery whose source is picked by the EXTRA_TYPE int from
 * the launching intent: webcams, photos, Instagram images, tutorial images from the profile
 * features, or one map item looked up by EXTRA_IMAGE_ID. onCreate fills a list of image URLs and a
 * parallel list of titles, hands the URLs to a GalleryAdapter on a ViewPager, and keeps the action
 * bar title in step with the selected page by index. Whether the toolbar is showing is tracked in
 * isToolBarVisible. Tapping a page toggles it through onPagerItemClicked, and swiping to another
 * page hides it. initToolbar must run before the type branch because the tutorial case hides the
 * action bar that initToolbar sets up.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.http.UrlFactory;
import com.ls.skiresort.ui.adapters.GalleryAdapter;
import com.ls.skiresort.ui.adapters.GalleryHelper;
import com.ls.skiresort.ui.adapters.TypeAdapter;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends ParentActivity implements TypeAdapter.OnPagerItemClicked {

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TYPE     = "type";
    public static final String EXTRA_IMAGE_ID = "image_id";

    /**
     * Source codes carried in EXTRA_TYPE. onCreate, getTitle and geImage compare against the
     * literal numbers, so a value changed here must also be changed in those methods.
     */
    public static final int TYPE_CAMS      = 100;
    public static final int TYPE_PHOTOS    = 200;
    public static final int TYPE_MAP_PHOTO = 250;
    public static final int TYPE_MAP_PANORAMA = 251;
    public static final int TYPE_MAP_CAMERA = 252;
    public static final int TYPE_INSTAGRAM = 300;
    public static final int TYPE_TUTORIAL = 333;

    /**
     * Mirrors whether the toolbar is slid into view. showToolbar and hideToolbar are its only
     * writers, and the page listener and tap handler read it to pick the next animation.
     */
    private boolean isToolBarVisible = true;
    private ActionBar actionBar;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_photo_gallery);
        initToolbar();

        Intent intent = getIntent();

        // Missing extras fall back to the first page and the webcam source.
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        int currentType = intent.getIntExtra(EXTRA_TYPE, TYPE_CAMS);

        final List<String> itemTitles = new ArrayList<>();
        List<String> itemList = new ArrayList<>();
        // Starts as an empty adapter so that an unknown type, or a map type without an image id,
        // still gives the pager a valid, empty adapter.
        GalleryAdapter adapter =  new GalleryAdapter(this, new ArrayList<String>());

        if(100 == currentType) {
            itemTitles.addAll(GalleryHelper.getCamsTtileList());
            itemList.addAll(GalleryHelper.getCamsUrlList());
            adapter = new GalleryAdapter(this, itemList);
        } else if (200 == currentType) {
            itemTitles.addAll(GalleryHelper.getPhotoTtileList());
            itemList.addAll(GalleryHelper.getPhotoUrlList());
            adapter = new GalleryAdapter(this, itemList);
        } else if (250 == currentType){ //Map photo
            adapter = openMapImage(currentType, intent, itemTitles, itemList, adapter);
        } else if (251 == currentType){ //Map Panorama
            adapter = openMapImage(currentType, intent, itemTitles, itemList, adapter);
        } else if (252 == currentType){ //Map Camera
            adapter = openMapImage(currentType, intent, itemTitles, itemList, adapter);
        } else if (300 == currentType){ //Instagram
            itemTitles.addAll(GalleryHelper.getInstagramTitleList());
            itemList.addAll(GalleryHelper.getInstagramUrlList());
            adapter = new GalleryAdapter(this, itemList);
        } else if (333 == currentType) {
            // Tutorial pages come without titles, so itemTitles stays empty and the title updates
            // below never touch the hidden bar.
            actionBar.hide();
            final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            final Features features = profileProxy.getFeatures();
            final Features.Tutorial tutorial = features.getTutorial();
            itemList.addAll(tutorial.getImages());
            adapter = new GalleryAdapter(this, itemList);
        }

        adapter.setItemClickedListener(this);

        final ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Keeps one page on each side of the current one alive, so a neighbouring image is ready
        // when the user swipes.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        // Set before the listener is attached, so moving to the starting page does not fire
        // onPageSelected and the toolbar stays visible at first.
        viewPager.setCurrentItem(position);
        
        // Titles are indexed like the URLs; for example, a start position of 2 shows the third
        // title.
        if(!itemTitles.isEmpty()){
            actionBar.setTitle(itemTitles.get(position));
        }
        
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            	
                if(!itemTitles.isEmpty()){                	
                    actionBar.setTitle(itemTitles.get(position));
                }                
                
                // Any swipe to a new page slides the toolbar away; a tap on the page brings it
                // back.
                if (isToolBarVisible) {
                    hideToolbar();
                }
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //Check internet connection
        if (!NetworkHelper.isOnline(getApplicationContext())) {
            // Only a toast is shown; the gallery still opens without a connection.
            PopUpHelper.showToast(getApplicationContext(), getString(R.string.internet_not_found));
        }

    }

    /**
     * Sets the layout's Toolbar as the support action bar, tints it with the profile accent colour
     * and adds a back arrow. It fills the actionBar field that onCreate and the page listener use,
     * so it must run after setContentView and before them.
     */
    public void initToolbar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();

        toolbar =(Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(proxy.getAscentColor());
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
    }

    private void showToolbar() {
        toolbar.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        isToolBarVisible = true;
    }

    private void hideToolbar() {
        // Moves the toolbar up by its bottom edge coordinate, which puts its bottom at the top of
        // the parent so it sits fully off screen; showToolbar's translation of 0 brings it back.
        toolbar.animate()
                .translationY(-toolbar.getBottom())
                .setInterpolator(new AccelerateInterpolator())
                .start();

        isToolBarVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the map item id, with -1 meaning none was passed. For a real id it appends one title
     * and one URL and returns a new adapter over that single image; otherwise it returns the
     * adapter it was given unchanged.
     */
    private GalleryAdapter openMapImage(int currentType, Intent intent, List<String> itemTitles, List<String> itemList, GalleryAdapter adapter) {
        long imageId = intent.getLongExtra(EXTRA_IMAGE_ID, -1);

        if (imageId != -1) {
            String title = getTitle(currentType, imageId);
            itemTitles.add(title);
            String url = geImage(currentType, imageId);
            itemList.add(url);
            adapter = new GalleryAdapter(this, itemList);
        }
        return adapter;
    }

    /**
     * Looks the id up in the photo, panorama or camera store chosen by type and returns its title.
     * It returns an empty string when the lookup finds nothing or the type is not a map type.
     */
    private String getTitle(int currentType, long imageId) {
        String result = "";
        if (250 == currentType) {
            PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
            if (photosProxy.getPhoto(imageId) != null) {
                result = photosProxy.getPhoto(imageId).getTitle();
            }
        } else if (251 == currentType) {
            PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
            if (panoramasProxy.getPanorama(imageId) != null) {
                result = panoramasProxy.getPanorama(imageId).getTitle();
            }
        } else if (252 == currentType) {
            CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
            if (camerasProxy.getCamera(imageId) != null) {
                result = camerasProxy.getCamera(imageId).getTitle();
            }
        }
        return result;
    }

    private String geImage(int currentType, long imageId) {
        String result = "";
        if (250 == currentType) {
            result = UrlFactory.getPhotoImage(imageId);
        } else if (251 == currentType) {
            // The panorama URL builder takes an int, so the long id is narrowed here.
            result = UrlFactory.getPanoramaImage((int) imageId);
        } else if (252 == currentType) {
            result = UrlFactory.getWebCamImage(imageId);
        }
        return result;
    }

    /**
     * Called by the adapter when a page is tapped; flips the toolbar between shown and hidden.
     */
    @Override
    public void onPagerItemClicked(int position) {
        if (isToolBarVisible) {
            hideToolbar();
        } else {
            showToolbar();
        }
    }
}
