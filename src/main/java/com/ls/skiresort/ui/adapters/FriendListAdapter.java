/*
 * Lists people, showing each one's shortened name, check-in count and round avatar. The
 * constructor requires a non-null list and stores a read-only view of it. Rows reuse views through
 * a holder, and each bind starts an avatar load from a Facebook picture URL built from the
 * person's id.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ls.requests.vo.PeopleVO;
import com.ls.skiresort.R;
import com.ls.volley.VolleyCircleImageView;
import com.ls.volley.VolleyLoader;

import java.util.Collections;
import java.util.List;

public class FriendListAdapter extends BaseAdapter
{
	private List<PeopleVO> list;
	private final LayoutInflater inflater;
	
	public FriendListAdapter(Context theContext, List<PeopleVO> theList)
	{
		//List should be not null
		if (theList == null) throw new IllegalArgumentException("Input list can't be null");

		inflater = LayoutInflater.from(theContext);
		// The list is wrapped as unmodifiable, so this adapter cannot change it through the
		// wrapper. Later changes to the caller's list still show through the view.
		setList(Collections.unmodifiableList(theList));
	}
	
	@Override
	public int getCount() 
	{
		return getList().size();
	}

	@Override
	public Object getItem(int thePosition) 
	{
		return getList().get(thePosition);
	}

	@Override
	public long getItemId(int thePosition) 
	{
		return thePosition;
	}

	@Override
	public View getView(int thePosition, View theConvertView, ViewGroup theParent) 
	{
		View resultView = theConvertView;

		ViewHolder holder;

		if (resultView == null)
		{
			resultView = inflater.inflate(R.layout.list_item_profile, null);

			holder = new ViewHolder();
			holder.txtName = (TextView) resultView.findViewById(R.id.txtName);
			holder.txtDaysOnresort = (TextView) resultView.findViewById(R.id.txtDaysOnresort);
			holder.imgAvatar = (VolleyCircleImageView) resultView.findViewById(R.id.imgAvatar);
			resultView.setTag(holder);
		}
		else
			holder = (ViewHolder) resultView.getTag();

		PeopleVO people = getList().get(thePosition);

		int checkins = people.getCheckins();

		String name = getShortUserName(people);
		holder.txtName.setText(name);
		// The second line shows the check-in count as a plain number, for example "7".
		holder.txtDaysOnresort.setText(Integer.toString(checkins));

		long facebokId = people.getFacebookId();
		// The view is tagged with the id before the load starts, so each recycled avatar view
		// carries the id of the person it now shows.
		holder.imgAvatar.setTag(facebokId);
		String url = "http://graph.facebook.com/" + facebokId + "/picture";
		VolleyLoader.load(holder.imgAvatar, url, false);
		
		return resultView;
	}

	/**
	 * Null names count as empty. Examples: "Anna"/"Smith" gives "Anna S.", "Anna"/"S." gives "Anna
	 * S.", ""/"Smith" gives "Smith", "Anna"/null gives "Anna", and null/null gives "".
	 */
	private String getShortUserName(PeopleVO user) {

        String firstName = "";
        if (user.getName() == null)
            firstName = "";
        else
            firstName = user.getName();

        String lastName = "";
        if (user.getLastName() == null)
            lastName = "";
        else
            lastName = user.getLastName();

        String out = "";

        if (firstName.equals("") && lastName.equals("")) {
            out = "";
        } else {
            if (firstName.equals("")) {
                out = lastName;
            } else {
                if (lastName.equals("")) {
                    out = firstName;
                } else {
                    // A last name that already ends with a period is treated as an initial and
                    // kept whole instead of being cut to its first letter again.
                    if (lastName.charAt(lastName.length()-1) == '.') {
                        out = firstName + " " + lastName;
                    } else {
                        out = firstName + " " + String.valueOf(lastName.charAt(0)) + ".";
                    }
                }
            }
        }
        return out;

    }


	public List<PeopleVO> getList() {
		return list;
	}

	public void setList(List<PeopleVO> list) {
		this.list = list;
	} 
	

	private static class ViewHolder
	{
		TextView txtName;
		TextView txtDaysOnresort;
		VolleyCircleImageView imgAvatar;
	}
}
