/*
 * Lift detail whose icon reflects its status: grey for no status or a custom status, red for
 * closed, green otherwise.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.skiresort.model.xml.getmap.StatusType;

public class LiftDetailVO extends DetailVO {

	/**
	 * Each instance loads its own three drawables from resources when it is constructed.
	 */
	private final Drawable open = App.getContext().getResources().getDrawable(R.drawable.lift_status_green);
	private final Drawable closed = App.getContext().getResources().getDrawable(R.drawable.lift_status_red);
	private final Drawable empty = App.getContext().getResources().getDrawable(R.drawable.lift_status_gray);

	@Override
	public Drawable getImage() {
		if (getState() == null || StatusType.isCustomStatus(getState())) {
			return empty;
		}

		// The lowercased state is matched against the closed status text; every other status shows
		// green.
		return getState().toLowerCase().contentEquals(StatusType.CLOSED.toString()) ? closed : open;
	}
}
