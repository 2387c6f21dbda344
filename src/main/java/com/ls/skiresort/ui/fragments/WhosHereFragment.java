/*
 * Lists people at the resort in three groups, friends, pros and all. Each group is labelled with
 * its count, sorted by name and kept expanded below a header that shows the Facebook proxy's last
 * update time. initView builds the list and header from CheckInFacade's profile data. A refresh
 * runs a GetFacebookDataTask, and when it finishes with an activity still attached it stops the
 * spinner and updates the header time and list contents in place. Group clicks are consumed, so
 * groups cannot be collapsed.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ls.checkin.CheckInFacade;
import com.ls.checkin.GetFacebookDataTask;
import com.ls.requests.vo.PeopleTypeVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.requests.vo.ProfileDataVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.WhosHereAdapter;
import com.ls.skiresort.ui.view.TimeHeaderView;
import com.ls.skiresort.ui.view.empty.LastUpdateEmptyView;
import com.ls.social.facebook.FacebookProxy;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhosHereFragment extends TabFragment {

    public static final String TAG = WhosHereFragment.class.getName();
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    /**
     * Inflated in initView and attached to the list as its header by initWhosHereView.
     */
    private TimeHeaderView whosHereViewHeader;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.WHOS_HERE);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_whos_here, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        whosHereViewHeader = (TimeHeaderView) getActivity().getLayoutInflater().inflate(R.layout.view_time_header, null);

        initWhosHereView();
    }

    @Override
    public void onTabOpen() {
        if (needToRefresh() &&
                PullSettings.needRefreshWhosHereScreen()) {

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

        if (!isManualRefresh()) {
            // An automatic refresh clears the stale setting for this screen. A manual pull leaves
            // it unchanged.
            PullSettings.setWhosHereScreen(false);
        }
        GetFacebookDataTask task = new GetFacebookDataTask() {
            @Override
            protected void onPostExecute(final Void result) {

                // onPostExecute runs on the UI thread. The activity check skips all view work once
                // the fragment is detached.
                final FragmentActivity activity = getActivity();
                if (activity != null) {
                    hideSwipeProgress();
                    updateWhosHereHeader();
                    updateWhosHereList();
                }
            }
        };
        task.execute();
    }


    @Override
    protected View onCreateEmptyView() {
        LastUpdateEmptyView view = new LastUpdateEmptyView(getActivity().getBaseContext());
        view.initHeader(R.string.WHOS_HERE, Model.INSTANCE.getFacebookProxy().getLastUpdateTime());
        return view;
    }


    private void initWhosHereView() {
        ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
        List<PeopleTypeVO> whosHereList = getWhosHereList(profileData);
        ExpandableListView whosHereListView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListWhosHere);
        WhosHereAdapter chooseTicketAdapter = new WhosHereAdapter(getActivity(), whosHereList);
        // The header is added and set up only when the list has no header yet, so repeated calls
        // on the same list view never stack headers.
        if (whosHereListView.getHeaderViewsCount() == 0) {
            whosHereListView.addHeaderView(whosHereViewHeader);
            initWhosHereHeader();
            updateWhosHereHeader();
        }
        whosHereListView.setAdapter(chooseTicketAdapter);
        int chooseTicketSize = whosHereList.size();
        // One expandGroup call is made per built group, which is three, since getWhosHereList
        // always returns three.
        for (int i = 0; i < chooseTicketSize; i++) {
            whosHereListView.expandGroup(i);
        }
        whosHereListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning true consumes the click, so tapping a group header neither collapses
                // nor expands it.
                return true;
            }
        });
    }

    private void updateWhosHereList() {
        ExpandableListView refreshableView = (ExpandableListView) getView().findViewById(R.id.pullRefreshExpandableListWhosHere);
        WhosHereAdapter adapter = (WhosHereAdapter) refreshableView.getExpandableListAdapter();

        // The adapter is null until initWhosHereView has set it, and in that case the list is left
        // as it is.
        if (adapter != null) {

            ProfileDataVO profileData = CheckInFacade.INSTANCE.getProfileData();
            List<PeopleTypeVO> whosHereList = getWhosHereList(profileData);
            adapter.setList(getWhosHereList(profileData));
            int chooseTicketSize = whosHereList.size();
            for (int i = 0; i < chooseTicketSize; i++) {
                refreshableView.expandGroup(i);
            }

        }

    }

    private void initWhosHereHeader() {
        whosHereViewHeader.setTitle(R.string.whos_here);
    }

    private void updateWhosHereHeader() {
        FacebookProxy facebookProxy = Model.INSTANCE.getFacebookProxy();
        long time = facebookProxy.getLastUpdateTime();
        whosHereViewHeader.setTime(time);
    }

    /**
     * Builds exactly three groups in a fixed order: friends, pros, all. Each label is the string
     * resource plus the count, so two friends give the friends text followed by "(2)". The people
     * are added to each group's list and sorted there by name.
     */
    private List<PeopleTypeVO> getWhosHereList(ProfileDataVO profileData) {
        List<PeopleTypeVO> peopleTypeList = new ArrayList<PeopleTypeVO>();

        PeopleTypeVO friendsPeopleType = new PeopleTypeVO();
        int count = profileData.getResortFriendList().size();
        friendsPeopleType.setPeopleType(getString(R.string.friends) + "(" + count + ")");
        friendsPeopleType.getAllPeople().addAll(profileData.getResortFriendList());
        Collections.sort(friendsPeopleType.getAllPeople(), PeopleVO.getSortByNameComparator());
        peopleTypeList.add(friendsPeopleType);

        PeopleTypeVO prosPeopleType = new PeopleTypeVO();
        count = profileData.getResortProList().size();
        prosPeopleType.setPeopleType(getString(R.string.pros) + " (" + count + ")");
        prosPeopleType.getAllPeople().addAll(profileData.getResortProList());
        Collections.sort(prosPeopleType.getAllPeople(), PeopleVO.getSortByNameComparator());
        peopleTypeList.add(prosPeopleType);

        PeopleTypeVO allPeopleType = new PeopleTypeVO();
        count = profileData.getResortAllList().size();
        allPeopleType.setPeopleType(getString(R.string.all) + "(" + count + ")");
        allPeopleType.getAllPeople().addAll(profileData.getResortAllList());
        Collections.sort(allPeopleType.getAllPeople(), PeopleVO.getSortByNameComparator());
        peopleTypeList.add(allPeopleType);

        return peopleTypeList;
    }

}
