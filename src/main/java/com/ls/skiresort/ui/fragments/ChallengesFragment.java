/*
 * Shows the user's challenges in an expandable list grouped as uncompleted, upcoming and
 * completed, topped by a header with the user's avatar, name and sport type. onActivityCreated
 * builds the list and header once through initView. Each later refresh runs a GetChallengeTask,
 * and when it completes updateView reloads the adapter from ChallengesProxy and refills the
 * header. A local broadcast refreshes just the sport-type line, and a Wi-Fi connect broadcast,
 * listened for between onStart and onStop, reloads the list. Tapping share on a challenge stores
 * it in mShareChallenge and opens a social chooser, whose callback builds an image file and hands
 * it to ShareActivity or Instagram.
 */
package com.ls.skiresort.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ls.checkin.CheckInFacade;
import com.ls.requests.challenge.ChallengeVO;
import com.ls.requests.challenge.ChallengesProxy;
import com.ls.requests.challenge.GetChallengeTask;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.requests.vo.SportType;
import com.ls.skiresort.Extras;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.ShareActivity;
import com.ls.skiresort.ui.adapters.ChallengesExpandAdapter;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.ui.adapters.items.ChallengesTitleItem;
import com.ls.skiresort.ui.dialogs.DefaultSocialDialog;
import com.ls.skiresort.ui.dialogs.InstagramSocialDialog;
import com.ls.skiresort.ui.dialogs.SocialDialog;
import com.ls.skiresort.ui.utils.SwipeOnScrollListener;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.IntentUtils;
import com.ls.utils.NetworkHelper;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChallengesFragment extends TabFragment {

    public static final String TAG = ChallengesFragment.class.getCanonicalName();

    public static ChallengesFragment getInstance() {
        return new ChallengesFragment();
    }

    /**
     * Read once when the fragment is constructed, from the Model singleton; fillSportType uses it
     * to look up the user's sport type.
     */
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * Wrapper added to the list as a header; the real header view is put into it or taken out of
     * it, so the header can appear or vanish without changing the list's own header views.
     */
    private FrameLayout challengesHeaderHolder;
    private View challengesViewHeader;

    /**
     * Non-null while the chooser dialog is on screen; showChooseSocialDialog uses this to refuse a
     * second dialog, and hideDialog resets it.
     */
    private SocialDialog mSocialDialog = null;

    /**
     * Challenge whose share button was last tapped; it must be set before the chooser's callback
     * reads its name.
     */
    private ChallengeVO mShareChallenge;

    /**
     * Most recent loader started by onRefreshSuccess, kept so cancelDataLoading can stop it before
     * sharing starts.
     */
    private GetChallengeTask mDataLoader;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the LocalBroadcastManager registration made in initTypeReceiver during
        // onActivityCreated.
        removeTypeReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() != null) {
            // Registered here and unregistered in onStop, so Wi-Fi updates reach the fragment only
            // while it is started.
            IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            getActivity().registerReceiver(mWifiReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(mWifiReceiver);
        }
    }

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.CHALLENGES);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_challenges, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        challengesHeaderHolder = new FrameLayout(getActivity());
        challengesViewHeader = inflater.inflate(R.layout.incl_chall_header, null);
        // Inherited helper, given the same list view that initChallengesView looks up by id.
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges));
        // The header view must already be inflated here, because initChallengesView fills it
        // first.
        initChallengesView();
        initTypeReceiver();

    }

    @Override
    public void onTabOpen() {
        // Loads only when both the inherited needToRefresh check and the stored challenges flag
        // ask for it; when offline, only a message is shown and no spinner is started.
        if (needToRefresh() && PullSettings.needRefreshChallengesScreen()) {
            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    void onRefreshSuccess() {
        // A manual pull-to-refresh leaves the stored flag unchanged; any other refresh sets it to
        // true.
        if (!isManualRefresh()) {
            PullSettings.setChallengesScreen(true);
        }
        // A new task is made on each refresh because an AsyncTask can be executed only once.
        mDataLoader = new GetChallengeTask() {
            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The task may finish after the fragment has left its activity, so views are
                // touched only while getActivity() is non-null.
                if (getActivity() != null) {
                    hideSwipeProgress();
                    updateView();
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
                if (getActivity() != null) {
                    hideSwipeProgress();
                }
            }
        };
        mDataLoader.execute();
    }

    private void initChallengesView() {
        fillChallengeHeader();
        final ExpandableListView challengesListView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges);
        challengesListView.setOnScrollListener(new SwipeOnScrollListener(getSwipeRefresher().getRefreshLayout()));

        final ChallengesExpandAdapter adapter = new ChallengesExpandAdapter(getView().getContext(), getChallenges());
        // Each view passed to this listener carries its group position as an Integer tag; clicking
        // it collapses that group, the only way to close one, since onGroupClick below swallows
        // taps on expanded groups.
        adapter.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int groupPosition = (Integer) v.getTag();
                challengesListView.collapseGroup(groupPosition);
            }
        });

        // Share buttons carry their ChallengeVO as the view tag.
        adapter.setOnShareOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeVO challengeVO = (ChallengeVO) v.getTag();
                mShareChallenge = challengeVO;
                showChooseSocialDialog();
            }
        });

        // The holder is added only while the list has at most one header view, so repeated setup
        // does not stack copies. It comes before setAdapter because older ListView versions reject
        // headers added after an adapter is set.
        if (challengesListView.getHeaderViewsCount() <= 1) {
            challengesListView.addHeaderView(challengesHeaderHolder);
        }
        challengesListView.setAdapter(adapter);

        challengesListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // When the last group opens, its first child is selected so it scrolls into view;
                // for example, with 3 groups, expanding group 2 selects child 0 of group 2.
                if (groupPosition == adapter.getGroupCount() - 1) {
                    challengesListView.setSelectedChild(groupPosition, 0, false);
                }
            }
        });

        challengesListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click. A tap on an expanded group's header therefore
                // does nothing, while a tap on a collapsed one expands it as usual.
                return parent.isGroupExpanded(groupPosition);
            }
        });
    }

    void updateView() {
        updateChallengesList();
        fillChallengeHeader();
    }

    private void updateChallengesList() {
        final ExpandableListView challengesListView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListChallenges);
        // The adapter is null before initChallengesView has set it, and in that case nothing is
        // reloaded.
        ChallengesExpandAdapter adapter = (ChallengesExpandAdapter) challengesListView.getExpandableListAdapter();
        if (adapter != null) {
            adapter.setList(getChallenges());
        }
    }

    private void fillChallengeHeader() {
        final ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
        fillSportType();

        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // With no Facebook user, the header is taken out of the holder. With one, the header is
        // filled and put back only if the holder is empty, so it is added at most once.
        if (!facebookProxy.isUserEmpty()) {
            PeopleVO currentUser = profileData.getCurrentUser();
            final VolleyCircleImageView imgAvatar = (VolleyCircleImageView) challengesViewHeader.findViewById(R.id.imgAvatar);
            VolleyLoader.load(imgAvatar, currentUser.getAvatarUrl(), false);

            String userName = currentUser.getFullUserName();
            final TextView txtName = (TextView) challengesViewHeader.findViewById(R.id.txtName);
            txtName.setText(userName);

            if (challengesHeaderHolder.getChildCount() == 0) {
                challengesHeaderHolder.addView(challengesViewHeader);
            }
        } else {
            if (challengesHeaderHolder.getChildCount() > 0) {
                challengesHeaderHolder.removeView(challengesViewHeader);
            }
        }
    }

    private void fillSportType() {
        TextView txtType = (TextView) challengesViewHeader.findViewById(R.id.txtType);
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        // Stays 0 when no Facebook user is present, and SportType.getType then receives that 0.
        int id = 0;
        if (!facebookProxy.isUserEmpty()) {
            long facebookId = facebookProxy.getFacebookUser().getId();
            // The sport type comes from the stored profile of the user whose id matches the
            // Facebook id.
            id = profileProxy.getUser(facebookId).getSportTypeId();
        }
        SportType type = SportType.getType(id);
        String name = type.getName();
        txtType.setText(name);
    }

    /**
     * Flattens the three challenge lists into one list in which each non-empty section starts with
     * a title item showing its count. For example, 2 uncompleted, 0 upcoming and 3 completed give
     * a title, 2 challenges, a title reading 3 plus the completed label, and then 3 challenges: 7
     * entries in all. An attached activity is needed for the strings.
     */
    public List<ChallengesItem> getChallenges() {
        FragmentActivity activity = getActivity();

        List<ChallengesItem> challenges = new ArrayList<ChallengesItem>();
        List<ChallengeVO> uncompletedChallenges = ChallengesProxy.getUncompletedChallenges();
        int uncompletedCount = uncompletedChallenges.size();

        List<ChallengeVO> upcomingChallenges = ChallengesProxy.getUpcomingChallenges();
        int upcomingChallengesSize = upcomingChallenges.size();

        List<ChallengeVO> completedChallenges = ChallengesProxy.getCompletedChallenges();
        int completedCount = completedChallenges.size();

        if (uncompletedChallenges.size() > 0) {
            challenges.add(new ChallengesTitleItem(activity.getString(R.string.CHALLENGES), uncompletedCount + " " + activity.getString(R.string.UNCOMPLETED)));
            challenges.addAll(uncompletedChallenges);
        }

        if (upcomingChallengesSize > 0) {
            challenges.add(new ChallengesTitleItem(activity.getString(R.string.UPCOMING_CHALLENGES), upcomingChallengesSize + " " + activity.getString(R.string.UPCOMING)));
            challenges.addAll(upcomingChallenges);
        }

        if (completedCount > 0) {
            challenges.add(new ChallengesTitleItem(activity.getString(R.string.COMPLETED_CHALLENGES), completedCount + " " + activity.getString(R.string.COMPLETED)));
            challenges.addAll(completedChallenges);
        }

        return challenges;
    }

    /**
     * Refills only the sport-type text when a sport-type update is broadcast locally.
     */
    private BroadcastReceiver mTypeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            fillSportType();
        }
    };

    public void initTypeReceiver() {
        IntentFilter intentFilter = new IntentFilter(Extras.ACTION_UPDATE_SPORT_TYPE.value());
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(mTypeReceiver, intentFilter);
    }

    public void removeTypeReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(mTypeReceiver);
    }

    private void showChooseSocialDialog() {
        if (mSocialDialog == null) {
            // The Instagram variant is offered only when Instagram is installed; otherwise the
            // default dialog is used.
            if (IntentUtils.isInstagramInstalled(getActivity().getBaseContext())) {
                mSocialDialog = InstagramSocialDialog.newInstance();
            } else {
                mSocialDialog = DefaultSocialDialog.newInstance();
            }

            mSocialDialog.setInterface(mInterface);
            mSocialDialog.show(getActivity().getSupportFragmentManager(), "choose_social_dialog");
        }
    }

    private SocialDialog.Interface mInterface = new SocialDialog.Interface() {
        @Override
        public void onChooseSocial(int whichButton) {
            // Any running challenge load is cancelled before the chosen share action starts.
            cancelDataLoading();

            // Button 1 starts ShareActivity in mode 0, button 2 in mode 1, and button 3 opens
            // Instagram with a generated image; any other value only closes the dialog.
            if (whichButton == 1) {
                startShareActivity(0);
            } else if (whichButton == 2) {
                startShareActivity(1);
            } else if (whichButton == 3) {
                // The image file is built from the chosen challenge's name, so mShareChallenge
                // must be non-null here.
                File imageFile = ChallengesProxy.createImageFile(getActivity().getBaseContext(), mShareChallenge.getName());
                IntentUtils.openInstagram(getActivity(), imageFile);
            }
            hideDialog();
        }

        @Override
        public void onHandleDialogCancel() {
            hideDialog();
        }
    };

    private void startShareActivity(int mode) {
        // Both share modes pass ShareActivity the absolute path of an image built for the chosen
        // challenge.
        File imageFile = ChallengesProxy.createImageFile(getActivity().getBaseContext(), mShareChallenge.getName());
        ShareActivity.startActivity(getActivity(), mode, imageFile.getAbsolutePath());
    }

    private void hideDialog() {
        // Setting the field to null after dismissal lets the next share tap open a fresh dialog.
        mSocialDialog.dismiss();
        mSocialDialog = null;
    }

    private void cancelDataLoading() {
        if (mDataLoader != null) {
            // Passing true allows the running work to be interrupted; the task's onCancelled then
            // hides the spinner.
            mDataLoader.cancel(true);
            mDataLoader = null;
        }
    }

    private BroadcastReceiver mWifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the list only when the broadcast reports a connected network; the header is
            // left as it is.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()) {
                updateChallengesList();
            }
        }
    };

}
