/*
 * Shows lift states in an expandable list grouped by resort area name. Areas and lifts come from
 * the resort map proxy: getAreas pairs each lift with its area by id, and getLifts regroups them
 * by area name and sorts each group. updateView then lets the proxy order the groups before
 * binding a DetailAdapter with every group expanded. A refresh loads and saves map details, then
 * redraws from storage on success.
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
import com.ls.requests.vo.LiftDetailVO;
import com.ls.skiresort.R;
import com.ls.skiresort.comparator.DetailComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.config.PullSettings;
import com.ls.skiresort.domain.map.Area;
import com.ls.skiresort.domain.map.DefinedAreaVO;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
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

public class LiftsFragment extends TabFragment {
    public static final String TAG = "com.ls.skiresort.ui.fragments.LiftsFragment";
    private ExpandableListView listView;

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.LIFTS);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_map_details, container, false);
        // Kept for updateView, which therefore must not run before this view exists;
        // onActivityCreated comes after it.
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
        // Drops any pending request under the "MapDetails" tag. Unlike the other tabs, this one
        // does not set its refresh flag again here.
        RequestManager.client().cancel("MapDetails");
        super.onDestroy();
    }

    @Override
    public void onTabOpen() {
        // "Lazy fragment" - need to update content and screen of interface
        // if on "Lazy fragment"
        if (needToRefresh()) {
            if (PullSettings.needRefreshLiftsScreen()) {
                if (!NetworkHelper.isOnline(getActivity())) {
                    showNoInternetMessage();
                } else {
                    showSwipeProgress();
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (PullSettings.needRefreshLiftsScreen()) {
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
        // Only an automatic refresh clears the flag, and it does so before the request, so a
        // failed load is not retried on resume. A manual pull leaves the flag as it was.
        if (!isManualRefresh()) {
            PullSettings.setLiftsScreen(false);
        }
        // Cancels whatever is still running under the "MapDetails" tag before the new load.
        RequestManager.client().cancel("MapDetails");

        TTApi.loadAndSaveMapDetailsAsync(new RequestCallback<ResortMap>() {
            @Override
            public void onResponse(@NonNull ServerResponse<ResortMap> response) {
                // The progress indicator is hidden either way; on failure the list is left as it is.
                final boolean successful = response.isSuccessufl();
                // Checked before posting, because runOnUiThread needs the activity; a callback
                // that arrives after detaching is dropped.
                if (getActivity() == null) {
                    return;
                }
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
        });
    }

    void updateView() {
        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        // Group order is left to the proxy's sortTitles; the entries within each group are already
        // sorted by getLifts.
        Map<String, List<DetailVO>> sortedMap = proxy.sortTitles(getLifts());
        DetailAdapter adapter = new DetailAdapter(getActivity(), sortedMap);
        listView.setAdapter(adapter);
        for (int groupPos = 0; groupPos < adapter.getGroupCount(); groupPos++) {
            listView.expandGroup(groupPos);
        }
    }

    /**
     * Regroups lifts by area name, so two areas with the same name share one group, and an area
     * with no lifts gets no entry at all.
     */
    private Map<String, List<DetailVO>> getLifts() {
        Map<String, List<DetailVO>> liftMap = new HashMap<String, List<DetailVO>>();
        Map<Integer, Area<LiftDetailVO>> areas = getAreas();

        for (Map.Entry<Integer, Area<LiftDetailVO>> entry : areas.entrySet()) {
            Area<LiftDetailVO> currentArea = entry.getValue();
            for (LiftDetailVO liftDetail : currentArea.items) {
                List<DetailVO> details = liftMap.get(currentArea.name);
                if (details == null) {
                    details = new ArrayList<DetailVO>();
                    details.add(liftDetail);
                    liftMap.put(currentArea.name, details);
                } else {
                    details.add(liftDetail);
                }
            }
        }
        for (Map.Entry<String, List<DetailVO>> entry : liftMap.entrySet()) {
            // DetailComparator orders the lifts inside each area.
            Collections.sort(entry.getValue(), new DetailComparator());
        }
        return liftMap;
    }

    /**
     * Builds an empty Area for each defined area id, then fills it with the lifts whose getFa()
     * value matches that id.
     */
    private Map<Integer, Area<LiftDetailVO>> getAreas() {
        Map<Integer, Area<LiftDetailVO>> areas = new HashMap<Integer, Area<LiftDetailVO>>();
        ResortMapProxy proxy = Model.INSTANCE.getResortMapProxy();
        List<DefinedAreaVO> definedAreas = proxy.getDefinedAreas();
        for (DefinedAreaVO currAreas : definedAreas) {
            areas.put(currAreas.getId(), new Area<LiftDetailVO>(currAreas.getName()));
        }

        List<Lift> lifts = proxy.getLifts();
        for (Lift currentLift : lifts) {

            Area<LiftDetailVO> area = areas.get(currentLift.getFa());
            // Skips lifts that point at an unknown area id or have no status.
            if (area != null && currentLift.getStatus() != null) {
                LiftDetailVO liftDetail = new LiftDetailVO();
                liftDetail.setState(currentLift.getStatus());
                liftDetail.setName(currentLift.getHeading());

                area.items.add(liftDetail);

            }
        }
        return areas;
    }
}
