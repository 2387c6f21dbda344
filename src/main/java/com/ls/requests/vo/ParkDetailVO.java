/*
 * Park detail that shows the open icon only when the lowercased state matches the open status
 * text, and the closed icon for every other state.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

public class ParkDetailVO extends DetailVO {

	private final Drawable open = App.getContext().getResources().getDrawable(R.drawable.park_open);
	private final Drawable closed = App.getContext().getResources().getDrawable(R.drawable.park_closed);

	@Override
	public Drawable getImage() {
		return (getState().toLowerCase().contentEquals(StatusType.OPEN.toString())) ? open : closed;
	}
}
