/*
 * Lists terrain parks grouped by named area in an expandable list with every group expanded.
 * getAreas maps each defined area id to an empty Area and files each park trail under the area its
 * getFa value names. getParks then regroups those parks by area name and sorts each group with
 * DetailComparator. updateView passes the result through the proxy's sortTitles into a new
 * DetailAdapter. A refresh starts from onTabOpen or onResume when PullSettings asks for one, and
 * onRefreshSuccess redraws the list after map details load successfully.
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
import com.ls.requests.vo.ParkDetailVO;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.DetailComparator;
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
import java.util.List;
import java.util.Map;

public class ParksFragment extends TabFragment {

    public static final String TAG = ParksFragment.class.getName();

    /**
     * Assigned in onCreateSwipingView; updateView depends on it, so it must run only after the
     * view has been created.
     */
    private ExpandableListView listView;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.PARKS);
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
        // Unlike onResume, a tab switch also requires needToRefresh() before refreshing.
        if (needToRefresh() && PullSettings.needRefreshParksScreen()) {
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
        if (PullSettings.needRefreshParksScreen()) {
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
        // Only an automatic refresh clears the parks flag; a manual pull leaves it as it was.
        if (!isManualRefresh()) {
            PullSettings.setParksScreen(false);
        }
        RequestManager.client().cancel("MapDetails");
        TTApi.loadAndSaveMapDetailsAsync(new RequestCallback<ResortMap>() {
            @Override
            public void onResponse(@NonNull ServerResponse<ResortMap> response) {
                // The result is read on the callback's thread and captured as a final value for
                // the UI runnable.
                final boolean successful = response.isSuccessufl();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideSwipeProgress();
                            if (successful) {
                                // The list is rebuilt from the proxy only on success; on failure
                                // the old list stays and only the spinner is hidden.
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
        Map<String, List<DetailVO>> temp = proxy.sortTitles(getParks());
        // A new adapter is created on every update rather than refreshing the old one.
        DetailAdapter adapter = new DetailAdapter(getActivity(), temp);
        listView.setAdapter(adapter);

        // Expands every group so all parks show without tapping an area.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    private Map<String, List<DetailVO>> getParks() {
        // Keyed by area name, so two defined areas with the same name merge into one group. An
        // area with no parks gets no entry, because a list is created only when the first park is
        // added.
        Map<String, List<DetailVO>> parkMap = new HashMap<>();
        Map<Integer, Area<ParkDetailVO>> areas = getAreas();
        for (Map.Entry<Integer, Area<ParkDetailVO>> entry : areas.entrySet()) {
            Area<ParkDetailVO> currentArea = entry.getValue();
            // For example, area "North" holding two parks: the first park creates and stores a
            // one-item list, and the second is appended to that same list.
            for (ParkDetailVO park : currentArea.items) {
                List<DetailVO> details = parkMap.get(currentArea.name);
                if (details == null) {
                    details = new ArrayList<>();
                    details.add(park);
                    parkMap.put(currentArea.name, details);
                } else {
                    details.add(park);
                }
            }
        }

        for (Map.Entry<String, List<DetailVO>> entry : parkMap.entrySet()) {
            // Sorts only within each group; group order is left to sortTitles in updateView.
            Collections.sort(entry.getValue(), new DetailComparator());
        }

        return parkMap;
    }

    private Map<Integer, Area<ParkDetailVO>> getAreas() {
        // Keyed by defined-area id; if two areas share an id, the later one replaces the earlier.
        Map<Integer, Area<ParkDetailVO>> areas = new HashMap<>();
        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        List<DefinedAreaVO> definedAreas = proxy.getDefinedAreas();
        for (DefinedAreaVO currAreas : definedAreas) {
            areas.put(currAreas.getId(), new Area<ParkDetailVO>(currAreas.getName()));
        }

        List<Trail> trailsList = proxy.getParks();
        for (Trail currentTrail : trailsList) {
            // Parks whose getFa value matches no defined area are dropped.
            Area<ParkDetailVO> tempArea = areas.get(currentTrail.getFa());
            if (tempArea != null) {
                ParkDetailVO trailComp = new ParkDetailVO();
                // Only the status and heading are copied into the detail item.
                trailComp.setState(currentTrail.getStatus());
                trailComp.setName(currentTrail.getHeading());
                tempArea.items.add(trailComp);
            }
        }
        return areas;
    }

}
