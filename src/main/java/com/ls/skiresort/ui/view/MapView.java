/*
 * Runs the resort map screen. It inflates the activity layout, hosts a MapsGallery pager of maps,
 * and turns toggle buttons, map touches, location fixes and local broadcasts into layer
 * visibility, info popups and media screens. Layer toggles sit in three CustomPopUps (media,
 * trails, friends), and at most one of these is open at a time. Each toggle writes its state per
 * map id into MapFilterProxy and applies it to the map. A single-thread scheduled executor polls
 * friends' locations and re-arms itself while isScheduleStarted is set. The host activity drives
 * the public methods: saveLayerInfo/restoreLayerInfo for state, the receiver init/remove pairs,
 * and release at the end.
 */
package com.ls.skiresort.ui.view;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.youtube.player.YouTubeApiServiceUtil;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.logger.L;
import com.ls.requests.locations.LocationVO;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.domain.mapfilter.MapFilterProxy;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.helper.MapHelper;
import com.ls.skiresort.ui.PhotoGalleryActivity;
import com.ls.skiresort.ui.TabsActivity;
import com.ls.skiresort.ui.VideoPlayerActivity;
import com.ls.skiresort.ui.dialogs.FriendPopup;
import com.ls.skiresort.ui.dialogs.TrailPopup;
import com.ls.skiresort.ui.drawables.TrailDrawable;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter;
import com.ls.skiresort.ui.multimaps.MapPagerAdapter.LAYERS;
import com.ls.skiresort.ui.multimaps.MapsGallery;
import com.ls.skiresort.ui.utils.LifecycleManager;
import com.ls.skiresort.ui.view.colored.ColorStateListDrawable;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.UserAboutVO;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.utils.ConvertUtils;
import com.ls.utils.DialogHelper;
import com.ls.utils.IntentHelper;
import com.ls.utils.MapResourceHelper;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.utils.YoutubeErrorDialog;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.events.MapScrolledEvent;
import com.ls.widgets.map.events.MapTouchedEvent;
import com.ls.widgets.map.events.ObjectTouchEvent;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * One instance handles map scroll, touch and zoom events, toggle changes, clicks, the location
 * service binding, location fixes and pager changes, so all these callbacks share the fields
 * below. Only the outer body of friendLocationRunnable runs off the main thread.
 */
public class MapView implements OnMapScrollListener, OnMapTouchListener, CompoundButton.OnCheckedChangeListener,
        View.OnClickListener, MapEventsListener, ServiceConnection, LocationObserver, ViewPager.OnPageChangeListener {

    /**
     * Converts 8 density-independent pixels to pixels using the system display density, computed
     * once at class load. The cast truncates: density 2.0 gives 16 px, and density 1.33 gives
     * 10.64, stored as 10.
     */
    private static final int ARROW_SIZE = (int) (8 * Resources.getSystem().getDisplayMetrics().density);

    // codes for dialogs, menus
    private static final int SELECT_OBJECT_POPUP_DIALOG = 0;

    // -1 = white
    private static final int SHOW_MENU_BUTTON_COLOR = -1;

    /**
     * Key this view registers under in onServiceConnected and removes with in
     * removeLocationObserver, so both calls must use this same constant.
     */
    public static final String LOCATION_OBSERVER_KEY = "MapView.LOCATION_OBSERVER_KEY";

    /**
     * Request code handed to YoutubeErrorDialog when openVideo's YouTube API service check does
     * not return SUCCESS.
     */
    public static final int YOUTUBE_REQUEST_CODE = 1010;

    /**
     * True while friend polling should go on. getFriendLocation and stopGetFriendLocation write it
     * under the MapView monitor, and the runnable reads it under that same monitor before
     * re-arming.
     */
    private boolean isScheduleStarted = false;

    /**
     * The three toggle-bar popups, all created in the constructor. changePopUpVisibility unchecks
     * the other two bar toggles whenever one opens.
     */
    private CustomPopUp trailPopUp = null;
    private CustomPopUp mediaPopUp = null;
    private CustomPopUp friendsPopUp = null;
    /**
     * Inflated trails popup content, kept so the difficulty, holder and Groomed views can be
     * looked up directly.
     */
    private View trailPopUpView = null;

    /**
     * Re-entrancy guards between onToggleLayerItemClicked and onGroomedItemClicked, whose
     * setChecked calls fire each other's listeners. While a layer toggle unchecks Groomed,
     * skipGrooming is true, so onGroomedItemClicked only stores the filter and leaves the
     * difficulties alone. While onGroomedItemClicked flips the difficulties, grooming is true, so
     * their callbacks do not try to uncheck Groomed again.
     */
    private boolean skipGrooming = false;
    private boolean grooming = false;

    /**
     * Single thread, so poll runs never overlap. It is shut down in release and cannot be
     * restarted, so this MapView cannot poll after release.
     */
    private final ScheduledExecutorService mFriendLocationExecutor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Cached from the first onServiceConnected. Later connections keep reusing this first binder.
     */
    private LocationBinder mLocationBinder;
    /**
     * Future of the next pending poll. It is replaced on each re-arm and cancelled by
     * stopGetFriendLocation.
     */
    private ScheduledFuture<?> mFriendLocationSchedule;
    private final FragmentActivity activity;
    /**
     * Stores toggle states per map id. currentMapId picks which map's entries are read and
     * written.
     */
    private final MapFilterProxy mapFilterProxy = Model.INSTANCE.getMapFilterProxy();
    /**
     * Selected map id as last read from MapDataProxy in initPopUpsFilters. Every updateFilterState
     * call uses this value until the next re-read.
     */
    private String currentMapId;
    private final List<String> mMapIds;
    /**
     * The trail-type touch event last examined in handleOnMapTouch. onToggleLayerItemClicked
     * compares its layer with a layer being hidden to decide whether to close the trail popup.
     */
    private ObjectTouchEvent trailObject = null;

    /**
     * Runs on the executor thread and only fetches the friend list there. All map and toast work
     * is posted to the UI thread.
     */
    private final Runnable friendLocationRunnable = new Runnable() {

        @Override
        public void run() {
            final List<LocationVO> userFriendsLocationList = new ArrayList<LocationVO>();
            // Fills a list owned by this run, so the UI-thread post works on the values fetched
            // here.
            userFriendsLocationList.addAll(CheckInFacade.INSTANCE.getUserFriendsLocationList());
            L.d("Getting new Location for friend.");

            activity.runOnUiThread(new Runnable() {

                public void run() {
                    // A non-empty list redraws the friend markers. It also hides the friend popup
                    // if that friend appears in the new list.
                    if (userFriendsLocationList.size() > 0) {
                        map.showFriendsLocation(userFriendsLocationList);
                        updateUserPopupVisibility(userFriendsLocationList);

                    } else {
                        // An empty list has two cases. If the device is offline, a toast shows on
                        // every poll. If it is online, markers are cleared and a toast shows once,
                        // until the friends toggle changes and resets mWasNoFriendsShown.
                        if (!NetworkHelper.isOnline(activity)) {
                            PopUpHelper.showToast(activity.getBaseContext(),
                                    activity.getString(R.string.internet_not_found));
                        } else {
                            // isFinishing keeps the no-friends handling from touching an activity
                            // that is closing.
                            if (!activity.isFinishing() && !mWasNoFriendsShown) {
                                map.clearFriendsOnMap();
                                mWasNoFriendsShown = true;
                                PopUpHelper.showToast(activity.getBaseContext(), activity.getString(R.string.it_doesn_t_look_like));
                            }
                        }

                    }
                }
            });
            // Re-arms itself after the profile's friend-location interval in milliseconds,
            // whatever the result, while polling is still on. stopGetFriendLocation cancels this
            // pending run; cancel(false) does not interrupt a run already in progress.
            synchronized (MapView.this) {
                // The flag check and the storing of the new future share one synchronized block.
                // So stopGetFriendLocation runs either before the re-arm (and no schedule happens)
                // or after it (and the stored future is there to cancel).
                if (isScheduleStarted) {
                    mFriendLocationSchedule = mFriendLocationExecutor.schedule(friendLocationRunnable,
                            Model.INSTANCE.getProfileProxy().getReturnFriendsLocationsTime(), TimeUnit.MILLISECONDS);
                }
            }
        }
    };

    /**
     * Both info popups are created on first show and then reused. They are placed in screen
     * coordinates inside rlay_map_holder and shifted by handleOnMapScroll.
     */
    private TrailPopup trailInfoPopup;
    private FriendPopup friendInfoPopup;

    private RelativeLayout topBar;
    private LinearLayout menuOpened;
    private LinearLayout menuClosed;
    /**
     * Trail drawable highlighted by the last successful trail touch. hideTrailDetails clears its
     * selection.
     */
    private TrailDrawable lastSelectedDrawable;
    private MapResourceHelper mapResourceHelper;
    /**
     * Map-object hits from the latest touch, cleared and refilled on every touch. Its size decides
     * between the chooser dialog, one content item and the trail lookup.
     */
    private ArrayList<ObjectTouchEvent> touchedObjects;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms. That is one hour offline before startTimer's task unchecks
     * the friends toggle.
     */
    private static final long FRIENDS_HIDE_TIMEOUT = 60 * 60 * 1000;
    /**
     * Offline countdown. It is non-null only between startTimer and stopTimer.
     */
    private Timer timer;
    /**
     * Limits the online no-friends toast to once per change of the friends toggle.
     * onCheckedChanged resets it.
     */
    private boolean mWasNoFriendsShown;
    /**
     * Pager of map widgets built in initMap. Almost every method goes through it for layer
     * visibility, touches and user or friend markers.
     */
    private MapsGallery map;

    /**
     * Handles the local Extras.ACTION_UPDATE_MAP broadcast by forcing my-location off: it hides
     * the layer, clears the preference and unchecks the button. The button has only a click
     * listener, so setChecked(false) does not reach onMyLocationClick, and each reset is done here
     * by hand.
     */
    private BroadcastReceiver mGpsStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
            // The observer and service connection are released only when the toggle was on and the
            // app is in the foreground. In every case the layer, preference and button are reset.
            if (myLocationTBtn.isChecked() && LifecycleManager.isAppInForeground()) {
                removeLocationObserver();
                LocationManager.INSTANCE.closeServiceConnection(MapView.this);
            }
            map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
            map.invalidate();
            AppPref.setWasLocationClicked(false);
            myLocationTBtn.setChecked(false);
        }
    };

    /**
     * Going offline starts (or restarts) the one-hour countdown that turns friends off. Coming
     * back online cancels it.
     */
    private BroadcastReceiver connectStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOnline = NetworkHelper.isOnline(context);
            if (!isOnline) {
                startTimer();
            } else {
                stopTimer();
            }
        }
    };

    /**
     * Order matters. setContentView comes first because every init step finds its views in the
     * activity. The popups must exist before initPopupListeners and initLayersVisibility use their
     * toggles. restoreToggleStates runs last because checking the friends toggle fires
     * onCheckedChanged, which needs the map, popups and listeners in place.
     */
    public MapView(List<String> theMapIds, FragmentActivity theActivity) {
        mMapIds = theMapIds;
        activity = theActivity;
        activity.setContentView(R.layout.view_map);

        initMap();

        initMenu();

        initToolbar();

        initTrailsPopUp();
        initMediaPopUp();
        initFriendsPopUp();

        initPopupListeners();

        initLayersVisibility();

        restoreToggleStates();
    }

    /**
     * Replays persisted preferences. tbtn_loc has only a click listener, so after setChecked(true)
     * onMyLocationClick is called by hand to start location display. The friends toggle has a
     * checked listener, so setChecked(true) alone runs the whole friends path, which can uncheck
     * it again (GPS off, away from the resort, not checked in).
     */
    private void restoreToggleStates() {
        if (AppPref.wasLocationClicked()) {
            ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
            myLocationTBtn.setChecked(true);
            onMyLocationClick(myLocationTBtn);
        }

        ToggleButton friendsOnOffTBtn = (ToggleButton) friendsPopUp.getPopUpView().findViewById(R.id.tbtn_friends_on_off);
        if (AppPref.getFriendsLocationClicked(activity)) {
            friendsOnOffTBtn.setChecked(true);
        }
    }

    /**
     * Starts polling only if the flag is off. Calling it repeatedly therefore does not submit a
     * second self-re-arming chain to the executor.
     */
    public void restoreGetFriends() {
        if (!isScheduleStarted) {
            getFriendLocation();
        }
    }

    @Override
    public void onScrolledEvent(com.ls.widgets.map.MapWidget v, MapScrolledEvent event) {
        handleOnMapScroll(v, event);
    }

    @Override
    public void onTouch(MapWidget map, MapTouchedEvent event) {
        handleOnMapTouch(map, event);
    }

    @Override
    public void onPostZoomIn() {
        // ignore
    }

    @Override
    public void onPostZoomOut() {
        // ignore
    }

    /**
     * Info popups are positioned in screen pixels and only follow scroll deltas, so they are
     * hidden before a zoom changes the scale under them.
     */
    @Override
    public void onPreZoomIn() {
        // hide popup
        hideTrailDetails();
    }

    @Override
    public void onPreZoomOut() {
        // hide popup
        hideTrailDetails();
    }

    /**
     * Called after LocationManager.openServiceConnection binds. The observer is registered here
     * because the binder only exists from this point, and every new connection registers again
     * under the same key.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        L.e("Map View : onServiceConnected");
        // A binder from a later connection is ignored while the first one is cached.
        if (mLocationBinder == null) {
            mLocationBinder = (LocationBinder) iBinder;
        }
        mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * Every fix re-runs showUserLocation. If the user leaves the mapped resort, that call switches
     * the feature off through hideUserIfToggled. The location and speedometer arguments are not
     * read here.
     */
    @Override
    public void onLocationChanged(Location location, SpeedometerInfo speedometerInfo) {
        L.e("Map View : onLocationChanged");
        showUserLocation();
    }

    /**
     * Only tbtn_loc is wired to this click listener. A ToggleButton toggles itself before calling
     * its click listener, so isChecked already holds the new state here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tbtn_loc) {
            onMyLocationClick((CompoundButton) v);
        }
    }

    /**
     * Dispatches every toggle that has this as its checked listener. The three bar toggles open or
     * close their popup; layer toggles go to onToggleLayerItemClicked, and Groomed goes to
     * onGroomedItemClicked. setChecked calls made in these handlers fire this method again, so
     * each branch must tolerate re-entry.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.tbtn_camera) {
            // Refuses a popup with no visible buttons. setChecked(false) re-enters this method
            // with false, which closes the popup, and then the outer changePopUpVisibility runs
            // with the button already unchecked.
            if (!validateMediaPopupButtonsVisibility() && isChecked) {
                buttonView.setChecked(false);
                Toast.makeText(activity, "No media is available at the moment.", Toast.LENGTH_LONG).show();
            }
            changePopUpVisibility(buttonView);

        } else if (id == R.id.tbtn_skier) {
            if (!validateTrailPopupButtonsVisibility() && isChecked) {
                buttonView.setChecked(false);
                Toast.makeText(activity, "No trails are available at the moment.", Toast.LENGTH_LONG).show();
            }
            changePopUpVisibility(buttonView);

        } else if (id == R.id.tbtn_see_friends) {
            changePopUpVisibility(buttonView);

        } else if (id == R.id.tbtn_friends_on_off) {
            // The preference is written after onToggleLayerItemClicked, which may have turned the
            // button back off. The stored value is therefore the final state, not the one the user
            // tapped.
            onToggleLayerItemClicked(buttonView, LAYERS.FIND_FRIEND);
            AppPref.setFriendsLocationClicked(activity, buttonView.isChecked());
            mWasNoFriendsShown = false;
        } else if (id == R.id.tbtn_novice) {
            onToggleLayerItemClicked(buttonView, LAYERS.NOVICE);

        } else if (id == R.id.tbtn_adv_novice) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED_NOVICE);

        } else if (id == R.id.tbtn_intermediate) {
            onToggleLayerItemClicked(buttonView, LAYERS.INTERMEDIATE);

        } else if (id == R.id.tbtn_adv_intermediate) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED_INTERMEDIATE);

        } else if (id == R.id.tbtn_advanced) {
            onToggleLayerItemClicked(buttonView, LAYERS.ADVANCED);

        } else if (id == R.id.tbtn_expert) {
            onToggleLayerItemClicked(buttonView, LAYERS.EXPERT);

        } else if (id == R.id.tbtn_groomed) {
            // Only the boolean is passed, because onGroomedItemClicked flips the difficulty
            // buttons itself instead of reading this one.
            onGroomedItemClicked(isChecked);

        } else if (id == R.id.tbtn_videos) {
            onToggleLayerItemClicked(buttonView, LAYERS.VIDEOS);

        } else if (id == R.id.tbtn_panoramas) {
            onToggleLayerItemClicked(buttonView, LAYERS.PANORAMAS);

        } else if (id == R.id.tbtn_cams) {
            onToggleLayerItemClicked(buttonView, LAYERS.CAMS);

        } else if (id == R.id.tbtn_photos) {
            onToggleLayerItemClicked(buttonView, LAYERS.PHOTOS);

        }

    }

    /**
     * Applies the saved per-map filters, then hides the friends and my-position layers. Those two
     * come back only through their toggles and the checks behind them.
     */
    private void initLayersVisibility() {
        initPopUpsFilters();
        map.setVisibilityForLayer(LAYERS.FIND_FRIEND, false);
        map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
    }

    /**
     * Re-syncs the media and trail toggles, and their layers, with MapFilterProxy for the selected
     * map. It runs at construction and on every pager scroll-state change, so each map shows its
     * own saved filters.
     */
    private void initPopUpsFilters() {
        final MapDataProxy mapDataProxy = Model.INSTANCE.getMapDataProxy();
        currentMapId = mapDataProxy.getSelectedMapId();

        View mediaPopUpView = mediaPopUp.getPopUpView();
        View trailPopUpView = trailPopUp.getPopUpView();

        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_photos), LAYERS.PHOTOS);
        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_videos), LAYERS.VIDEOS);
        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_cams), LAYERS.CAMS);
        setFilterState((ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_panoramas), LAYERS.PANORAMAS);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice), LAYERS.NOVICE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice), LAYERS.ADVANCED_NOVICE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate), LAYERS.INTERMEDIATE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate), LAYERS.ADVANCED_INTERMEDIATE);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced), LAYERS.ADVANCED);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert), LAYERS.EXPERT);
        setFilterState((ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed), LAYERS.GROOMED);
    }

    /**
     * Detaches the listener while applying the saved state. Otherwise setChecked would reach
     * onCheckedChanged, write the same value back and run the Groomed and difficulty
     * cross-updates. The layer is set directly instead.
     */
    private void setFilterState(ToggleButton button, LAYERS layer) {
        final boolean checked = mapFilterProxy.getFilterState(currentMapId, layer);
        button.setOnCheckedChangeListener(null);
        button.setChecked(checked);
        map.setVisibilityForLayer(layer, checked);
        button.setOnCheckedChangeListener(this);
    }

    /**
     * tbtn_loc gets a click listener, not a checked listener, so setChecked on it never starts or
     * stops location display. The three bar toggles get checked listeners.
     */
    private void initPopupListeners() {
        ((ToggleButton) activity.findViewById(R.id.tbtn_loc)).setOnClickListener(this);
        ((ToggleButton) activity.findViewById(R.id.tbtn_camera)).setOnCheckedChangeListener(this);
        ((ToggleButton) activity.findViewById(R.id.tbtn_skier)).setOnCheckedChangeListener(this);
        ((ToggleButton) activity.findViewById(R.id.tbtn_see_friends)).setOnCheckedChangeListener(this);
    }

    /**
     * Keeps at most one popup open. Showing one unchecks the other two toggles, and their own
     * onCheckedChanged calls dismiss their popups; unchecking a toggle dismisses only its own
     * popup. Example: with media open, checking the trails toggle shows trails and unchecks
     * camera, which closes media.
     */
    private void changePopUpVisibility(CompoundButton theButtonView) {
        ToggleButton cameraTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_camera);
        ToggleButton trailsTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_skier);
        ToggleButton seeFriendsTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_see_friends);

        if (theButtonView.isChecked()) {
            if (theButtonView.getId() == R.id.tbtn_camera) {
                mediaPopUp.showAbove(cameraTBtn);
                trailsTBtn.setChecked(false);
                seeFriendsTBtn.setChecked(false);

            } else if (theButtonView.getId() == R.id.tbtn_skier) {
                trailPopUp.showAbove(trailsTBtn);
                cameraTBtn.setChecked(false);
                seeFriendsTBtn.setChecked(false);

            } else if (theButtonView.getId() == R.id.tbtn_see_friends) {
                friendsPopUp.showAbove(seeFriendsTBtn);
                cameraTBtn.setChecked(false);
                trailsTBtn.setChecked(false);
            }

        } else {
            if (theButtonView.getId() == R.id.tbtn_camera) {
                closePopUp(mediaPopUp);

            } else if (theButtonView.getId() == R.id.tbtn_skier) {
                closePopUp(trailPopUp);

            } else if (theButtonView.getId() == R.id.tbtn_see_friends) {
                closePopUp(friendsPopUp);

            }
        }
    }

    /**
     * Unchecking fires each toggle's listener, which dismisses the matching popup. A toggle that
     * is already unchecked fires nothing.
     */
    private void closeToggleButtonPopups() {
        ((ToggleButton) activity.findViewById(R.id.tbtn_camera)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.tbtn_skier)).setChecked(false);
        ((ToggleButton) activity.findViewById(R.id.tbtn_see_friends)).setChecked(false);
    }

    /**
     * Creates the MapsGallery for the given map ids and adds it to the holder. This instance is
     * both its event listener (constructor argument) and its page listener.
     */
    private void initMap() {
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        final int mapBackgroundColor = profileProxy.getMapBackgroundColor();
        RelativeLayout root = (RelativeLayout) activity.findViewById(R.id.root);
        root.setBackgroundColor(mapBackgroundColor);

        mapResourceHelper = new MapResourceHelper(activity);
        touchedObjects = new ArrayList<ObjectTouchEvent>();
        map = new MapsGallery(activity, mMapIds, this);
        map.setOnPageChangeListener(this);
        RelativeLayout mapHolderView = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
        mapHolderView.addView(map);

        // The bar toggles have no listeners yet, so this only resets their checked state without
        // running any popup logic.
        closeToggleButtonPopups();

    }

    private void initMediaPopUp() {
        View mediaPopUpView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_media, null);
        mediaPopUp = new CustomPopUp(mediaPopUpView);
    }

    /**
     * initOpenButton finds btn_open in menuClosed rather than in the layout it is passed.
     * addMenuAnimation then sets the starting state: opened menu shown, closed menu gone.
     */
    private void initMenu() {
        menuOpened = (LinearLayout) activity.findViewById(R.id.layout_opened);
        menuClosed = (LinearLayout) activity.findViewById(R.id.layout_closed);

        initCloseButton(menuOpened);
        initOpenButton(menuOpened);
        addMenuAnimation();
    }

    /**
     * Tints the top bar with the profile's ascent color and wires the back button to finish the
     * activity.
     */
    private void initToolbar() {
        final int ascentColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        topBar = (RelativeLayout) activity.findViewById(R.id.topBar);
        topBar.setBackgroundColor(ascentColor);

        ImageView backBtn = (ImageView) activity.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Builds a two-layer background. The outer layer is tinted transparent; the inner
     * ColorStateListDrawable uses the ascent color normally and a darkened shade when pressed.
     * Text and arrow use the ascent color, and both layers here come from map_ic_show_hide_outer.
     */
    private void initCloseButton(LinearLayout theParent) {
        Button closeBtn;
        Drawable closeBgOuter;
        Drawable closeBgInner;
        Drawable closeArrow;
        LayerDrawable bgDrawable;

        int menuItemsColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        int selectedColor = DrawableUtil.darkenColor(menuItemsColor);

        closeBtn = (Button) theParent.findViewById(R.id.btn_close);
        closeBtn.setTextColor(menuItemsColor);

        closeArrow = activity.getResources().getDrawable(R.drawable.map_ic_hide);
        // setCompoundDrawables draws with the drawable's own bounds, so an ARROW_SIZE square is
        // set first.
        closeArrow.setBounds(0, 0, ARROW_SIZE, ARROW_SIZE);
        closeArrow.setColorFilter(DrawableUtil.getDirectColorFilter(menuItemsColor));
        closeBtn.setCompoundDrawables(null, null, closeArrow, null);

        closeBgOuter = activity.getResources().getDrawable(R.drawable.map_ic_show_hide_outer);
        closeBgOuter.setColorFilter(DrawableUtil.getDirectColorFilter(Color.TRANSPARENT));

        closeBgInner = new ColorStateListDrawable(activity, R.drawable.map_ic_show_hide_outer);
        ((ColorStateListDrawable) closeBgInner).addState(new int[]{android.R.attr.state_pressed},
                new ColorStateListDrawable.ColorFilterState(selectedColor, false));
        ((ColorStateListDrawable) closeBgInner).addState(new int[]{},
                new ColorStateListDrawable.ColorFilterState(menuItemsColor, false));

        bgDrawable = new LayerDrawable(new Drawable[]{closeBgOuter,
                closeBgInner});

        closeBtn.setBackgroundDrawable(bgDrawable);

    }

    /**
     * Same construction as the close button, but the text and arrow use SHOW_MENU_BUTTON_COLOR and
     * the tinted inner layer comes from map_ic_show_hide_inner.
     */
    private void initOpenButton(LinearLayout theParent) {
        Button openBtn;
        Drawable openBgOuter;
        Drawable openBgInner;
        Drawable openArrow;
        LayerDrawable bgDrawable;

        int menuItemsColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        int selectedColor = DrawableUtil.darkenColor(menuItemsColor);

        openBtn = (Button) menuClosed.findViewById(R.id.btn_open);
        openBtn.setTextColor(SHOW_MENU_BUTTON_COLOR);

        openArrow = activity.getResources().getDrawable(R.drawable.map_ic_show);
        openArrow.setBounds(0, 0, ARROW_SIZE, ARROW_SIZE);
        openArrow.setColorFilter(DrawableUtil.getDirectColorFilter(SHOW_MENU_BUTTON_COLOR));
        openBtn.setCompoundDrawables(null, null, openArrow, null);

        openBgOuter = activity.getResources().getDrawable(R.drawable.map_ic_show_hide_outer);
        openBgOuter.setColorFilter(DrawableUtil.getDirectColorFilter(Color.TRANSPARENT));

        openBgInner = new ColorStateListDrawable(activity, R.drawable.map_ic_show_hide_inner);
        ((ColorStateListDrawable) openBgInner).addState(new int[]{android.R.attr.state_pressed},
                new ColorStateListDrawable.ColorFilterState(selectedColor, false));
        ((ColorStateListDrawable) openBgInner).addState(new int[]{},
                new ColorStateListDrawable.ColorFilterState(menuItemsColor, false));

        bgDrawable = new LayerDrawable(new Drawable[]{openBgOuter,
                openBgInner});

        openBtn.setBackgroundDrawable(bgDrawable);

    }

    private void initTrailsPopUp() {
        trailPopUpView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_trails, null);
        trailPopUp = new CustomPopUp(trailPopUpView);
    }

    /**
     * Shows each media toggle when map.isLayerForActiveMapEmpty returns true for its layer and
     * hides it otherwise. It returns true if any toggle was shown. Example: if only PHOTOS and
     * CAMS return true, two buttons stay visible and the result is true. If all four return false,
     * every button is hidden and onCheckedChanged refuses to open the popup.
     */
    private boolean validateMediaPopupButtonsVisibility() {
        boolean isAnyAvailable = false;
        View mediaPopUpView = mediaPopUp.getPopUpView();

        // photos
        View photosTBtn = mediaPopUpView.findViewById(R.id.tbtn_photos);
        boolean hasPhotos = map.isLayerForActiveMapEmpty(LAYERS.PHOTOS);
        photosTBtn.setVisibility(hasPhotos ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasPhotos;

        // videos
        View videosTBtn = mediaPopUpView.findViewById(R.id.tbtn_videos);
        boolean hasVideos = map.isLayerForActiveMapEmpty(LAYERS.VIDEOS);
        videosTBtn.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasVideos;

        // panoramas
        View panoramasTBtn = mediaPopUpView.findViewById(R.id.tbtn_panoramas);
        boolean hasPanoramas = map.isLayerForActiveMapEmpty(LAYERS.PANORAMAS);
        panoramasTBtn.setVisibility(hasPanoramas ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasPanoramas;

        // cams
        View camsTBtn = mediaPopUpView.findViewById(R.id.tbtn_cams);
        boolean hasCams = map.isLayerForActiveMapEmpty(LAYERS.CAMS);
        camsTBtn.setVisibility(hasCams ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasCams;

        return isAnyAvailable;
    }

    /**
     * Same scheme for the six difficulty layers, but it shows or hides the holder view around each
     * button. The Groomed toggle is untouched and does not count towards the result.
     */
    private boolean validateTrailPopupButtonsVisibility() {
        boolean isAnyAvailable = false;

        // novice trails
        View noviceTBtn = trailPopUpView.findViewById(R.id.tbtn_novice_holder);
        boolean hasNovice = map.isLayerForActiveMapEmpty(LAYERS.NOVICE);
        noviceTBtn.setVisibility(hasNovice ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasNovice;

        // advanced novice trails
        View advancedNoviceTBtn = trailPopUpView.findViewById(R.id.tbtn_adv_novice_holder);
        boolean hasAdvancedNovice = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED_NOVICE);
        advancedNoviceTBtn.setVisibility(hasAdvancedNovice ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasAdvancedNovice;

        // intermediate trails
        View intermediateTBtn = trailPopUpView.findViewById(R.id.tbtn_intermediate_holder);
        boolean hasIntermediate = map.isLayerForActiveMapEmpty(LAYERS.INTERMEDIATE);
        intermediateTBtn.setVisibility(hasIntermediate ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasIntermediate;

        // advanced trails
        View advancedTBtn = trailPopUpView.findViewById(R.id.tbtn_advanced_holder);
        boolean hasAdvanced = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED);
        advancedTBtn.setVisibility(hasAdvanced ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasAdvanced;

        // advanced-intermediate trails
        View advancedIntermediateTBtn = trailPopUpView.findViewById(R.id.tbtn_adv_intermediate_holder);
        boolean hasAdvancedIntermediate = map.isLayerForActiveMapEmpty(LAYERS.ADVANCED_INTERMEDIATE);
        advancedIntermediateTBtn.setVisibility(hasAdvancedIntermediate ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasAdvancedIntermediate;

        // expert trails
        View expertTBtn = trailPopUpView.findViewById(R.id.tbtn_expert_holder);
        boolean hasExpert = map.isLayerForActiveMapEmpty(LAYERS.EXPERT);
        expertTBtn.setVisibility(hasExpert ? View.VISIBLE : View.GONE);
        isAnyAvailable = isAnyAvailable || hasExpert;

        return isAnyAvailable;
    }

    /**
     * The friends toggle gets its checked listener here, before restoreToggleStates. Restoring it
     * therefore runs the full friends logic.
     */
    private void initFriendsPopUp() {
        View friendsPopUpView = LayoutInflater.from(activity).inflate(R.layout.dialog_map_friends_on_off, null);
        ToggleButton friendsOnOffTBtn = (ToggleButton) friendsPopUpView.findViewById(R.id.tbtn_friends_on_off);
        friendsOnOffTBtn.setOnCheckedChangeListener(this);
        friendsPopUp = new CustomPopUp(friendsPopUpView);
    }

    /**
     * theId is the touched map object's id and must be a Long. The panorama id goes to
     * PhotoGalleryActivity as a long extra, next to a type code that differs between photos,
     * panoramas and webcams.
     */
    private void openPanorama(Object theId) {

        final PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
        Panorama panorama = panoramasProxy.getPanorama((Long) theId);
        long panoramaId = panorama.getPanoramaID().intValue();

        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("type", 251);
        intent.putExtra("image_id", panoramaId);
        activity.startActivity(intent);
    }

    /**
     * Same launch as openPanorama, with the photo's id and the photo type code.
     */
    private void openPhoto(Object theId) {

        final PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
        Photo photo = photosProxy.getPhoto((Long) theId);
        long photoId = photo.getPhotoID().intValue();

        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("type", 250);
        intent.putExtra("image_id", photoId);
        activity.startActivity(intent);

    }

    /**
     * Picks a player by the video's service name, ignoring case. YouTube opens the standalone
     * player with the profile's Google API key if the YouTube API service is available, or an
     * error dialog if not. Vimeo opens the URL in a browser, and resort-interactive starts
     * VideoPlayerActivity. A missing video or any other service, null included, does nothing.
     */
    private void openVideo(Object theId) {

        final VideosProxy videoProxy = Model.INSTANCE.getVideosProxy();
        Video video = videoProxy.getVideo((Long) theId);
        if (video != null) {

            if (video.getService() != null && "youtube".equalsIgnoreCase(video.getService())) {
                YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(activity);
                ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
                Profile profile = profileProxy.getProfile();
                if (result.equals(YouTubeInitializationResult.SUCCESS)) {
                    Intent intent = YouTubeStandalonePlayer.createVideoIntent(activity,
                            profile.getGoogleApiKey(),
                            video.getVideoID());
                    activity.startActivity(intent);

                } else {
                    YoutubeErrorDialog youtubeErrorDialog = YoutubeErrorDialog.newInstance(
                            result, YOUTUBE_REQUEST_CODE);
                    DialogHelper.showAllowStateLoss(activity, null, youtubeErrorDialog);
                }

            } else if ("vimeo".equalsIgnoreCase(video.getService())) {
                try {
                    IntentHelper.openBrowser(activity, video.getVideoUrl());
                } catch (ActivityNotFoundException e) {
                    // no browser available; ignore
                }

            } else if ("resort-interactive".equalsIgnoreCase(video.getService())) {
                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("video URL", video.getVideoUrl());
                activity.startActivity(intent);

            }

        }
    }

    /**
     * Same launch as openPanorama, with the camera's id and the webcam type code.
     */
    private void openWebCam(Object theId) {
        final CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
        Camera camera = camerasProxy.getCamera((Long) theId);
        long cameraId = camera.getCameraID().intValue();

        Intent intent = new Intent(activity, PhotoGalleryActivity.class);
        intent.putExtra("type", 252);
        intent.putExtra("image_id", cameraId);
        activity.startActivity(intent);
    }

    /**
     * Wires the collapse and expand buttons. Collapse slides the top bar up by its height over 200
     * ms while the menus swap, and closes any bar popup. Once done, it hides the opened menu and
     * the top bar. Expand shows the top bar at once, slides it back after a 300 ms delay, and
     * swaps the menus back.
     */
    private void addMenuAnimation() {
        final Button openBtn = (Button) activity.findViewById(R.id.btn_open);
        final Button closeBtn = (Button) activity.findViewById(R.id.btn_close);

        menuClosed.setVisibility(View.GONE);
        menuOpened.setVisibility(View.VISIBLE);

        closeBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation menuInAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
                Animation menuOutAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_out);

                // The height is read at click time. For a 48 px bar, translationY animates from 0
                // to -48.
                ObjectAnimator topBarAnimation = ObjectAnimator.ofFloat(topBar, "translationY", new float[]{0, -topBar.getHeight()});
                topBarAnimation.setDuration(200);
                topBarAnimation.start();

                menuClosed.startAnimation(menuInAnim);
                menuOpened.startAnimation(menuOutAnim);

                // The listener is attached just after startAnimation; a view animation starts on
                // the next draw, so onAnimationStart still reaches it.
                menuInAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        closeBtn.setEnabled(false);
                        openBtn.setEnabled(true);

                        closeToggleButtonPopups();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The animations are cleared and the visibilities swapped, so the menus
                        // end in a real layout state rather than an animated one.
                        menuClosed.clearAnimation();
                        menuOpened.clearAnimation();

                        menuClosed.setVisibility(View.VISIBLE);
                        menuOpened.setVisibility(View.GONE);

                        // The bar is hidden only after the slide, and its translation stays at
                        // minus its height. saveLayerInfo stores both so the bar can be restored
                        // to the same place.
                        topBar.setVisibility(View.GONE);

                    }
                });

            }
        });

        openBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation menuInAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_in);
                Animation menuOutAnim = AnimationUtils.loadAnimation(activity, R.anim.menu_out);

                ObjectAnimator topBarAnimation = ObjectAnimator.ofFloat(topBar, "translationY", new float[]{-topBar.getHeight(), 0});
                topBarAnimation.setDuration(200);
                // The slide-down starts 300 ms after the click, while the menus are swapping.
                topBarAnimation.setStartDelay(300);
                topBarAnimation.start();

                menuClosed.startAnimation(menuOutAnim);
                menuOpened.startAnimation(menuInAnim);

                menuInAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        openBtn.setEnabled(false);
                        closeBtn.setEnabled(true);

                        // Made visible when the menu animation starts, so the delayed slide-down
                        // is seen.
                        topBar.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menuClosed.clearAnimation();
                        menuOpened.clearAnimation();

                        menuClosed.setVisibility(View.GONE);
                        menuOpened.setVisibility(View.VISIBLE);

                    }
                });

            }
        });
    }

    @SuppressWarnings("unused")
    private void startGoodsActivity() {
        Intent intent = new Intent(activity, TabsActivity.class);

        List<String> tabs = new ArrayList<String>();
        tabs.add("com.ls.skiresort.ui.fragments.WallFragment");

        intent.putExtra(Extras.TABS_SCREEN_FLURRY_TAG.value(),
                activity.getString(R.string.User_is_on_wall_screen));
        intent.putExtra(Extras.TABS_SCREEN_HEADER.value(),
                activity.getString(R.string.Wall));

        intent.putExtra(Extras.TABS_SCREEN_ITEMS.value(),
                ConvertUtils.toJson(tabs));
        activity.startActivity(intent);
    }

    private void closePopUp(CustomPopUp thePopUp) {
        if (thePopUp != null) {
            thePopUp.dismiss();
        }
    }

    /**
     * Moves open info popups by the scroll delta, so they stay over the point that was touched.
     */
    private void handleOnMapScroll(com.ls.widgets.map.MapWidget v, MapScrolledEvent event) {
        if (trailInfoPopup != null) {
            trailInfoPopup.moveBy(event.getDX(), event.getDY());
        }
        if (friendInfoPopup != null) {
            friendInfoPopup.moveBy(event.getDX(), event.getDY());
        }
    }

    /**
     * Each touch first closes the info and bar popups, then splits the hits; point objects (media,
     * friends, own position) win over trails. With no object hits, the first trail-type hit whose
     * drawable lies within 20 map units of the touch is selected and shown. Two or more object
     * hits open the chooser dialog; exactly one opens a friend popup or its content.
     */
    private void handleOnMapTouch(MapWidget map, MapTouchedEvent event) {

        // extract layers from event
        ArrayList<ObjectTouchEvent> touchedObjs = event.getTouchedObjectIds();
        ArrayList<ObjectTouchEvent> touchedTrails = new ArrayList<ObjectTouchEvent>();

        // hide trail popup if any
        hideTrailDetails();
        closeToggleButtonPopups();

        // reset last selections:
        if (touchedObjects != null) {
            // The list is reused across touches and emptied here, so hits from the previous touch
            // do not count towards this one.
            touchedObjects.clear();
        } else {
            touchedObjects = new ArrayList<ObjectTouchEvent>();
        }

        for (ObjectTouchEvent tEvent : touchedObjs) {
            // A null entry ends the scan, so any hits after it are ignored for this touch.
            if (tEvent == null) {
                L.e("tEvent is null");
                break;
            }
            // split touched items into map objects and trails by layer:
            long layerId = tEvent.getLayerId();

            if (isMapObjectLayer(layerId)) {
                if (touchedObjects != null) {
                    touchedObjects.add(tEvent);
                } else {
                    L.e("touchedObjects is null");
                }
            } else {
                touchedTrails.add(tEvent);
            }
        }

        final int size = touchedObjects.size();
        // Example: a touch on a trail under a photo marker gives one object hit, so the photo
        // opens and the trail is ignored.
        if (size <= 0) { // no map objects: check trails:
            for (ObjectTouchEvent tEvent : touchedTrails) {
                // lookup trail info from layer info:
                LAYERS layerType = getTypeForLayerId(tEvent.getLayerId());
                switch (layerType) {
                    case NOVICE:
                    case ADVANCED_NOVICE:
                    case INTERMEDIATE:
                    case ADVANCED:
                    case ADVANCED_INTERMEDIATE:
                    case EXPERT:
                    case LIFTS:
                    case GROOMED:

                        // Set before the hit test, so it ends up as the last trail-type event
                        // examined even when no drawable matched.
                        trailObject = tEvent;

                        final Object id = tEvent.getObjectId();
                        final Layer layer = map.getLayer((int) tEvent.getLayerId());
                        MapObject mo = layer.getMapObject(id);
                        Drawable drawable = mo.getDrawable();
                        if (drawable instanceof TrailDrawable) {
                            TrailDrawable trailDrawable = (TrailDrawable) drawable;
                            // A layer's hit list can include trails whose shape misses the point.
                            // contains with tolerance 20, in map coordinates, keeps only drawables
                            // near the touch. The first match wins and ends the touch handling.
                            if (trailDrawable.contains(event.getMapX(), event.getMapY(), 20)) {
                                // found - mark it as selected and show popup:
                                lastSelectedDrawable = trailDrawable;
                                lastSelectedDrawable.setSelection(true);
                                showTrailDetails(id, event.getScreenX(), event.getScreenY(), layerType);
                                return;

                            }
                        }

                        // otherwise continue looping
                        break;

                    default:
                        break;

                }
            }

            return;
        }

        if (size > 1) {
            activity.showDialog(SELECT_OBJECT_POPUP_DIALOG);

        } else {
            // size is always == 1:
            ObjectTouchEvent otevent = touchedObjects.get(0);
            LAYERS layerType = getTypeForLayerId(otevent.getLayerId());
            // A friend marker's object id is a Long that showFriendDetails matches against both
            // friend lists. Any other single object goes to showContent, where MY_POSITION does
            // nothing.
            if (layerType == LAYERS.FIND_FRIEND) {
                Long id = (Long) otevent.getObjectId();
                showFriendDetails(id, event.getScreenX(), event.getScreenY());
            } else {
                showContent(layerType, otevent.getObjectId());
            }
        }
    }

    /**
     * Narrows the layer id to int for MapPagerAdapter's lookup.
     */
    private LAYERS getTypeForLayerId(long theLayerId) {
        return MapPagerAdapter.getLayertypeForId((int) theLayerId);
    }

    /**
     * Only the four media layers open content. FIND_FRIEND and MY_POSITION do nothing, and any
     * other layer throws IllegalArgumentException.
     */
    private void showContent(LAYERS layerType, Object contentId) {
        switch (layerType) {
            case PHOTOS:
                openPhoto(contentId);
                break;

            case CAMS:
                openWebCam(contentId);
                break;

            case PANORAMAS:
                openPanorama(contentId);
                break;

            case VIDEOS:
                openVideo(contentId);
                break;

            case FIND_FRIEND:
            case MY_POSITION:
                break;

            default:
                throw new IllegalArgumentException("Unknown layer id");

        }
    }

    /**
     * Builds the friend popup from two lists keyed by the same id. The Facebook friends-at-resort
     * list gives the name; the map's friend locations give the last update time, which PrettyTime
     * renders relative to now. Missing entries leave the defaults: no_title, user id 0, and time
     * 0, which new Date reads as the epoch. A null name skips the popup.
     */
    private void showFriendDetails(final Long theId, final int theX, final int theY) {

        if (friendInfoPopup != null) {
            friendInfoPopup.hide();
        }

        String title = activity.getString(R.string.no_title);
        long usrId = 0;
        long timeSpent = 0;

        final FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        final List<UserAboutVO> facebookFriendList = facebookProxy.getFacebookFriendsAtResortList();

        for (UserAboutVO friend : facebookFriendList) {
            if (friend.getId() == theId.longValue()) {
                usrId = friend.getId();
                title = friend.getName();
                break;
            }
        }

        final List<LocationVO> userFriendsLocations = map.getUserFriendsLocations();

        for (LocationVO location : userFriendsLocations) {
            if (location.getFacebookId() == theId.longValue()) {
                timeSpent = location.getDate();
                break;

            }
        }

        if (title != null) {

            RelativeLayout mapHolder = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
            if (friendInfoPopup == null) {
                friendInfoPopup = new FriendPopup(activity, mapHolder);
            }

            PrettyTime p = new PrettyTime();

            friendInfoPopup.setUsrId(usrId);
            friendInfoPopup.setUsrImg("http://graph.facebook.com/" + usrId + "/picture?type=normal");
            friendInfoPopup.setUsrName(title);
            friendInfoPopup.setUsrTime(p.format(new Date(timeSpent)));
            friendInfoPopup.show(mapHolder, theX, theY);
        }
    }

    /**
     * Asks the active map's MapHelper for both a trail and a lift with this id. A lift wins only
     * when the touch came from the LIFTS layer; otherwise the trail's heading and difficulty icon
     * are used. If neither is found, the popup says no_title with no icon.
     */
    private void showTrailDetails(final Object theId, final int theX, final int theY, LAYERS layerType) {

        if (trailInfoPopup != null) {
            trailInfoPopup.hide();
        }

        MapHelper mapHelper = map.getActiveMapData().getMapHelper();

        String title = null;
        final Trail trail = mapHelper.getTrail(theId);
        final Lift lift = mapHelper.getLift(theId);

        BitmapDrawable icon = null;
        if (lift != null && layerType == LAYERS.LIFTS) {
            title = lift.getHeading();

        } else if (trail != null) {
            title = trail.getHeading();
            icon = (BitmapDrawable) mapResourceHelper.getTrailDifficultyIcon(trail.getDifficulty());

        } else {
            title = activity.getString(R.string.no_title);
        }

        if (title != null) {
            RelativeLayout mapHolder = (RelativeLayout) activity.findViewById(R.id.rlay_map_holder);
            if (trailInfoPopup == null) {
                trailInfoPopup = new TrailPopup(activity, mapHolder);
            }

            // The popup is reused, so an icon left from an earlier trail is removed for lifts and
            // untitled objects.
            if (icon != null) {
                trailInfoPopup.setIcon(icon);
            } else {
                trailInfoPopup.removeIcon();
            }

            trailInfoPopup.setText(title);
            trailInfoPopup.show(mapHolder, theX, theY);
        }
    }

    /**
     * Tears down my-location only when the toggle is on: preference, button, layer, observer and
     * service connection. setChecked(false) does not fire onMyLocationClick, which is why each
     * step is done here.
     */
    private void hideUserIfToggled() {
        ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        if (myLocationTBtn.isChecked()) {
            AppPref.setWasLocationClicked(false);
            myLocationTBtn.setChecked(false);
            map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
            removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(this);
            map.invalidate();
        }
    }

    public boolean isUserLocationToggled() {
        ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        return myLocationTBtn.isChecked();
    }

    /**
     * For outside callers, when the toggle is already on. It passes null and true to
     * MapDataProxy.setSelectedMapId, rebinds the location service and redraws the user's marker.
     */
    public void showUserIfToggled() {
        if (isUserLocationToggled()) {
            Model.INSTANCE.getMapDataProxy().setSelectedMapId(null, true);

            LocationManager.INSTANCE.openServiceConnection(this);
            showUserLocation();
        }
    }

    /**
     * If map.showUserLocation returns false, the whole feature is turned off and the NOT_AT_RESORT
     * toast is shown. Runs on toggle, from showUserIfToggled and on every fix.
     */
    public void showUserLocation() {
        if (!map.showUserLocation()) {
            hideUserIfToggled();

            PopUpHelper.showToast(activity.getApplicationContext(), PopUpHelper.NOT_AT_RESORT);
        }
    }

    /**
     * Common path for every layer toggle except Groomed. It stores the new state for the current
     * map, unchecks Groomed when a layer is turned on while Groomed and some difficulty are on,
     * and then applies visibility. FIND_FRIEND instead runs GPS, resort and daily check-in checks
     * and starts or stops polling.
     */
    private void onToggleLayerItemClicked(CompoundButton buttonView, LAYERS theLayerId) {

        final ToggleButton tbtnGroomed = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed);
        final boolean isChecked = buttonView.isChecked();

        // Stored before any checks. A refused friends toggle first stores true, then stores false
        // when setChecked(false) re-enters this method.
        mapFilterProxy.updateFilterState(currentMapId, theLayerId, isChecked);

        if (!grooming) {
            skipGrooming = true;
            // For a difficulty toggle just checked, isAllUnCheked is already false because that
            // button is on. Example: Groomed on, user checks Novice, and Groomed is unchecked.
            // skipGrooming makes onGroomedItemClicked only store false, so the other difficulties
            // stay off. GROOMED visibility is cleared here because that handler skips it.
            if (!isAllUnCheked() && isChecked && tbtnGroomed.isChecked()) {

                tbtnGroomed.setChecked(false);
                map.setVisibilityForLayer(LAYERS.GROOMED, false);
            }
            skipGrooming = false;
        }

        if (theLayerId != LAYERS.FIND_FRIEND) {

            // If the layer being hidden holds the trail whose popup is showing, the popup is
            // closed as well.
            if ((trailObject != null) && (theLayerId == getTypeForLayerId(trailObject.getLayerId())) && !isChecked) {
                hideTrailDetails();
            }
            map.setVisibilityForLayer(theLayerId, isChecked);
            map.invalidate();

        } else {
            final boolean isUserAtResort = CheckInFacade.INSTANCE.isUserAtResort(
                    LocationManager.INSTANCE.getLocation(), activity);

            // Each refusal calls setChecked(false), which re-enters onCheckedChanged with false
            // and takes the unchecked branch below.
            if (!LocationManager.INSTANCE.isGpsOn() && isChecked) {
                buttonView.setChecked(false);
                LocationManager.INSTANCE.showGpsUnavailableDialog(activity,
                        R.string.enable_location_services_to_view_your_position);

            } else if (!isUserAtResort && isChecked) {
                buttonView.setChecked(false);
                PopUpHelper.showToast(App.getContext(),
                        activity.getString(R.string.msg_you_must_be_at_the_resort));

            } else {
                // Friends are shown only to a user checked in today. Otherwise the toggle is
                // turned back off with a login toast.
                if (AppPref.isCheckedInToday(activity.getApplicationContext())) {
                    if (isChecked) {
                        if (!LocationManager.INSTANCE.isGpsOn()) {
                            LocationManager.INSTANCE.showGpsUnavailableDialog(activity,
                                    R.string.enable_location_services_to_view_your_friends);

                        } else {
                            getFriendLocation();

                        }

                    } else {
                        stopGetFriendLocation();
                    }

                    map.setVisibilityForLayer(theLayerId, isChecked);

                } else {
                    buttonView.setChecked(false);
                    PopUpHelper.showToast(this.activity.getApplicationContext(),
                            PopUpHelper.YOU_MUST_BE_LOGGED_IN);
                }
                map.invalidate();

            }
        }

    }

    private void onMyLocationClick(CompoundButton buttonView) {
        boolean isChecked = buttonView.isChecked();

        if (buttonView.isChecked()) {
            startShowingUser(buttonView);
        } else {
            stopShowingUser();
        }

        map.invalidate();
    }

    /**
     * Binding is asynchronous and the observer is only added in onServiceConnected. So the marker
     * is drawn once here, right away, and then again on each fix.
     */
    private void startShowingUser(CompoundButton buttonView) {
        if (!LocationManager.INSTANCE.isGpsOn()) {
            buttonView.setChecked(false);

            LocationManager.INSTANCE.showGpsUnavailableDialog(activity,
                    R.string.enable_location_services_to_view_your_position);

        } else {
            AppPref.setWasLocationClicked(true);
            LocationManager.INSTANCE.openServiceConnection(this);
            map.setVisibilityForLayer(LAYERS.MY_POSITION, true);
            showUserLocation();
            map.moveToUserLocation();
        }
    }

    /**
     * Reverses startShowingUser: the observer is removed before the connection is closed and the
     * layer hidden.
     */
    private void stopShowingUser() {
        AppPref.setWasLocationClicked(false);

        removeLocationObserver();
        LocationManager.INSTANCE.closeServiceConnection(this);
        map.setVisibilityForLayer(LAYERS.MY_POSITION, false);
    }

    public static void addTestFriends(List<LocationVO> userFriendsLocationList) {
        float testLat = 34.236410f;
        float testLon = -116.890410f;
        float index = 0.0004f;

        if (userFriendsLocationList == null) {
            userFriendsLocationList = new ArrayList<LocationVO>();
        }

        long testId = 1111;
        LocationVO object = new LocationVO();
        object.setFacebookId(testId);
        object.setLat(testLat);
        object.setLongt(testLon);
        userFriendsLocationList.add(object);

        testId = 2222;
        testLat -= index;
        testLon -= index;
        object = new LocationVO();
        object.setFacebookId(testId);
        object.setLat(testLat);
        object.setLongt(testLon);
        userFriendsLocationList.add(object);
    }

    /**
     * Point-style layers count as map objects and take priority in handleOnMapTouch. Trail, lift,
     * groomed and any other layer type return false.
     */
    private boolean isMapObjectLayer(long layerId) {
        LAYERS layerTouched = getTypeForLayerId(layerId);
        boolean isMapObject;
        switch (layerTouched) {
            case PHOTOS:
            case CAMS:
            case PANORAMAS:
            case VIDEOS:
            case FIND_FRIEND:
            case MY_POSITION:
                isMapObject = true;
                break;

            default:
                isMapObject = false;
                break;
        }
        return isMapObject;
    }

    /**
     * Clears the trail highlight and hides the friend popup as well as the trail popup. Used
     * before zooms, on touches, on page changes and when a touched trail's layer is hidden.
     */
    private void hideTrailDetails() {
        if (lastSelectedDrawable != null) {
            lastSelectedDrawable.setSelection(false);
        }
        if (trailInfoPopup != null) {
            trailInfoPopup.hide();
        }
        if (friendInfoPopup != null) {
            friendInfoPopup.hide();
        }
    }

    /**
     * Closes the bar popups and both info popups; onPageSelected calls it for each new page.
     */
    public void clean() {
        closeToggleButtonPopups();
        hideTrailDetails();
    }

    /**
     * Stores every layer's visibility under its LAYERS toString. It also stores menu and top-bar
     * visibility keyed by view id, and the bar's translationY, which stays at minus its height
     * after collapsing.
     */
    public void saveLayerInfo(Bundle outState) {
        for (LAYERS layerId : LAYERS.values()) {
            outState.putBoolean(layerId.toString(), map.getVisibilityForLayer(layerId));
        }

        outState.putInt(Integer.toString(menuClosed.getId()), menuClosed.getVisibility());
        outState.putInt(Integer.toString(menuOpened.getId()), menuOpened.getVisibility());

        outState.putInt(Integer.toString(topBar.getId()), topBar.getVisibility());
        outState.putFloat(Integer.toString(topBar.getId()) + "_translationY", topBar.getTranslationY());
    }

    /**
     * Each setChecked fires the toggle's listener, so restoring drives onToggleLayerItemClicked
     * and onGroomedItemClicked and rewrites MapFilterProxy. Missing keys default to difficulties
     * on and Groomed, media, friends and my-location off. Difficulties are set before Groomed, so
     * a saved Groomed of true unchecks every difficulty again through onGroomedItemClicked.
     */
    public void restoreLayerInfo(Bundle savedInstanceState) {
        View mediaPopUpView = mediaPopUp.getPopUpView();

        ToggleButton noviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice);
        boolean noviceState = savedInstanceState.getBoolean(LAYERS.NOVICE.toString(), true);
        noviceTBtn.setChecked(noviceState);

        ToggleButton advNoviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice);
        boolean advNoviceState = savedInstanceState.getBoolean(LAYERS.ADVANCED_NOVICE.toString(), true);
        advNoviceTBtn.setChecked(advNoviceState);

        ToggleButton intermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate);
        boolean intermediateState = savedInstanceState.getBoolean(LAYERS.INTERMEDIATE.toString(), true);
        intermediateTBtn.setChecked(intermediateState);

        ToggleButton advancedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced);
        boolean advancedState = savedInstanceState.getBoolean(LAYERS.ADVANCED.toString(), true);
        advancedTBtn.setChecked(advancedState);

        ToggleButton advIntermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate);
        boolean advIntermediateState = savedInstanceState.getBoolean(LAYERS.ADVANCED_INTERMEDIATE.toString(), true);
        advIntermediateTBtn.setChecked(advIntermediateState);

        ToggleButton expertTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert);
        boolean expertState = savedInstanceState.getBoolean(LAYERS.EXPERT.toString(), true);
        expertTBtn.setChecked(expertState);

        ToggleButton groomedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_groomed);
        boolean groomedState = savedInstanceState.getBoolean(LAYERS.GROOMED.toString(), false);
        groomedTBtn.setChecked(groomedState);

        // lifts
        @SuppressWarnings("unused")
        boolean liftState = savedInstanceState.getBoolean(LAYERS.LIFTS.toString(), true);

        // media popup
        ToggleButton photosTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_photos);
        boolean photosState = savedInstanceState.getBoolean(LAYERS.PHOTOS.toString(), false);
        photosTBtn.setChecked(photosState);

        ToggleButton videosTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_videos);
        boolean videosState = savedInstanceState.getBoolean(LAYERS.VIDEOS.toString(), false);
        videosTBtn.setChecked(videosState);

        ToggleButton panoramasTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_panoramas);
        boolean panoramasState = savedInstanceState.getBoolean(LAYERS.PANORAMAS.toString(), false);
        panoramasTBtn.setChecked(panoramasState);

        ToggleButton camsTBtn = (ToggleButton) mediaPopUpView.findViewById(R.id.tbtn_cams);
        boolean camsState = savedInstanceState.getBoolean(LAYERS.CAMS.toString(), false);
        camsTBtn.setChecked(camsState);

        // friends popup
        View friendsPopUpView = friendsPopUp.getPopUpView();
        ToggleButton seeFriendsTBtn = (ToggleButton) friendsPopUpView.findViewById(R.id.tbtn_friends_on_off);
        boolean friendsState = savedInstanceState.getBoolean(LAYERS.FIND_FRIEND.toString(), false);
        seeFriendsTBtn.setChecked(friendsState);

        // location controls
        ToggleButton myLocationTBtn = (ToggleButton) activity.findViewById(R.id.tbtn_loc);
        // tbtn_loc has no checked listener, so restoring true only checks the button;
        // showUserIfToggled acts on it later.
        boolean myLocState = savedInstanceState.getBoolean(LAYERS.MY_POSITION.toString(), false);
        myLocationTBtn.setChecked(myLocState);

        int menuClosedVisibility = savedInstanceState.getInt(Integer.toString(menuClosed.getId()), View.GONE);
        menuClosed.setVisibility(menuClosedVisibility);

        int menuOpenedVisibility = savedInstanceState.getInt(Integer.toString(menuOpened.getId()), View.VISIBLE);
        menuOpened.setVisibility(menuOpenedVisibility);

        int topBarVisibility = savedInstanceState.getInt(Integer.toString(topBar.getId()), View.VISIBLE);
        topBar.setVisibility(topBarVisibility);

        float topBarTranslationY = savedInstanceState.getFloat(Integer.toString(topBar.getId()) + "_translationY", 0);
        topBar.setTranslationY(topBarTranslationY);

    }

    /**
     * Handles the Groomed toggle: when checked, all trail difficulty toggles
     * (novice, advanced novice, intermediate, advanced intermediate, advanced,
     * expert) are unchecked; when unchecked, they are all checked again.
     */
    private void onGroomedItemClicked(final boolean isChecked) {

        mapFilterProxy.updateFilterState(currentMapId, LAYERS.GROOMED, isChecked);

        // Skipped while onToggleLayerItemClicked is unchecking Groomed, so only the stored filter
        // changes then. Otherwise grooming stays true while the six toggles flip. Their callbacks
        // store their state and set visibility but leave Groomed alone.
        if (!skipGrooming) {
            grooming = true;

            ToggleButton noviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice);
            noviceTBtn.setChecked(!isChecked);

            ToggleButton advNoviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice);
            advNoviceTBtn.setChecked(!isChecked);

            ToggleButton intermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate);
            intermediateTBtn.setChecked(!isChecked);

            ToggleButton advIntermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate);
            advIntermediateTBtn.setChecked(!isChecked);

            ToggleButton advancedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced);
            advancedTBtn.setChecked(!isChecked);

            ToggleButton expertTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert);
            expertTBtn.setChecked(!isChecked);

            map.setVisibilityForLayer(LAYERS.GROOMED, isChecked);
            grooming = false;
        }
    }

    /**
     * True only when all six difficulty toggles are off. Groomed and the media toggles are not
     * considered.
     */
    private boolean isAllUnCheked() {
        ToggleButton noviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_novice);
        ToggleButton advNoviceTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_novice);
        ToggleButton intermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_intermediate);
        ToggleButton advIntermediateTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_adv_intermediate);
        ToggleButton advancedTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_advanced);
        ToggleButton expertTBtn = (ToggleButton) trailPopUpView.findViewById(R.id.tbtn_expert);

        return !noviceTBtn.isChecked() && !advNoviceTBtn.isChecked() && !intermediateTBtn.isChecked() && !advIntermediateTBtn.isChecked() && !advancedTBtn.isChecked() && !expertTBtn.isChecked();
    }

    /**
     * Does nothing before the first service connection, because no binder is cached yet.
     */
    public void removeLocationObserver() {
        if (mLocationBinder != null) {
            mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
        }
    }

    /**
     * Sets the flag under the monitor before submitting, so the first run, which starts at once on
     * the executor, sees it and re-arms. Each call submits a run; restoreGetFriends checks the
     * flag before calling.
     */
    public void getFriendLocation() {
        synchronized (this) {
            isScheduleStarted = true;
        }
        mFriendLocationExecutor.execute(friendLocationRunnable);
    }

    /**
     * Cancels a pending next run and clears the flag, so a run in progress does not schedule
     * another.
     */
    public void stopGetFriendLocation() {
        synchronized (this) {
            if (mFriendLocationSchedule != null) {
                mFriendLocationSchedule.cancel(false);
                mFriendLocationSchedule = null;
            }
            isScheduleStarted = false;
        }
    }

    /**
     * Hides the friend popup if its user appears in the new list, so the popup is not left at the
     * friend's old marker after showFriendsLocation redraws.
     */
    private void updateUserPopupVisibility(List<LocationVO> userFriendsLocationList) {
        for (LocationVO userLocation : userFriendsLocationList) {
            if (friendInfoPopup != null && friendInfoPopup.getUsrId() == userLocation.getFacebookId()) {
                friendInfoPopup.hide();
            }
        }
    }

    /**
     * Unchecking fires onCheckedChanged, which stops polling, hides the friends layer and stores
     * false in the preference. Nothing happens if the toggle is already off.
     */
    private void clearFriendsLocations() {
        ((ToggleButton) friendsPopUp.getPopUpView().findViewById(R.id.tbtn_friends_on_off)).setChecked(false);
    }

    /**
     * Listens only for ACTION_UPDATE_MAP intents sent through LocalBroadcastManager in this
     * process. Pair with removeGpsStateReceiver.
     */
    public void initGpsStateReceiver() {
        IntentFilter intentFilter = new IntentFilter(Extras.ACTION_UPDATE_MAP.value());
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(mGpsStateReceiver, intentFilter);
    }

    public void removeGpsStateReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.unregisterReceiver(mGpsStateReceiver);
    }

    /**
     * Listens only for ACTION_CONNECT_STATE intents sent through LocalBroadcastManager. Pair with
     * removeConnectStateReceiver.
     */
    public void initConnectStateReceiver() {
        IntentFilter intentFilter = new IntentFilter(Extras.ACTION_CONNECT_STATE.value());
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.registerReceiver(connectStateReceiver, intentFilter);
    }

    public void removeConnectStateReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.unregisterReceiver(connectStateReceiver);
    }

    /**
     * Cancels any earlier countdown first, so repeated offline broadcasts restart the hour instead
     * of stacking tasks. Timer runs on its own thread, hence the UI-thread post before touching
     * the toggle.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearFriendsLocations();
                    }
                });
            }
        }, FRIENDS_HIDE_TIMEOUT);
    }

    /**
     * A cancelled Timer cannot take new tasks, so it is nulled here and a new one is built in
     * startTimer.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Releases the map, clears filters, stops friend polling and cancels the offline timer.
     */
    public void release() {
        map.release();
        mapFilterProxy.clerFilters();
        stopTimer();
        // Polling stops before shutdown, so a run in progress sees the flag cleared. It then does
        // not call schedule on a shut-down executor, which would throw RejectedExecutionException.
        stopGetFriendLocation();
        mFriendLocationExecutor.shutdown();
    }

    public void saveState() {
        map.saveState();
    }

    /**
     * Fires on every scroll-state change of a swipe (dragging, settling, idle). Filters are
     * re-synced several times per page change, using the map id MapDataProxy reports each time.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        initPopUpsFilters();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Closes the popups that belonged to the previous page's map.
        clean();
    }

    public void updateFilters() {
        mapFilterProxy.updateFilters();
    }
}
