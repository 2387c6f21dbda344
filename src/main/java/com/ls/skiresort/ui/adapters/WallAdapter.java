/*
 * Binds social-wall posts to list rows showing name, message, a time-and-date line, a network icon
 * and a circular photo. The list is held by reference, and rows are recycled through a ViewHolder
 * kept in each row's tag. The context is kept so the device's 12- or 24-hour clock setting can be
 * read each time a row is bound.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.wall.WallVO;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WallAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<WallVO> list;
	/**
	 * Used only to read the device's 24-hour clock setting in getView.
	 */
	private Context mContext = null;

	public WallAdapter(Context theContext, List<WallVO> list) {
		super();
		this.inflater = LayoutInflater.from(theContext);
		this.list = list;
        mContext = theContext;
	}

	/**
	 * Replaces the list reference without notifying the view.
	 */
	public void setData(List<WallVO> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int thePosition) {
		return list.get(thePosition);
	}

	@Override
	public long getItemId(int thePosition) {
		// The position serves as the id.
		return thePosition;
	}

    @Override
    public View getView(final int thePosition, View theConvertView, ViewGroup theParent) {
        View resultView = theConvertView;
        ViewHolder holder;
        if (resultView == null) {
            resultView = inflater.inflate(R.layout.list_item_wall, null);
            holder = new ViewHolder();
            holder.textName = (TextView) resultView.findViewById(R.id.txt_name);
            holder.textMessage = (TextView) resultView.findViewById(R.id.txt_message);
            holder.textDate = (TextView) resultView.findViewById(R.id.txt_date);
            holder.imgSocial = (ImageView) resultView.findViewById(R.id.img_social);
            holder.photo = (VolleyCircleImageView) resultView.findViewById(R.id.img_photo);
            // The holder saved in the tag lets recycled rows skip the findViewById lookups.
            resultView.setTag(holder);
        } else {
            holder = (ViewHolder) resultView.getTag();
        }

        WallVO wall = list.get(thePosition);

        // Formatted as "@ <time> on <date> via "
        SimpleDateFormat sdFormat = (android.text.format.DateFormat.is24HourFormat(mContext) ? new SimpleDateFormat(
                "HH:mm:ss", Locale.US) : new SimpleDateFormat("hh:mm:ss a", Locale.US));
        // The time part follows the device clock setting: 14:05:09 on a 24-hour device, 02:05:09
        // PM on a 12-hour one. Locale.US keeps the AM/PM marker in English whatever the device
        // language.
        StringBuilder formattedDate = new StringBuilder("@ ").append(sdFormat.format(wall.getDate())).append(" on ");
        // The same wall date is formatted again as a short English month, a two-digit day and the
        // year, after which the trailing " via " is added.
        sdFormat = new SimpleDateFormat("MMM dd y", Locale.US);
        formattedDate.append(sdFormat.format(wall.getDate())).append(" via ");

        holder.textName.setText(wall.getName());
        holder.textMessage.setText(wall.getMessage());
        holder.textDate.setText(formattedDate);
        // Any social value beginning with f or F, such as Facebook, gets the fb icon; every other
        // value gets the twitt icon.
        if (wall.getSocial().toLowerCase().startsWith("f"))
        {
            holder.imgSocial.setImageResource(R.drawable.fb);
        } else {
            holder.imgSocial.setImageResource(R.drawable.twitt);
        }

        VolleyLoader.load(holder.photo, wall.getImageUrl(), false);
        return resultView;
    }

    private static class ViewHolder {
        TextView textName;
        TextView textMessage;
        TextView textDate;
        ImageView imgSocial;
        VolleyCircleImageView photo;
    }
}
