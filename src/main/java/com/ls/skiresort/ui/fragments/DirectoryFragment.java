/*
 * Shows the resort directory as an expandable list with one group per department and that
 * department's items as children, with all groups expanded on open. Data is read once from
 * ProfileProxy in initView and is never refreshed; swipe is disabled both when the refresher is
 * created and again in initView.
 */
package com.ls.skiresort.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.skiresort.ui.adapters.DirectoryAdapter;
import com.ls.skiresort.ui.utils.SwipeRefresher;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DirectoryFragment extends TabFragment {
    public static final String TAG = DirectoryFragment.class.getCanonicalName();

    @Override
    public String onCreateTabTitle(Context theContext) {
        return theContext.getString(R.string.DIRECTORY);
    }

    @Override
    public View onCreateSwipingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_directory, container, false);
    }

    @Override
    public SwipeRefresher onCreateSwipeRefresher(View rootView) {
        final SwipeRefresher swipeRefresher = super.onCreateSwipeRefresher(rootView);
        // The refresher is disabled as soon as it is created, before any pull can start.
        swipeRefresher.disableSwipe();
        return swipeRefresher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    void initView() {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        disableSwipe();

        ExpandableListView listDirectory = (ExpandableListView) getView().findViewById(R.id.listDirectory);

        // Inherited helper given the directory list before its adapter is set.
        setEmptyView(listDirectory);

        Map<String, List<DepartmentItem>> directory = getDirectory(profileProxy);
        DirectoryAdapter directoryAdapter = new DirectoryAdapter(getActivity(), directory);
        listDirectory.setAdapter(directoryAdapter);
        // With a single department, its group clicks are consumed, so the only group cannot be
        // collapsed; with more, groups toggle as usual.
        if (directory.size() == 1) {
            listDirectory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    return true;
                }
            });
        }
        // Every group is expanded after the adapter is set, so all items show at once.
        for (int groupPos = 0; groupPos < directoryAdapter.getGroupCount(); groupPos++) {
            listDirectory.expandGroup(groupPos);
        }
    }

    @Override
    public void onTabOpen() {
    }

    private Map<String, List<DepartmentItem>> getDirectory(final ProfileProxy profileProxy) {
        // LinkedHashMap keeps departments in the order ProfileProxy returns them, and that order
        // becomes the group order.
        final Map<String, List<DepartmentItem>> result = new LinkedHashMap<String, List<DepartmentItem>>();
        final List<Department> departments = profileProxy.getDepartments();
        for (final Department department : departments) {
            // The title is the map key, so two departments with the same title end up as one group
            // holding the later department's items.
            final String key = department.getTitle();
            final List<DepartmentItem> values = profileProxy.getDepartmentItemss(department.getId().longValue());
            result.put(key, values);
        }

        return result;
    }
}
