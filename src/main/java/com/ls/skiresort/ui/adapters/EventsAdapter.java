/*
 * Shows events grouped by month in an expandable list, with one group per map entry and that
 * entry's events as its children. The constructor snapshots the map's entries into an array once,
 * so every group and child lookup indexes that array by position. Group views show the entry key
 * formatted as a month name. Child views show the event title, its time or "All Day", and a
 * weekday and day-number badge coloured with the profile's accent colour. Tapping a child opens
 * the event detail screen for that event.
 */
package com.ls.skiresort.ui.adapters;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.requests.vo.EventDisplayVO;
import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.EventDetailActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EventsAdapter extends BaseExpandableListAdapter
{
	/**
	 * The formatter is static and shared by every adapter instance, so calls to it are
	 * synchronized in getGroup. Locale.US fixes the month names to English whatever the device
	 * locale.
	 */
	private static DateFormat monthFormatter = new SimpleDateFormat("MMMM", Locale.US);
	private final LayoutInflater inflater;
	/**
	 * Group position N is index N of this array, so groups appear in the map's iteration order as
	 * it was when the adapter was built.
	 */
	private final Map.Entry<Long, List<EventDisplayVO>> entries[];
	private ProfileProxy profileProxy;
	
	public EventsAdapter(Map<Long, List<EventDisplayVO>> theMap)
	{
		inflater = LayoutInflater.from(App.getContext());
		// The array is sized to the entry count, so toArray fills it in place. An empty map gives
		// zero groups.
		this.entries = theMap.entrySet().toArray(new Map.Entry[theMap.entrySet().size()]);
		profileProxy= Model.INSTANCE.getProfileProxy();
	}
	
	// Child
	@Override
	public EventDisplayVO getChild(final int groupPosition, final int childPosition)
	{
		// Both indexes must be in range. An out-of-range group or child position throws rather
		// than returning null.
		final List<EventDisplayVO> childList = entries[groupPosition].getValue();
		return childList.get(childPosition);
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition)
	{
		// Child ids are unique only within one group, because each group's children are numbered
		// from 0.
		return childPosition;
	}

	@Override
	public int getChildrenCount(final int groupPosition)
	{
		final List<EventDisplayVO> childList = entries[groupPosition].getValue();
		final int childCount = childList.size();
		return childCount;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View theConvertView, ViewGroup parent)
	{
		View resultView = theConvertView;

		ViewHolder holder;

		if (resultView == null)
		{
			// The holder is created only when a fresh row is inflated. Recycled rows reuse the
			// holder stored in their tag, which skips repeated findViewById calls.
			resultView = inflater.inflate(R.layout.list_item_event, null);

			holder = new ViewHolder();
			holder.textTitle = (TextView) resultView.findViewById(R.id.text_title);
			holder.textContent = (TextView) resultView.findViewById(R.id.text_content);
			holder.textDay  = (TextView) resultView.findViewById(R.id.text_day);
			holder.textDayNumber  = (TextView) resultView.findViewById(R.id.text_day_number);
			resultView.setTag(holder);
		}
		else
			holder = (ViewHolder) resultView.getTag();

		final EventDisplayVO item = getChild(groupPosition, childPosition);

		holder.textTitle.setText(item.getEvent());
		
		// Both the 12-hour and 24-hour spellings of midnight-to-midnight mean all day. For
		// example, "12:00 am - 12:00 am" shows "All Day", while "9:00 am - 5:00 pm" is shown
		// unchanged.
		if (item.getEventTime().equalsIgnoreCase("12:00 am - 12:00 am") || item.getEventTime().equalsIgnoreCase("24:00 - 24:00"))
			holder.textContent.setText("All Day");
		else
			holder.textContent.setText(item.getEventTime());

		int ascentColor = profileProxy.getAscentColor();
		holder.textDay.setBackgroundColor(ascentColor);
		holder.textDay.setText(item.getDay().toUpperCase());
		((GradientDrawable)holder.textDayNumber.getBackground()).setStroke(2, ascentColor);
		holder.textDayNumber.setText(item.getDate());


		// The listener is set again on every bind, because recycled rows would otherwise open the
		// event they showed before.
		resultView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EventDetailActivity.openEventsDetail(item.getEvent(), item.getEventTime(), item.getUrl());
			}
		});

		return resultView;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition)
	{
		return true;
	}

	// Group
	@Override
	public String getGroup(final int groupPosition)
	{
		Long key = entries[groupPosition].getKey();
		final Date date = new Date(key.longValue());

		// SimpleDateFormat keeps internal state while formatting, so shared use is serialized on
		// the formatter itself. The key is read as epoch milliseconds.
		synchronized (monthFormatter)
		{
			return monthFormatter.format(date);
		}
	}

	@Override
	public int getGroupCount()
	{
		final int groupCount = entries.length;
		return groupCount;
	}

	@Override
	public long getGroupId(final int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View theConvertView, ViewGroup parent)
	{
		View resultView = theConvertView;

		ViewHolder holder;

		if (resultView == null)
		{
			resultView = inflater.inflate(R.layout.list_item_event_category, null);

			holder = new ViewHolder();
			holder.textTitle = (TextView) resultView.findViewById(R.id.event_category_title);
			holder.arrowIcon = (ImageView)resultView.findViewById(R.id.arrowIcon);
			resultView.setTag(holder);
		}
		else
			holder = (ViewHolder) resultView.getTag();

		String item = getGroup(groupPosition);
		holder.textTitle.setText(item);
		if (isExpanded)
		    holder.arrowIcon.setImageResource(R.drawable.ic_collapse);
		else
			holder.arrowIcon.setImageResource(R.drawable.ic_expand);
		return resultView;
	}

	@Override
	public boolean hasStableIds()
	{
		return true;
	}

	/**
	 * Group rows and child rows share this holder. Group rows fill only textTitle and arrowIcon,
	 * and child rows fill the other fields.
	 */
	private final class ViewHolder
	{
		TextView textTitle;
		TextView textContent;
		TextView textDay;
		ImageView arrowIcon;
		TextView textDayNumber;
	}

}
