/*
 * Expandable list adapter for who is at the resort. Each PeopleTypeVO is a group headed by its
 * type label, and its people are the children. Group headers use the event category row layout.
 * Child rows are built by a FriendListAdapter, so people look the same as in the friends list.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ls.requests.vo.PeopleTypeVO;
import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.R;

import java.util.List;

/**
 * Who is at the resort: a group a kind of people (friends, pros, everyone), headed by its label,
 * with each person shown as in the friends list.
 */
public class WhosHereAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Replaced wholesale by setList; every count and lookup below reads it directly.
     */
    private List<PeopleTypeVO> list;

    public WhosHereAdapter(Context theContext, List<PeopleTypeVO> theList) {
        context = theContext;
        inflater = LayoutInflater.from(theContext);
        list = theList;
    }

    public void setList(List<PeopleTypeVO> theList) {
        list = theList;
        // Notifying right after swapping the list makes the view re-query counts and rows against
        // the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Asks getAllPeople on each call, so the child count tracks that list as it is at the
        // moment of the call.
        return list.get(groupPosition).getAllPeople().size();
    }

    @Override
    public PeopleTypeVO getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public PeopleVO getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getAllPeople().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds reports false, so the list does not assume that
        // a row keeps its id after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header view is reused as is, and only its title text is rewritten.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.list_item_event_category, parent, false);
        ((TextView) view.findViewById(R.id.event_category_title)).setText(getGroup(groupPosition).getPeopleType());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh FriendListAdapter is created for each call over this group's people, and the
        // call is delegated to it with the child position; convertView is passed along so that it
        // can reuse a recycled row.
        FriendListAdapter rows = new FriendListAdapter(context, getGroup(groupPosition).getAllPeople());
        return rows.getView(childPosition, convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are reported as selectable, so child click listeners on the list receive
        // taps.
        return true;
    }
}
