/*
 * Lists departments grouped by category in an expandable list, one group per map key in the map's
 * entry order and one child per DepartmentItem. Each child shows a name and number, offers a Yelp
 * button when the item has a Yelp link, and dials the number when the row is tapped. Headers show
 * the upper-cased category with an expand or collapse arrow. The map entries are copied into an
 * array once in the constructor, so the groups don't change afterwards.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.profile.directory.DepartmentItem;
import com.ls.utils.ConvertUtils;
import com.ls.utils.IntentUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class DirectoryAdapter extends BaseExpandableListAdapter {

	private static DateFormat monthFormatter = new SimpleDateFormat("MMMM");

	private final LayoutInflater inflater;

	private final Map.Entry<String, List<DepartmentItem>>[] entries;

	public DirectoryAdapter(Context theContext, Map<String, List<DepartmentItem>> theMap) {
		inflater = LayoutInflater.from(theContext);
		// Group positions index this array, so getGroup and getChild follow the map's iteration
		// order as it was at construction.
		entries = theMap.entrySet().toArray(new Map.Entry[theMap.entrySet().size()]);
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
	public DepartmentItem getChild(int groupPosition, int childPosition) {
		List<DepartmentItem> childList = entries[groupPosition].getValue();
		return childList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<DepartmentItem> childList = entries[groupPosition].getValue();
		return childList.size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View theConvertView, ViewGroup parent) {
		View resultView = theConvertView;
		ChildViewHolder holder;
		if (resultView == null) {
			// Inflated without a parent; the holder stored as the tag spares later lookups on
			// recycled rows.
			resultView = inflater.inflate(R.layout.list_item_directory, null);
			holder = new ChildViewHolder();
			holder.txtName = (TextView) resultView.findViewById(R.id.txtName);
			holder.txtNumber = (TextView) resultView.findViewById(R.id.txtNumber);
			holder.btnYelp = resultView.findViewById(R.id.imgBtnYelp);
			holder.btnYelpPlaceholder = resultView.findViewById(R.id.imgBtnYelpPlaceholder);
			resultView.setTag(holder);
		} else {
			holder = (ChildViewHolder) resultView.getTag();
		}

		final Context context = resultView.getContext();
		final DepartmentItem item = getChild(groupPosition, childPosition);
		holder.txtName.setText(item.getName());
		holder.txtNumber.setText(item.getNumber());

		// Exactly one of the Yelp button and its placeholder is visible; INVISIBLE rather than
		// GONE keeps both taking space, so the row layout does not shift.
		holder.btnYelp.setVisibility(item.hasYelpLink() ? View.VISIBLE : View.INVISIBLE);
		holder.btnYelpPlaceholder.setVisibility(item.hasYelpLink() ? View.INVISIBLE : View.VISIBLE);

		// Both listeners are set on every bind because a recycled row must act on the item it now
		// shows, which the final local captures.
		holder.btnYelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtils.openYelp(context, item.getYelpLink());
			}
		});

		resultView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String itemNumber = item.getNumber();
				// A null number is turned into empty text before splitting; for example, "12 34
				// ext" splits on spaces and only "12" is passed to ConvertUtils.toNumber.
				if (itemNumber == null) {
					itemNumber = "";
				}

				String[] phoneNunmber = itemNumber.split(" ");

				IntentUtils.openCallScreen(context, ConvertUtils.toNumber(phoneNunmber[0]));
			}
		});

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
		GroupViewHolder holder;
		if (resultView == null) {
			resultView = inflater.inflate(R.layout.list_item_event_category, null);
			holder = new GroupViewHolder();
			holder.txtTitle = (TextView) resultView.findViewById(R.id.event_category_title);
			holder.arrowIcon = (ImageView) resultView.findViewById(R.id.arrowIcon);
			resultView.setTag(holder);
		} else {
			holder = (GroupViewHolder) resultView.getTag();
		}

		String item = getGroup(groupPosition);
		holder.txtTitle.setText(item.toUpperCase());

		// With a single category the arrow is hidden, since there is only one group to open or
		// close.
		if (entries.length == 1) {
			holder.arrowIcon.setVisibility(View.INVISIBLE);
		}
		
		// The arrow image tracks expansion: the collapse icon while open, the expand icon while
		// closed.
		if (isExpanded) {
			holder.arrowIcon.setImageResource(R.drawable.ic_collapse);
		} else {
			holder.arrowIcon.setImageResource(R.drawable.ic_expand);
		}
		
		return resultView;
	}

	private final class ChildViewHolder {
		TextView txtName;
		TextView txtNumber;
		View btnYelp;
		View btnYelpPlaceholder;
	}

	private final class GroupViewHolder {
		TextView txtTitle;
		ImageView arrowIcon;
	}

}
