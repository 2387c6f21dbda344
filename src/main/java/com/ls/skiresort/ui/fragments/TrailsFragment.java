/*
 * Shows the resort's trails grouped by area name in an expandable list whose groups are all
 * expanded. getAreas builds one bucket per defined area from the resort map proxy and fills it
 * with trails. getTrails merges those buckets by area name and sorts each group. updateView passes
 * the result through the proxy's sortTitles into a new DetailAdapter. A refresh, from tab open,
 * resume or pull, cancels pending "MapDetails" requests, downloads and saves the map details, and
 * rebuilds the list on the UI thread if the download succeeded.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.ls.requests.vo.DetailVO;
import com.ls.requests.vo.TrailDetailVO;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.TrailComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.map.Area;
import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.map.Trail;
import com.ls.skiresort.model.http.TTApi;
import com.ls.skiresort.model.http.okwrapper.RequestCallback;
import com.ls.skiresort.model.http.okwrapper.RequestManager;
import com.ls.skiresort.model.http.okwrapper.ServerResponse;
import com.ls.skiresort.ui.adapters.DetailAdapter;
import com.ls.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrailsFragment extends TabFragment {

    public static final String TAG = TrailsFragment.class.getName();

    /**
     * Assigned in onCreateSwipingView, so updateView must not run before the view is created.
     */
    private ExpandableListView listView;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.TRAILS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_map_details, container, false);
        listView = (ExpandableListView) view.findViewById(R.id.pullRefreshExpandableListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The empty view is attached before the first updateView, so a map with no trails shows
        // the placeholder at once.
        setEmptyView((AbsListView) getView().findViewById(R.id.pullRefreshExpandableListView));
        updateView();
    }


    @Override
    public void onDestroy() {
        RequestManager.client().cancel("MapDetails");
        super.onDestroy();
    }

    @Override
    public void onTabOpen() {
        // Loads automatically only when no refresh is running or was ever pulled, and the global
        // setting marks trails as stale.
        if (needToRefresh() &&
                PullSettings.needRefreshTrailsScreen()) {

            if (!NetworkHelper.isOnline(getActivity())) {
                showNoInternetMessage();
            } else {
                showSwipeProgress();
                onRefresh();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike onTabOpen, resume checks only the stale setting and not needToRefresh, so it
        // reloads even after earlier pulls.
        if (PullSettings.needRefreshTrailsScreen()) {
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

        // An automatic refresh clears the stale setting, so later opens and resumes skip
        // reloading. A manual pull leaves the setting unchanged.
        if (!isManualRefresh()) {
            PullSettings.setTrailsScreen(false);
        }

        RequestManager.client().cancel("MapDetails");
        TTApi.loadAndSaveMapDetailsAsync(new RequestCallback<ResortMap>() {
            @Override
            public void onResponse(@NonNull ServerResponse<ResortMap> response) {

                // The result is read on the callback thread and captured as final for use inside
                // the UI runnable.
                final boolean successful = response.isSuccessufl();
                // A response that arrives after the fragment has lost its activity posts nothing.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSwipeProgress();
                            if (successful) {
                                updateView();
                            }
                        }
                    });
                }
            }
        });

    }


    void updateView() {

        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();

        Map<String, List<DetailVO>> sortedMap = proxy.sortTitles(getTrails());

        DetailAdapter adapter = new DetailAdapter(getActivity(), sortedMap);
        listView.setAdapter(adapter);

        // Every group is expanded, so all trails are visible without taps.
        for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
            listView.expandGroup(groupPos);
        }
    }

    /**
     * Groups are keyed by area name, so two defined areas with the same name merge into one group.
     * For example, area 1 "North" with [A, C] and area 2 "North" with [B] first give [A, C, B],
     * and the second sort then orders them. An area with no trails adds no entry, so it gets no
     * group.
     */
    private Map<String, List<DetailVO>> getTrails() {
        Map<String, List<DetailVO>> trailMap = new HashMap<String, List<DetailVO>>();
        List<DetailVO> details = null;
        Map<Integer, Area<TrailDetailVO>> areas = getAreas();

        for (Map.Entry<Integer, Area<TrailDetailVO>> entry : areas.entrySet()) {

            Area<TrailDetailVO> currentArea = entry.getValue();
            Collections.sort(currentArea.items, new TrailComparator());

            for (TrailDetailVO trail : currentArea.items) {

                details = trailMap.get(currentArea.name);

                if (details == null) {
                    details = new ArrayList<DetailVO>();
                    details.add(trail);
                    trailMap.put(currentArea.name, details);
                } else {
                    details.add(trail);
                }
            }
        }
        // Merged groups hold trails from several already-sorted areas, so each group is sorted
        // again as a whole.
        Iterator<Map.Entry<String, List<DetailVO>>> it = trailMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<DetailVO>> currentEntry = it.next();
            Collections.sort(currentEntry.getValue(), new TrailComparator());
        }

        return trailMap;
    }


    /**
     * Returns the defined areas keyed by id, each holding the trails whose getFa() value equals
     * that id.
     */
    private Map<Integer, Area<TrailDetailVO>> getAreas() {
        Map<Integer, Area<TrailDetailVO>> areas = new HashMap<Integer, Area<TrailDetailVO>>();

        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();

        List<DefinedAreaVO> definedAreas = proxy.getDefinedAreas();

        for (DefinedAreaVO currAreas : definedAreas) {
            areas.put(currAreas.getId(), new Area<TrailDetailVO>(currAreas.getName()));
        }

        List<Trail> trailsList = proxy.getTrails();
        for (Trail currentTrail : trailsList) {
            Area<TrailDetailVO> tempArea = areas.get(currentTrail.getFa());

            // A trail is skipped when no defined area has its getFa() id or when its status is
            // null. Areas that receive no trails stay in the map with empty item lists.
            if (tempArea != null && currentTrail.getStatus() != null) {
                TrailDetailVO trailComp = new TrailDetailVO();
                trailComp.setDifficulty(currentTrail.getDifficulty());
                // A groomed value of 1 maps to true, and any other value maps to false.
                trailComp.setGroomed(currentTrail.getGroomed() == 1 ? true : false);
                trailComp.setState(currentTrail.getStatus());
                trailComp.setName(currentTrail.getHeading());
                tempArea.items.add(trailComp);
            }
        }

        return areas;
    }

}
