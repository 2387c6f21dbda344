/*
 * Runs the resort map screen through a MapView built from the profile's existing map ids, and ties
 * that view's receivers, location observer and friend lookups to the activity lifecycle. onCreate
 * builds the view and, while the tutorial is not yet marked shown and the map tutorial feature is
 * enabled, lays a tutorial popup over the screen once the see-friends button has been laid out,
 * placing it from that button's measured size and window position. onResume switches the location
 * manager to map update intervals and onDestroy switches it back to normal, so the two calls stay
 * paired. Saved instance state carries the map's layer info across restarts.
 */
package com.ls.skiresort.ui;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.ls.checkin.AppPref;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.UpdateType;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.MapView;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.volley.VolleyLoader;

import java.util.List;

public class MapActivity extends ParentActivity {
    private static final String FLURRY_TAG = "User is on map screen";

    /**
     * Created in initView from onCreate; onResume, onPause, onStop and onDestroy use it without a
     * null check, so they rely on onCreate having run first, while only the save and restore hooks
     * guard for null.
     */
    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mapView != null) {
            mapView.restoreLayerInfo(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (mapView != null) {
            mapView.saveLayerInfo(outState);
        }
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        Profile profile = profileProxy.getProfile();
        // The size of this list picks the tutorial variant: more than one map shows the swipe
        // hint, exactly one hides it, and an empty list shows no tutorial at all.
        List<String> mapIds = profile.getAllExistedMapIds(this);
        mapView = new MapView(mapIds, this);
        // Both receivers registered here are removed again in onDestroy.
        mapView.initGpsStateReceiver();
        mapView.initConnectStateReceiver();
		
        Features features = profileProxy.getFeatures();
        // The shown flag is set only when the user taps the popup, so it keeps appearing on each
        // creation of this screen until it has been tapped once.
        if (!ResortMapProxy.isMapTutorialShowed() && features.getMapTutorial().isEnabled()) {
            if (mapIds.size() > 1) {
                showMapTutorialPopup(true);
            } else if (mapIds.size() > 0) {
                showMapTutorialPopup(false);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        LocationManager.INSTANCE.changeUpdateInterval(UpdateType.MAP);
        // Friends' locations are restored only when the stored preference says the friends
        // location button was clicked.
        mapView.showUserIfToggled();

        if (AppPref.getFriendsLocationClicked(this)) {
            mapView.restoreGetFriends();
        }
    }

    @Override
    protected void onPause() {
        // The location observer and service connection are torn down only while the user location
        // toggle is on; otherwise nothing is released here.
        if (mapView.isUserLocationToggled()) {
            mapView.removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(mapView);
        }
        mapView.updateFilters();
        mapView.saveState();
        super.onPause();
    }

    @Override
    public void onStart() {
        FlurryAgent.logEvent(FLURRY_TAG, true);
        super.onStart();
    }

    @Override
    public void onStop() {
        FlurryAgent.endTimedEvent(FLURRY_TAG);
        // Friend lookups are stopped and the view cleaned on every stop, not just on destroy.
        mapView.stopGetFriendLocation();
        mapView.clean();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        VolleyLoader.clearMemoryCaches();
        mapView.removeGpsStateReceiver();
        mapView.removeConnectStateReceiver();
        // Reverts the map update interval set in onResume, so other screens go back to normal
        // location updates.
        LocationManager.INSTANCE.changeUpdateInterval(UpdateType.NORMAL);

        mapView.release();
        super.onDestroy();
    }

    private void showMapTutorialPopup(final boolean multimap) {
        // Locks portrait while the popup is up, since its elements are placed from positions
        // measured once and a rotated layout would not match them; the tap handler unlocks it.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final View btnSeeFriends = findViewById(R.id.tbtn_see_friends);
        // Waits for a layout pass so the button has a real height and window position; the
        // listener removes itself after its first call, so the popup is added only once.
        btnSeeFriends.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
                final View tutorial = getLayoutInflater().inflate(R.layout.popup_map_tutorial, null);
                placeTutorialElements(btnSeeFriends, tutorial, multimap);
                tutorial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap anywhere on the overlay removes it, frees the orientation and
                        // records the tutorial as shown.
                        contentView.removeView(v);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        ResortMapProxy.setMapTutorialShowed(true);
                    }
                });
                contentView.addView(tutorial);
                btnSeeFriends.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Example: a 100 px button with five_dp at 10 px gives (100 + 2 * 10) * 1.2 = 144 px, used as
     * both the left area's height and the main layout's bottom margin; a button at x = 300 with
     * width 100 makes the left area 350 px wide, ending at the button's horizontal centre.
     */
    private void placeTutorialElements(View btnSeeFriends, View tutorial, boolean multimap) {
        // master margin to place all tutorial elements
        // 1.2x the height of see friends button (with 5dp vmargin)
        int marginbottom = (int) ((btnSeeFriends.getHeight() + getResources().getDimensionPixelSize(R.dimen.five_dp) * 2) * 1.2f);
        // friends button position
        int[] buttonlocation = new int[2];
        btnSeeFriends.getLocationInWindow(buttonlocation);
        // layout left area
        View leftSpot = tutorial.findViewById(R.id.leftSpot);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) leftSpot.getLayoutParams();
        params.width = buttonlocation[0] + btnSeeFriends.getWidth() / 2;
        params.height = marginbottom;
        leftSpot.setLayoutParams(params);
        // master margins
        View layoutMain = tutorial.findViewById(R.id.layoutMain);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) layoutMain.getLayoutParams();
        params1.setMargins(0, 0, 0, marginbottom);
        layoutMain.setLayoutParams(params1);
        // colored friends icon
        ImageView imgFriends = (ImageView) tutorial.findViewById(R.id.imgFriends);
        Drawable drwFriends = imgFriends.getDrawable();
        @ColorInt
        int color = Model.INSTANCE.getProfileProxy().getAscentColor();
        // The friends icon is tinted with the profile accent color, the same value ParentActivity
        // uses for the status bar.
        drwFriends.setColorFilter(DrawableUtil.getDirectColorFilter(color));
        // exclude swipe hint
        if (!multimap) {
            tutorial.findViewById(R.id.layoutSwipe).setVisibility(View.GONE);
            tutorial.findViewById(R.id.spaceTop).setVisibility(View.GONE);
            View spaceBottom = tutorial.findViewById(R.id.spaceBottom);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceBottom.getLayoutParams();
            // With one map, the swipe row and top spacer are gone and the bottom spacer takes
            // weight 1, filling the space left in the LinearLayout.
            layoutParams.weight = 1f;
            spaceBottom.setLayoutParams(layoutParams);
        }
    }

}
