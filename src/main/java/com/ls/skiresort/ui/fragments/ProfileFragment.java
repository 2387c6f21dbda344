/*
 * Shows the signed-in user's ski profile. A header view holds the avatar, name, check-in count, a
 * sport type pager and the season totals, and it is attached as the header of a friends list that
 * is sorted by check-ins. onTabOpen checks network and login, then starts a refresh. The
 * onRefreshSuccess hook runs facebookDataTask, which registers the user, may check in silently and
 * syncs pending data in the background, then repaints through fillProfileView on the UI thread. A
 * check-in tap disables the button, checks GPS and resort presence in requestPermissionToCheckIn,
 * and lets checkIn run the facade and restore the button. While a recording runs, mIsBindingMode
 * makes onResume bind to the location service so live values are added to the season totals, and
 * onPause unbinds.
 */
package com.ls.skiresort.ui.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.ls.checkin.AppPref;
import com.ls.checkin.CheckInFacade;
import com.ls.checkin.GetFacebookDataTask;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.App;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.events.EventsProxy;
import com.ls.skiresort.domain.location.LocationBinder;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.location.LocationObserver;
import com.ls.skiresort.domain.location.LocationService;
import com.ls.skiresort.domain.location.StatsSender;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.Profile;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.track.SeasonTotals;
import com.ls.skiresort.domain.track.TrackProxy;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.ui.BrowserActivity;
import com.ls.skiresort.ui.FeedbackTabsActivity;
import com.ls.skiresort.ui.adapters.FriendListAdapter;
import com.ls.skiresort.ui.adapters.TypeAdapter;
import com.ls.skiresort.ui.view.CustomProgressBar;
import com.ls.skiresort.utils.Units;
import com.ls.social.facebook.FacebookHelper;
import com.ls.social.facebook.FacebookProxy;
import com.ls.social.facebook.FacebookSessionHelper;
import com.ls.social.facebook.FacebookUtils;
import com.ls.speedometer.SpeedometerInfo;
import com.ls.speedometer.SpeedometerProxy;
import com.ls.utils.BitmapUtils;
import com.ls.utils.NetworkHelper;
import com.ls.utils.PopUpHelper;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment is itself the listener for clicks, pager changes, the location service connection,
 * location updates and pager item taps, so all these callbacks read and write the same fields
 * below.
 */
public class ProfileFragment extends TabFragment implements View.OnClickListener,
                                                            ViewPager.OnPageChangeListener,
                                                            ServiceConnection,
                                                            LocationObserver,
                                                            TypeAdapter.OnPagerItemClicked {

    public static final String TAG = "com.ls.skiresort.ui.fragments.ProfileFragment";
    /**
     * The key this fragment registers under with the LocationBinder; removeLocationObserver
     * removes by the same key, so the two must stay equal.
     */
    public static final String LOCATION_OBSERVER_KEY = "ProfileFragment.LOCATION_OBSERVER_KEY";
    /**
     * Pattern for the distance total with one decimal place, e.g. 12.36 shows as "12.4" and 0.07
     * as "0.1".
     */
    private static final String DECIMAL_FORMAT_FOR_TOTALS = "0.0";
    private static final String DECIMAL_FORMAT_FOR_MPH = "#.##";

    /**
     * Both proxies come from the Model singleton in the constructor and are used for the
     * fragment's whole life.
     */
    private ProfileProxy profileProxy;
    private SpeedometerProxy mSpeedometerProxy;

    private ProgressBar checkInProgress;
    private TextView txtCheckin;

    private TypeAdapter mTypeAdapter;

    private ViewPager mTypeViewer;
    private ImageView mBtnLeft;
    private ImageView mBtnRight;

    /**
     * Created in onCreate, given every activity result in onActivityResult, and passed to the
     * login call in showFacebookLoginDialog.
     */
    private CallbackManager callbackManager;

    /**
     * Set in onServiceConnected; it stays null until the first connection, which is why
     * removeLocationObserver checks it.
     */
    private LocationBinder mLocationBinder;
    /**
     * Set by initUserStat when a recording is running; onResume and onPause use it to decide
     * whether to bind to or unbind from the location service.
     */
    private boolean mIsBindingMode = false;

    /**
     * Inflated once in initView. Every findViewById for the profile widgets searches this view,
     * and it is later added as the friends list header.
     */
    private View profileViewHeader;
    private CustomProgressBar customProgressBar;

    /**
     * Set at the end of the background sync; until then onPageSelected does not send sport type
     * changes to profileProxy.
     */
    private boolean isUserLoaded = false;

    /**
     * Android recreates fragments through this no-argument constructor, so the proxies are fetched
     * here rather than passed in.
     */
    public ProfileFragment() {
        profileProxy = Model.INSTANCE.getProfileProxy();
        mSpeedometerProxy = Model.INSTANCE.getSpeedometerProxy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PROFILE);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_profile, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView needs getActivity() and, through fillKingOfTheHillView, getView(), so it runs
        // here and not in onCreate.
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager before the request codes below are
        // checked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Code 64206 is handled as a Facebook authorization result, and code 5555 decides whether
        // a pending check-in continues.
        if (requestCode == 64206) {
            onFacebookAuthorize(resultCode);
        } else if (requestCode == 5555) {
            // On success the check-in goes ahead; otherwise the button that onClick disabled
            // becomes clickable again so the user can retry.
            if (resultCode == Activity.RESULT_OK) {
                checkIn();
            } else {
                profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
            }
        }
    }

    /**
     * Authorization succeeds only with RESULT_OK and a current, unexpired access token. It then
     * clears stale event notifications, the notification timestamp and a pending unsubscribe
     * before refreshing. Any other outcome shows a toast and closes the host activity.
     */
    private void onFacebookAuthorize(int resultCode) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (resultCode == Activity.RESULT_OK &&
                accessToken != null && !accessToken.isExpired()) {
            EventsProxy eventsProxy = Model.INSTANCE.getEventsProxy();
            eventsProxy.clearNotBeaconNotifications();
            profileProxy.clearNotificationsLastModified();
            AppPref.clearPendingUnsubscribe(getActivity());
            updateFacebookData();
        } else {
            PopUpHelper.showToast(getActivity(), R.string.Login_failed);
            // getActivity() returns null once the fragment is detached, so finish is guarded.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds only when initUserStat set binding mode and the recording is still running. If
        // the recording has stopped, the flag is cleared so onPause does not try to unbind.
        if (mIsBindingMode && mSpeedometerProxy.isRecording()) {
            LocationManager.INSTANCE.openServiceConnection(this);
        } else {
            mIsBindingMode = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // The observer is removed before the connection closes, so the binder no longer calls back
        // into this fragment after the pause.
        if (mIsBindingMode){
            removeLocationObserver();
            LocationManager.INSTANCE.closeServiceConnection(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location thelocation, SpeedometerInfo theSpeedometerInfo) {
        // Each location update repaints the totals with the live track values added on top of the
        // stored season data.
        updateSpeedometerData(theSpeedometerInfo);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast, the fragment registers as an observer, and the service's current
        // track info is painted at once instead of waiting for the next location change.
        mLocationBinder = (LocationBinder) service;
        mLocationBinder.addLocationObserver(LOCATION_OBSERVER_KEY, this);

        LocationService locationService = mLocationBinder.getLocationService();
        SpeedometerInfo theSpeedometerInfo = locationService.getTrackInfo();

        updateSpeedometerData(theSpeedometerInfo);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mTypeAdapter.getCount();

        // enable only the arrows that can still move the pager
        if (position == 0) {
            mBtnLeft.setEnabled(false);
            mBtnRight.setEnabled(true);
        } else if (position == count - 1) {
            mBtnLeft.setEnabled(true);
            mBtnRight.setEnabled(false);
        } else {
            mBtnLeft.setEnabled(true);
            mBtnRight.setEnabled(true);
        }
    }

    @Override
    public void onPageSelected(int thePossition) {

        // The page index is used as the sport type id; fillProfileView maps back the other way
        // with getSportTypeId. The change is saved for the Facebook user only when one exists and
        // the sync has finished, but the local ACTION_UPDATE_SPORT_TYPE broadcast is sent on every
        // selection.
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();

        if (!facebookProxy.isUserEmpty() && isUserLoaded) {
            long facebookId = facebookProxy.getFacebookUser().getId();
            profileProxy.changeSportType(facebookId, thePossition);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        Intent intent = new Intent(Extras.ACTION_UPDATE_SPORT_TYPE.value());

        localBroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onPagerItemClicked(final int position) {
        // A tap on a pager item moves to the next type and wraps around: with three types, tapping
        // item 2 goes to 0 and tapping item 0 goes to 1.
        int count = mTypeAdapter.getCount();

        if (position == count - 1) {
            mTypeViewer.setCurrentItem(0);
        } else {
            mTypeViewer.setCurrentItem(position + 1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View theView) {
        // The check-in button is made unclickable at once so repeated taps cannot start a second
        // check-in. The failure branches in requestPermissionToCheckIn and onActivityResult make
        // it clickable again.
        int id = theView.getId();

        if (id == R.id.btnCheckIn) {
            profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(false);
            requestPermissionToCheckIn();
        } else if (id == R.id.btnExpressPath) {
            startBrowserActivity();
        }
    }

    void initView(){
        // Inflated with no parent because fillKingOfTheHillView attaches it to the ListView as a
        // header; the custom progress bar wraps views inside it.
        profileViewHeader = getActivity().getLayoutInflater().inflate(R.layout.incl_profile, null);
        customProgressBar = new CustomProgressBar(profileViewHeader);

        // initProfileView must come first, because fillProfileView uses mTypeViewer, which is
        // created there.
        initProfileView();
        fillProfileView();
    }

    @Override
    public void onTabOpen() {
        // The checks run in order: offline shows a message, no Facebook user opens the login
        // dialog, and otherwise a refresh starts only when the session is open or the pull
        // settings ask for it.
        if (needToRefresh()) {
            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();

            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else if (facebookProxy.isUserEmpty()) {
                showFacebookLoginDialog();
            } else if (FacebookUtils.isSessionOpen() || PullSettings.needRefreshProfileScreen()) {
                showSwipeProgress();
                onRefresh();
            }
        }

    }

    @Override
    void onRefreshSuccess() {
        // The background sync runs when either the session is open or a Facebook user is stored;
        // only when neither holds is the login dialog shown.
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if ( FacebookUtils.isSessionOpen() || ! facebookProxy.isUserEmpty() ) {
            facebookDataTask();
        } else {
            showFacebookLoginDialog();
        }
    }

    private void initProfileView() {

        // The four stat values share the profile's accent color.
        int ascentColor = profileProxy.getAscentColor();

        TextView txtDistance = (TextView) profileViewHeader.findViewById(R.id.txtDistance);
        txtDistance.setTextColor(ascentColor);

        TextView txtSpeed = (TextView) profileViewHeader.findViewById(R.id.txtSpeed);
        txtSpeed.setTextColor(ascentColor);

        TextView txtCalories = (TextView) profileViewHeader.findViewById(R.id.txtCalories);
        txtCalories.setTextColor(ascentColor);

        TextView txtVertical = (TextView) profileViewHeader.findViewById(R.id.txtVertical);
        txtVertical.setTextColor(ascentColor);

        View btnCheckIn = profileViewHeader.findViewById(R.id.btnCheckIn);

        // A user who already checked in today gets no button. Otherwise it is styled and wired,
        // but stays unclickable while no Facebook user exists.
        if (AppPref.isCheckedInToday(App.getContext())) {
            btnCheckIn.setVisibility(View.GONE);
        } else {
            Drawable btnCheckinDrawable = profileProxy.getBtnCheckinDrawable();
            btnCheckIn.setBackgroundDrawable(btnCheckinDrawable);
            btnCheckIn.setOnClickListener(this);

            if (Model.INSTANCE.getFacebookProxy().getFacebookUser() == null) {
                btnCheckIn.setClickable(false);
            }
        }

        checkInProgress = (ProgressBar) profileViewHeader.findViewById(R.id.pbLoading);
        // SRC_IN tints the indeterminate spinner solid white.
        checkInProgress.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        txtCheckin = (TextView) profileViewHeader.findViewById(R.id.txtCheckin);

        TextView btnExpressPath = (TextView) profileViewHeader.findViewById(R.id.btnExpressPath);

        Features features = profileProxy.getFeatures();
        Features.ExpressPath expressPath = features.getExpressPath();

        // The Express Path button appears only when that feature is enabled in the profile
        // features.
        if (!expressPath.isEnabled()) {
            btnExpressPath.setVisibility(View.GONE);
        } else {
            btnExpressPath.setOnClickListener(this);
        }

        mTypeViewer = (ViewPager)profileViewHeader.findViewById(R.id.typeViewer);
        // The adapter pages through SportType.getTypeList() and calls back into this fragment when
        // an item is tapped.
        mTypeAdapter = new TypeAdapter(SportType.getTypeList(), this);
        mTypeViewer.setOnPageChangeListener(this);
        mTypeViewer.setAdapter(mTypeAdapter);

        mBtnLeft = (ImageView)profileViewHeader.findViewById(R.id.btnLeft);
        // Both arrows share one listener, which tells them apart by view id.
        mBtnLeft.setOnClickListener(mTypeChangeListener);
        mBtnRight = (ImageView)profileViewHeader.findViewById(R.id.btnRight);
        mBtnRight.setOnClickListener(mTypeChangeListener);

        ImageView imgAvatarPlaceholder = (ImageView)profileViewHeader.findViewById(R.id.imgAvatarPlaceholder);
        Bitmap placeholder = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.img_bg);
        // The placeholder is first cut by getBitmapRect and then rounded with radius 50 before it
        // is shown behind the avatar.
        placeholder = BitmapUtils.getRoundedCornerBitmap(BitmapUtils.getBitmapRect(placeholder), 50);
        imgAvatarPlaceholder.setImageBitmap(placeholder);
    }

    private void fillProfileView() {

        // Without profile data the header is left as initProfileView set it up. The method is
        // called again after the sync and after each check-in, so every step overwrites earlier
        // values.
        ProfileDataVO profileDataVO = CheckInFacade.INSTANCE.getProfileData();

        if (profileDataVO != null) {
            PeopleVO peopleVO = profileDataVO.getCurrentUser();

            String pictureUrl;

            // When the avatar URL is empty, the photo URL built by createPhotoUrl is loaded
            // instead.
            if (TextUtils.isEmpty(peopleVO.getAvatarUrl())) {
                pictureUrl = peopleVO.createPhotoUrl();
            } else {
                pictureUrl = peopleVO.getAvatarUrl();
            }

            VolleyCircleImageView imgAvatar = (VolleyCircleImageView) profileViewHeader.findViewById(R.id.imgAvatar);

            VolleyLoader.load(imgAvatar, pictureUrl, false);

            String name = peopleVO.getFullUserName();

            TextView txtName = (TextView) profileViewHeader.findViewById(R.id.txtName);
            txtName.setText(name);

            FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();

            if (!facebookProxy.isUserEmpty()) {
                long facebookId = Model.INSTANCE.getFacebookProxy().getFacebookUser().getId();
                int id = profileProxy.getUser(facebookId).getSportTypeId();
                // Restores the saved sport type page. If the page changes, onPageSelected fires,
                // and before isUserLoaded is set that only sends the broadcast.
                mTypeViewer.setCurrentItem(id);
            }

            fillKingOfTheHillView(profileDataVO);

            int checkins = peopleVO.getCheckins();
            // The check-in count also acts as a flag: initUserStat skips the stats when it is -1.
            initUserStat(checkins);
        }
    }

    private void fillKingOfTheHillView(ProfileDataVO profileDataVO) {

        List<PeopleVO> headerAndFriends = new ArrayList<PeopleVO>();

        // The ranking is built only after a check-in today; otherwise the list stays empty and the
        // bar maximum stays 0.
        if (AppPref.isCheckedInToday(App.getContext())) {

            headerAndFriends.addAll(profileDataVO.getResortFriendList());
            headerAndFriends.add(profileDataVO.getCurrentUser());

            // The first entry after sorting sets the bar maximum. For example, if the comparator
            // puts a friend with 7 check-ins first and the user has 5, setProgress gets (7, 5).
            Collections.sort(headerAndFriends, PeopleVO.getSortByDaysComparator());
        }

        int maxDaysOnResort = 0;
        if (headerAndFriends.size() > 0) {
            maxDaysOnResort = headerAndFriends.get(0).getCheckins();
        }

        int profileProgressValue = profileDataVO.getCurrentUser().getCheckins();
        customProgressBar.setProgress(maxDaysOnResort, profileProgressValue);

        fillKingOfTheHillView(headerAndFriends);
    }

    /**
     * On the first call the adapter, header and footer are created; later calls reuse the wrapped
     * adapter and only swap its list.
     */
    private void fillKingOfTheHillView(List<PeopleVO> people) {

        ListView listViewFriends = (ListView) getView().findViewById(R.id.pullRefreshListFriends);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter)listViewFriends.getAdapter();

        if (adapter == null){
            FriendListAdapter mAdapter = new FriendListAdapter(getView().getContext(), people);

            // Header and footer are added only while the list has at most one header, so setting
            // up again does not stack copies. They are added before setAdapter, which makes
            // ListView wrap the adapter in the HeaderViewListAdapter that the else branch casts.
            if (listViewFriends.getHeaderViewsCount() <= 1) {
                listViewFriends.addHeaderView(profileViewHeader);

                View footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_king_of_the_hill_desc, null);

                listViewFriends.addFooterView(footerView);
            }

            listViewFriends.setAdapter(mAdapter);
        } else {
            FriendListAdapter mAdapter = (FriendListAdapter) adapter.getWrappedAdapter();
            mAdapter.setList(people);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initUserStat(int chekins) {

        // A count of -1 leaves the check-in count, the binding flag and the totals untouched.
        if (chekins != -1) {
            TextView txtCheckIns = (TextView) profileViewHeader.findViewById(R.id.txtCheckIns);
            txtCheckIns.setBackgroundDrawable(profileProxy.getSmallRoundDrawable());
            txtCheckIns.setText(String.valueOf(chekins) + " CHECKINS");

            if (mSpeedometerProxy.isRecording()) {
                // Binding mode only takes effect in the next onResume, which opens the service
                // connection.
                mIsBindingMode = true;
            }

            // A new SpeedometerInfo is passed, so live track values appear only after the service
            // connects and delivers its track info.
            updateSpeedometerData(new SpeedometerInfo());
        }
    }

    /**
     * The season totals are rebuilt from the stored tracks on every call, including every location
     * update, and the live values are added on top. The season speed is shown alone, without any
     * live speed.
     */
    private void updateSpeedometerData(SpeedometerInfo theSpeedometerInfo) {
        DecimalFormat decimalFormat = new DecimalFormat(DECIMAL_FORMAT_FOR_TOTALS);

        // get tracks per current season
        TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
        SeasonTotals seasonTotals = new SeasonTotals(trackProxy.getCurrentSeasonTracks());

        float seasonSpeed = seasonTotals.getSeasonSpeed();
        float seasonDistance = seasonTotals.getSeasonDistance();
        int seasonRuns = seasonTotals.getSeasonRuns();
        double seasonVertical = seasonTotals.getSeasonVertical();
        double seasonCalories = seasonTotals.getSeasonCalories();

        // add data from current speedometer info (if any)
        seasonDistance += theSpeedometerInfo.getDistance();
        seasonRuns += theSpeedometerInfo.getRuns();
        seasonVertical += theSpeedometerInfo.getVert();
        seasonCalories += theSpeedometerInfo.getCalories();

        TextView txtRuns = (TextView) profileViewHeader.findViewById(R.id.txtRuns);
        txtRuns.setBackgroundDrawable(profileProxy.getSmallRoundDrawable());
        txtRuns.setText(String.valueOf(seasonRuns) + " RUNS");

        Profile.UnitsType unitsType = profileProxy.getProfile().getUnitsType();

        TextView txtDistance = (TextView) profileViewHeader.findViewById(R.id.txtDistance);
        // Distance is converted for the chosen units and given one decimal, e.g. 12.36 becomes
        // "12.4" followed by the unit suffix.
        String distance = decimalFormat.format(Units.convertDistanceKilometersMiles(seasonDistance, unitsType));
        txtDistance.setText(distance + " " + Units.getKilometerMileDistanceValueSufix(unitsType));

        TextView txtVertical = (TextView) profileViewHeader.findViewById(R.id.txtVertical);
        // Vertical and speed are converted and then rounded to whole numbers, e.g. 1523.6 becomes
        // "1524".
        String vertical = String.valueOf(Math.round(Units.convertDistanceMetersFeet(seasonVertical, unitsType)));
        txtVertical.setText(vertical + " " + Units.getMeterFeetDistanceValueSuffix(unitsType, true));

        TextView txtSpeed = (TextView) profileViewHeader.findViewById(R.id.txtSpeed);
        String speed = String.valueOf(Math.round(Units.convertSpeedKilometersMilesFromMeters(seasonSpeed, unitsType)));
        txtSpeed.setText(speed + " " + Units.getSpeedValueSuffix(unitsType));

        TextView txtCalories = (TextView) profileViewHeader.findViewById(R.id.txtCalories);
        // Calories have no suffix and are rounded to a whole number, e.g. 1234.6 shows as "1235".
        txtCalories.setText(Long.toString(Math.round(seasonCalories)));
    }

    private void facebookDataTask() {

        // doInBackground runs off the main thread and onPostExecute on it; the anonymous task
        // reads and writes this fragment's fields.
        GetFacebookDataTask facebookIdsTask = new GetFacebookDataTask() {

            @Override
            public Void doInBackground(Void... params) {
                super.doInBackground(params);

                // The fragment may have detached while the task waited, and every sync step needs
                // an activity context.
                FragmentActivity activity = getActivity();

                if(activity != null) {

                    FacebookHelper.requestFriendsPermission(activity);

                    Context context = activity.getBaseContext();

                    // Registration runs only until the preference records the user as registered.
                    if (!AppPref.isUserRegistered(context)) {
                        CheckInFacade.INSTANCE.registerUser(context);
                    }

                    boolean isUserAtResort = CheckInFacade.INSTANCE.isUserAtResort(LocationManager.INSTANCE.getLocation(), activity);

                    // The silent check-in runs only when the user is at the resort and has neither
                    // a real nor a fake check-in today.
                    if ( !AppPref.isCheckedInToday(context) && !AppPref.isFakeCheckedInToday(context) && isUserAtResort) {
                        CheckInFacade.INSTANCE.hiddenCheckIn(context);
                    }

                    TTApi.handleOldRuns();

                    FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
                    // Pending runs, challenges and sport type are uploaded only when a Facebook
                    // user is known, because each call needs the user id.
                    if (!facebookProxy.isUserEmpty()) {

                        long facebookId = facebookProxy.getFacebookUser().getId();

                        TTApi.checkPendingRuns(facebookId);
                        TTApi.checkPendingChallenges(facebookId);
                        TTApi.checkPendingSportType(facebookId);
                    }

                    TTApi.checkPendingOutsideLocations();
                    TTApi.loadAndSaveRuns(0);
                    TTApi.loadAndSaveCompletedChallenges();
                    TTApi.loadAndSavePowder();
                    TTApi.loadAndSaveTrackSettings();

                    TrackProxy trackProxy = Model.INSTANCE.getTrackProxy();
                    trackProxy.updateTracksFacebookId();

                    profileProxy.syncSportType();

                    // From now on onPageSelected saves sport type changes.
                    isUserLoaded = true;
                }

                return null;
            }

            @Override
            protected void onPostExecute(final Void theResult) {
                FeedbackTabsActivity activity = (FeedbackTabsActivity)getActivity();
                // The host is cast to FeedbackTabsActivity, so the task must run inside that
                // activity; it returns early if the fragment has detached.
                if(activity == null) return;

                checkStats();

                fillProfileView();

                activity.showMenu();

                // A check-in the user asked for earlier resumes if none happened today; otherwise
                // the refresh spinner stops and the button can be tapped again.
                if (AppPref.wasCheckinClicked() && !AppPref.isCheckedInToday(activity)) {
                    requestPermissionToCheckIn();
                } else {
                    hideSwipeProgress();
                    profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
                }
            }
        };
        facebookIdsTask.execute();
    }

    private void checkStats() {
        // Posting to a Handler on the calling thread lets the stats send run after onPostExecute
        // has finished.
        new Handler().post(new Runnable() {
            public void run() {
                new StatsSender().sendStatsIfCompleted(true);
            }
        });
    }

    /**
     * GPS is checked first, then presence at the resort, and each failure makes the button
     * clickable again. Check-in starts at once only when FacebookHelper reports the permission is
     * granted. The swipe progress is hidden on every path.
     */
    private void requestPermissionToCheckIn(){
        FragmentActivity activity = getActivity();
        boolean isGPSOn = LocationManager.INSTANCE.isGpsOn();
        boolean isUserAtResort = CheckInFacade.INSTANCE.isUserAtResort(LocationManager.INSTANCE.getLocation(), activity);

        if (!isGPSOn) {
            LocationManager.INSTANCE.showGpsUnavailableDialog(activity, R.string.enable_location_services_to_checkin);
            profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
        } else if (!isUserAtResort) {
            PopUpHelper.showToast(App.getContext(), getString(R.string.msg_you_must_be_at_the_resort));
            profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(true);
        } else {
            if (FacebookHelper.requestPermissionToCheckIn(getActivity())) {
                checkIn();
            }
        }

        hideSwipeProgress();
    }

    private void checkIn() {
        // The activity is captured before the background work; the UI runnable calls getActivity()
        // again so it touches no views if the fragment has detached by then.
        final FragmentActivity activity = getActivity();
        showCheckinProgress();

        profileViewHeader.findViewById(R.id.btnCheckIn).setClickable(false);

        // The facade check-in is handed to FacebookSessionHelper; the header update is posted back
        // to the UI thread afterwards.
        FacebookSessionHelper.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                CheckInFacade.INSTANCE.checkIn(activity);

                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null){
								fillProfileView();
								hideCheckinProgress();
								View btnCheckIn = profileViewHeader.findViewById(R.id.btnCheckIn);
								btnCheckIn.setClickable(true);
								// The button is hidden once the preference records today's
								// check-in; after a failed attempt it stays visible and clickable.
								if(AppPref.isCheckedInToday(App.getContext())) {
									btnCheckIn.setVisibility(View.GONE);
								}
							}
						}
					});
                }
            }
        });
    }

    private void showCheckinProgress() {
        // The label and the spinner are changed together; hideCheckinProgress restores both.
        txtCheckin.setText(getString(R.string.checking_in));
        checkInProgress.setVisibility(View.VISIBLE);
    }

    private void hideCheckinProgress() {
        txtCheckin.setText(getString(R.string.check_in_with_facebook));
        checkInProgress.setVisibility(View.GONE);
    }

    private void showFacebookLoginDialog() {
        // mStatusCallback only logs. The follow-up work is done by onFacebookAuthorize, which is
        // called from onActivityResult.
        Model.INSTANCE.getFacebookProxy().login(getActivity(), callbackManager, mStatusCallback);
    }

    private void startBrowserActivity() {
        String expressPathUrl = "http://skiresort.example/expresspass/m/form.php";

        // Opens the fixed Express Path form in BrowserActivity, which receives the address under
        // the key "extra.url".
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra("extra.url", expressPathUrl);
        startActivity(intent);
    }

    /**
     * Public, so the host can detach the observer; it does nothing before the first service
     * connection.
     */
    public void removeLocationObserver() {
        if (mLocationBinder != null) {
            mLocationBinder.removeLocationObserver(LOCATION_OBSERVER_KEY);
        }
    }

    /**
     * Runs the same refresh path as onTabOpen: it shows the swipe progress and then calls
     * onRefresh.
     */
    private void updateFacebookData() {
        showSwipeProgress();
        onRefresh();
    }

    private View.OnClickListener mTypeChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            final int id = view.getId();
            final int currentItem = mTypeViewer.getCurrentItem();
            final int count = mTypeAdapter.getCount();

            // The left arrow does nothing on the first page; otherwise it moves back one page,
            // e.g. from 2 to 1.
            if (id == R.id.btnLeft){
                if (currentItem > 0) {
                    mTypeViewer.setCurrentItem(currentItem - 1);
                }
            } else if (id == R.id.btnRight){
                if (currentItem < count) {
                    mTypeViewer.setCurrentItem(currentItem + 1);
                }
            }
        }
    };

    /**
     * Every outcome of the login call is only logged here.
     */
    private FacebookCallback<LoginResult> mStatusCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.d("onSuccess", loginResult + "");
        }

        @Override
        public void onCancel() {
            Log.d("onCancel", "");
        }

        @Override
        public void onError(FacebookException e) {
            Log.d("onError", e.toString());
        }
    };
}
