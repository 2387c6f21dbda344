/*
 * Hosts a swipeable set of tab fragments whose class names arrive as a JSON list in the launching
 * intent, builds each one through a fixed name-to-class lookup, and hands them to a pager with a
 * sliding tab strip. The intent also supplies the toolbar title, an analytics tag timed between
 * onStart and onStop, and the tab to open. A challenge action without a Facebook user, a
 * notifications request or saved state can override that tab. Back-key and activity-result events
 * go to the fragment at the pager's current position. A YouTube tab reports player open and close,
 * so the activity locks paging, hides the action bar and forces landscape, then restores them.
 */
package com.ls.skiresort.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.flurry.android.FlurryAgent;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.TabsPagerAdapter;
import com.ls.skiresort.ui.fragments.CamerasFragment;
import com.ls.skiresort.ui.fragments.ChallengesFragment;
import com.ls.skiresort.ui.fragments.DealsFragment;
import com.ls.skiresort.ui.fragments.DealsWebFragment;
import com.ls.skiresort.ui.fragments.DirectoryFragment;
import com.ls.skiresort.ui.fragments.EventsFragment;
import com.ls.skiresort.ui.fragments.InstagramFragment;
import com.ls.skiresort.ui.fragments.LiftsFragment;
import com.ls.skiresort.ui.fragments.NotificationsFragment;
import com.ls.skiresort.ui.fragments.ParksFragment;
import com.ls.skiresort.ui.fragments.ParksMtHighFragment;
import com.ls.skiresort.ui.fragments.PhotosFragment;
import com.ls.skiresort.ui.fragments.ProfileFragment;
import com.ls.skiresort.ui.fragments.TabFragment;
import com.ls.skiresort.ui.fragments.TrailsFragment;
import com.ls.skiresort.ui.fragments.VideoFragment;
import com.ls.skiresort.ui.fragments.WallFragment;
import com.ls.skiresort.ui.fragments.WhosHereFragment;
import com.ls.skiresort.ui.fragments.YoutubeFragment;
import com.ls.skiresort.ui.utils.SlidingTabLayout;
import com.ls.skiresort.ui.view.TabsPager;
import com.ls.skiresort.ui.view.YoutubeWebView;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class TabsActivity extends ParentActivity implements ViewPager.OnPageChangeListener,
        YoutubeWebView.PlayerObserver {

    private SlidingTabLayout mPageIndicator;
    private TabsPager mPager;
    private TabsPagerAdapter mAdapter;
    /**
     * Becomes true on the first fragment attach and stays true, since nothing in this class resets
     * it.
     */
    private boolean mInitialized;
    /**
     * Set by generateFragmentList when at most one tab is built. The tab strip is then hidden in
     * initView, and onOpened and onClosed leave its visibility alone.
     */
    private boolean mOneItemMod; //indicator is in view when contains more that 1 item

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_media_new);

        // The check-in dialog is allowed unless the intent explicitly passes false for this extra.
        setCanShowCheckinDialog(getIntent().getBooleanExtra(Extras.TABS_SCREEN_SHOW_CHECKIN.value(), true));
        initToolbar();
        initView(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (!mInitialized) {
                    mInitialized = true;
        }
    }

    @Override
    public void onBackPressed() {
        // After the inherited back handling, MainActivity is started again through goBack.
        super.onBackPressed();
        goBack();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to MainActivity; every menu item,
        // handled or not, is reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            goBack();
        }
        return true;
    }

    /**
     * SINGLE_TOP makes an existing MainActivity at the top of its task receive the intent through
     * onNewIntent instead of a new instance being created.
     */
    private void goBack() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Colors the toolbar with the profile's accent color, shows the back arrow as up indicator,
     * and takes the title from the intent extra.
     */
    public void initToolbar() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        toolbar.setBackgroundColor(proxy.getAscentColor());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        Intent intent = getIntent();
        String title = intent.getStringExtra(Extras.TABS_SCREEN_HEADER.value());
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Starts a timed Flurry event named by the current intent's tag; onStop ends the event by
        // reading the same extra, from an intent that onNewIntent may have replaced.
        FlurryAgent.logEvent(intent.getStringExtra(Extras.TABS_SCREEN_FLURRY_TAG.value()), true);
    }

    @Override
    public void onStop() {
        super.onStop();
        Intent intent = getIntent();
        String tag = intent.getStringExtra(Extras.TABS_SCREEN_FLURRY_TAG.value());
        FlurryAgent.endTimedEvent(tag);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible tab index under the same key the launching intent uses, so initView
        // reads it back through its saved-state branch on recreation.
        super.onSaveInstanceState(outState);
        if (mPager != null) {
            outState.putInt(Extras.TABS_SCREEN_OPEN_POSITION.value(),
                    mPager.getCurrentItem());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the fragment the adapter returns for the current page index, so
        // only the visible tab sees it.
        if (mPager != null) {
            TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
            Fragment fragment = adapter.getItem(mPager.getCurrentItem());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // While WallFragment's static flag for a Twitter sign-in is set, a new intent replaces the
        // stored intent but does not move the pager.
        if (WallFragment.isStartedTwitterAuth) {
            //ignore
        } else {
            int tabOpenPosition = intent
                    .getIntExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), -1);
            // Without an explicit position the pager animates to the last tab; for example, with 5
            // tabs it selects index 4.
            if (tabOpenPosition != -1) {
                mPager.setCurrentItem(tabOpenPosition, true);
            } else {
                mPager.setCurrentItem(mAdapter.getCount() - 1, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes first to the visible tab, and the default key handling runs only if
        // that tab's onBackKeyPressed returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
            TabFragment item = (TabFragment) adapter.getItem(mPager.getCurrentItem());
            if (item.onBackKeyPressed()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageSelected(int thePos) {
        TabsPagerAdapter adapter = (TabsPagerAdapter) mPager.getAdapter();
        TabFragment item = (TabFragment) adapter.getItem(thePos);
        item.openTab();

            hideKeyboard();

    }

    private void hideKeyboard() {
        // Acts only when some view has focus, because its window token is needed to hide the
        // keyboard.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onOpened() {
        mPager.setPagingEnabled(false);
        getSupportActionBar().hide();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (!mOneItemMod) {
            mPageIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClosed() {
        mPager.setPagingEnabled(true);
        getSupportActionBar().show();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (!mOneItemMod) {
            mPageIndicator.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the pager from the intent's JSON tab list and chooses the opening tab. Each later
     * step overrides the earlier one: the intent position, then 0 for a challenge action without a
     * Facebook user, then the last tab for a notifications request, then any saved state.
     */
    private void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra(Extras.TABS_SCREEN_ITEMS.value());
        int position = intent.getIntExtra(Extras.TABS_SCREEN_OPEN_POSITION.value(), -1);

        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        if ((intent.getBooleanExtra(Extras.CHALLENGE_ACTION.value(), false))
                && (facebookProxy.isUserEmpty())) {
            position = 0;
        }

        List<String> items = ConvertUtils.fromJson(stringExtra);

        // The position is passed before the notifications override, so the first tab's refresh
        // flag depends only on the intent and challenge value.
        List<TabFragment> fragments = generateFragmentList(items, position);
        boolean isFocusNotifications = intent.getBooleanExtra(Extras.NOTIFICATION_FRAGMENT_OPEN.value(), false);
        if (isFocusNotifications) {
            position = fragments.size() - 1;
        }

        mPager = (TabsPager) findViewById(R.id.pagerFragmentsHolder);
        // Keeps up to two pages on each side of the current one alive, so nearby tabs keep their
        // fragments and state while swiping.
        mPager.setOffscreenPageLimit(2);

        mAdapter = new TabsPagerAdapter(getSupportFragmentManager(),
                this, fragments);
        mPager.setAdapter(mAdapter);
        mPageIndicator = (SlidingTabLayout) findViewById(R.id.indicatorFragmentsHolder);
        mPageIndicator.setDistributeEvenly(true);
        mPageIndicator.setCustomTabView(R.layout.custom_tab_view, R.id.tabText);

        int ascentColor = Model.INSTANCE.getProfileProxy().getAscentColor();
        mPageIndicator.setBackgroundColor(ascentColor);
        // The indicator underline is white for every tab, whatever its position.
        mPageIndicator.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(android.R.color.white);
            }
        });

        mPageIndicator.setViewPager(mPager);
        // Page changes reach onPageSelected through the tab strip's listener, not through a
        // listener set on the pager itself.
        mPageIndicator.setOnPageChangeListener(this);

        if (mOneItemMod) {
            mPageIndicator.setVisibility(View.GONE);
        }

        if (savedInstanceState != null) {
            // A saved position replaces every earlier choice; if the key is absent, the value
            // becomes -1.
            position = savedInstanceState.getInt(Extras.TABS_SCREEN_OPEN_POSITION.value(), -1);
        }

        // With -1 the pager stays on its first page, and only currentFragment is set to the first
        // tab.
        if (position != -1) {
            mPager.setCurrentItem(position);
        } else {
            currentFragment = (TabFragment) mAdapter.getItem(0);
        }

    }

    /**
     * Asks the tab strip to redraw its badges; public so code outside this class can trigger it.
     */
    public void resetTabBadges() {
        mPageIndicator.refreshBadges();
    }

    /**
     * Flags the first tab to refresh after initialization only when the requested tab is 0 or none
     * (-1). For example, a request for tab 2 flags nothing, while -1 flags tab 0. A list with zero
     * or one entry sets mOneItemMod.
     */
    private List<TabFragment> generateFragmentList(List<String> fragmentTags, int selectedTab) {
        List<TabFragment> result = new ArrayList<>();
        int count = 0;
        for (String tag : fragmentTags) {
            TabFragment tabFragment = getFragmentByTag(tag);
            if (count == 0 && selectedTab <= 0) {
                tabFragment.setRefreshAfterInitialization(true);
            }
            result.add(tabFragment);
            count++;
        }
        if (count <= 1) {
            mOneItemMod = true;
        }
        return result;
    }

    /**
     * Maps a fully qualified fragment class name to a fragment: most get a new instance, while the
     * challenges and wall tabs come from getInstance factories. An unknown name throws
     * IllegalArgumentException, which propagates out of initView and so out of onCreate. Only the
     * YouTube tab is registered with this activity as its player observer.
     */
    private TabFragment getFragmentByTag(String theTag) {
        TabFragment result;
        if ((CamerasFragment.class.getName()).equals(theTag)) {
            result = new CamerasFragment();
        } else if ((PhotosFragment.class.getName()).equals(theTag)) {
            result = new PhotosFragment();
        } else if ((YoutubeFragment.class.getName()).equals(theTag)) {
            YoutubeFragment youtubeFragment = new YoutubeFragment();
            youtubeFragment.setPlayerObserver(this);
            result = youtubeFragment;
        } else if ((VideoFragment.class.getName()).equals(theTag)) {
            result = new VideoFragment();
        } else if ((InstagramFragment.class.getName()).equals(theTag)) {
            result = new InstagramFragment();
        } else if ((DirectoryFragment.class.getName()).equals(theTag)) {
            result = new DirectoryFragment();
        } else if ((DealsFragment.class.getName()).equals(theTag)) {
            result = new DealsFragment();
        } else if ((EventsFragment.class.getName()).equals(theTag)) {
            result = new EventsFragment();
        } else if ((WallFragment.class.getName()).equals(theTag)) {
            result = createWallFragment();
        } else if ((ProfileFragment.class.getName()).equals(theTag)) {
            result = new ProfileFragment();
        } else if ((ChallengesFragment.class.getName()).equals(theTag)) {
            result = ChallengesFragment.getInstance();
        } else if ((WhosHereFragment.class.getName()).equals(theTag)) {
            result = new WhosHereFragment();
        } else if ((NotificationsFragment.class.getName()).equals(theTag)) {
            result = new NotificationsFragment();
        } else if ((DealsWebFragment.class.getName()).equals(theTag)) {
            result = new DealsWebFragment();
        } else if ((LiftsFragment.class.getName()).equals(theTag)) {
            result = new LiftsFragment();
        } else if ((TrailsFragment.class.getName()).equals(theTag)) {
            result = new TrailsFragment();
        } else if ((ParksFragment.class.getName()).equals(theTag)) {
            result = new ParksFragment();
        } else if ((ParksMtHighFragment.class.getName()).equals(theTag)) {
            result = new ParksMtHighFragment();
        } else {
            throw new IllegalArgumentException("The [" + theTag + "] TabFragment doesn't exist.");
        }
        return result;
    }

    /**
     * Protected, so a subclass can override how the wall tab is built, including the auth callback
     * string it passes in.
     */
    protected WallFragment createWallFragment() {
        return WallFragment.getInstance("oauth://com.Resort.TabsActivity.Twitter_Auth");
    }
}
