/*
 * Shows notifications as list rows, each with a relative time, a title, a description and an icon,
 * and keeps a multi-select state keyed by row position. Toggling, removing or clearing a selection
 * redraws the list, and a selected row is painted light blue. Callers read the selection with
 * getCurrentCheckedItems or isPositionChecked. removeAllSelected drops the checked notifications
 * from the backing list. addData and removeAllSelected change the list in place, so the list given
 * to the adapter must be modifiable.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.events.Notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class NotificationsAdapter extends BaseAdapter {
	
	private List<Notification> mData;
	private LayoutInflater mInflater;
	/**
	 * Maps row position to a checked flag. A missing key and false both mean unchecked.
	 */
	private HashMap<Integer, Boolean> mSelection = new HashMap<Integer, Boolean>();


	public NotificationsAdapter(Context context, List<Notification> data){
		mInflater = LayoutInflater.from(context);
		mData = data;
	}
	
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Notification getItem(int thePosition) {
        return mData.get(thePosition);
    }

    @Override
    public long getItemId(int thePosition) {
        return thePosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it. The ListView adds the row itself.
            convertView = mInflater.inflate(R.layout.list_item_notifications, parent, false);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.imgIconDisclosure = (ImageView) convertView.findViewById(R.id.disclosure_icon);
            holder.overlay = convertView.findViewById(R.id.itemOverlay);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Notification item = getItem(position);

        // The time is shown relative to now, for example "5 minutes ago".
        holder.txtTime.setText(DateUtils.getRelativeTimeSpanString(item.getDate()));
        // An empty or null title falls back to the app name, so no row has a blank heading.
        if(!TextUtils.isEmpty(item.getTitle())){
            holder.txtTitle.setText(item.getTitle());
        }
        else{
            holder.txtTitle.setText(R.string.app_name);
        }
        holder.txtDescription.setText(item.getDescription());
        if(item.isBeacon())
            holder.imgIcon.setImageResource(R.drawable.beacon_icon);
        else
            holder.imgIcon.setImageResource(R.drawable.ic_launcher);
        // The disclosure icon and overlay appear only for beacon notifications that have a landing
        // page URL.
        if(item.isBeacon() && !TextUtils.isEmpty(item.getLandingPageUrl())){
            holder.imgIconDisclosure.setVisibility(View.VISIBLE);
            holder.overlay.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the icon's space so row text stays aligned. GONE removes the overlay
            // from layout.
            holder.imgIconDisclosure.setVisibility(View.INVISIBLE);
            holder.overlay.setVisibility(View.GONE);
        }

        // The background is set in both branches, because a recycled row could still carry the
        // previous row's highlight.
        Boolean enabled = mSelection.get(position);
        if (enabled != null && enabled)
            convertView.setBackgroundColor(mInflater.getContext().getResources().getColor(android.R.color.holo_blue_light));
        else
            convertView.setBackgroundColor(Color.TRANSPARENT);
        return convertView;
    }
    
    public void setData(List<Notification> data){
    	mData = data;
    	notifyDataSetChanged();
    }
    
    public void addData(List<Notification> data){
        // This appends to the current list in place.
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void setNewSelection(int position) {
        Boolean enable = mSelection.get(position);
       // Toggles the flag: absent or false becomes true, and true becomes false. The key stays in
       // the map either way.
       mSelection.put(position, enable == null || !enable);
        notifyDataSetChanged();
    }

    public boolean isPositionChecked(int position) {
        Boolean result = mSelection.get(position);
        return result == null ? false : result;
    }

    public Set<Integer> getCurrentCheckedPosition() {
        // This is the map's live key set. It also holds positions toggled back to false, so use
        // getCurrentCheckedItems for only the checked ones.
        return mSelection.keySet();
    }

    public List<Notification> getCurrentCheckedItems(){
        List<Notification> result = new ArrayList<Notification>();
        for(Integer pos: getCurrentCheckedPosition()){
            // Keys toggled off are skipped, so only positions whose flag is true add their
            // notification.
            if(mSelection.get(pos))
                result.add(getItem(pos));
        }
        return result;
    }

    public void removeSelection(int position) {
        mSelection.remove(position);
        notifyDataSetChanged();
    }

    public void removeAllSelected(){
        for(Notification notification: getCurrentCheckedItems()){
            // Items are removed with List.remove(Object), which drops the first element equal to
            // each checked notification.
            mData.remove(notification);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        // This swaps in a new map, so key sets returned earlier by getCurrentCheckedPosition keep
        // the old entries.
        mSelection = new HashMap<Integer, Boolean>();
        notifyDataSetChanged();
    }
	
    private static class ViewHolder{
        TextView txtTime;
        TextView txtTitle;
        TextView txtDescription;
        ImageView imgIcon;
        ImageView imgIconDisclosure;
        View overlay;
    }
}
