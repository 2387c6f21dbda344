/*
 * Shows a map of category names to DetailVO lists as an expandable list, one group per map key in
 * the map's entry order. Each DetailVO becomes a child row showing its name, state text in the
 * item's own color and an icon. The entries are copied into an array once in the constructor, so
 * the set of groups is fixed for the adapter's life. When the map holds a single category, its
 * header is replaced by an empty FrameLayout, so no category header is drawn.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.List;
import java.util.Map;

public class DetailAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;
    private final Map.Entry<String, List<DetailVO>>[] entries;
    /**
     * Used only to build that empty FrameLayout; layouts are inflated from App.getContext()
     * instead.
     */
    private Context context;

    public DetailAdapter(Context context, Map<String, List<DetailVO>> theMap) {
        this.context = context;
        inflater = LayoutInflater.from(App.getContext());
        // Group positions index this array, so getGroup and getChild follow the map's iteration
        // order at construction time.
        entries = theMap.entrySet().toArray(new Map.Entry[theMap.entrySet().size()]);
    }

    @Override
    public DetailVO getChild(int groupPosition, int childPosition) {
        List<DetailVO> childList = entries[groupPosition].getValue();
        return childList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<DetailVO> childList = entries[groupPosition].getValue();
        int childCount = childList.size();
        return childCount;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View theConvertView, ViewGroup parent) {
        View resultView = theConvertView;
        ViewHolder holder;
        if (resultView == null) {
            // Inflating against parent without attaching lets the row keep the layout params set
            // in its XML.
            resultView = inflater.inflate(R.layout.list_item_detail, parent, false);
            holder = new ViewHolder();
            holder.textName = (TextView) resultView.findViewById(R.id.text_name);
            holder.textState = (TextView) resultView.findViewById(R.id.text_state);
            holder.imageIcon = (ImageView) resultView.findViewById(R.id.icon);

            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        DetailVO item = getChild(groupPosition, childPosition);

        holder.textName.setText(item.getName());

        // A groomed item reads as the groomed string unless its state matches CLOSED ignoring
        // case, in which case it shows its state; getState must not be null.
        if (item.isGroomed() && !item.getState().equalsIgnoreCase(StatusType.CLOSED.toString())) {
            holder.textState.setText(App.getContext().getString(R.string.groomed));
        } else {
            holder.textState.setText(item.getState());
        }

        // getColor must return a string that Color.parseColor accepts, such as #RRGGBB, or the
        // call throws IllegalArgumentException.
        holder.textState.setTextColor(Color.parseColor(item.getColor()));
        holder.imageIcon.setImageDrawable(item.getImage());
        return resultView;
    }

    @Override
    public String getGroup(int groupPosition) {
        String item = entries[groupPosition].getKey();
        return item;
    }

    @Override
    public int getGroupCount() {
        int groupCount = entries.length;
        return groupCount;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View theConvertView, ViewGroup parent) {
        View resultView = theConvertView;
        ViewHolder holder;

        // With only one category, a bare FrameLayout replaces the header on every call, so no
        // title or arrow is shown.
        if (entries.length == 1) {
            resultView = new FrameLayout(context);
        } else {
            if (resultView == null) {
                resultView = inflater.inflate(R.layout.list_item_detail_category, null);

                holder = new ViewHolder();
                holder.textName = (TextView) resultView.findViewById(R.id.text_category);
                holder.arrowIcon = (ImageView) resultView.findViewById(R.id.arrowIcon);

                resultView.setTag(holder);
            } else {
                holder = (ViewHolder) resultView.getTag();
            }

            String item = getGroup(groupPosition);
            // Category names are shown upper-cased, and the arrow shows the collapse icon while
            // the group is open and the expand icon while it is closed.
            holder.textName.setText(item.toUpperCase());

            if (isExpanded) {
                holder.arrowIcon.setImageResource(R.drawable.ic_collapse);
            } else {
                holder.arrowIcon.setImageResource(R.drawable.ic_expand);
            }
        }
        return resultView;
    }

    /**
     * Shared by both row kinds: children fill textName, textState and imageIcon, and headers fill
     * textName and arrowIcon.
     */
    private final class ViewHolder {
        TextView textName;
        TextView textState;
        ImageView imageIcon;
        ImageView arrowIcon;
    }

}
