/*
 * Base value object for a map detail that holds a status, a name and two flags, with subclasses
 * supplying the status icon through getImage. Equality and ordering both run through compare,
 * which defaults to name order and may be overridden.
 */
package com.ls.requests.vo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public abstract class DetailVO implements Comparable<DetailVO> {

	private String state;
	private String color;
	private String name;
	private boolean isAeria;
	private boolean isGroomed;

	@Override
	public boolean equals(Object o) {
		return (o != null) && (o.getClass() == this.getClass() && compareTo((DetailVO) o) == 0);
	}

	@Override
	public int compareTo(DetailVO another) {
		return compare(another);
	}

	protected int compare(DetailVO another) {
		return compareByName(another);
	}

	protected int compareByName(DetailVO another) {
		int result;
		
		if (another.getName() == null && getName() == null) {
			result = 0;
		} else if (another.getName() == null) {
			result = 1;
		} else if (getName() == null) {
			result = -1;
		} else {
			// Names sort descending: this "alpha" against another "beta" gives a positive result,
			// so "alpha" follows. A null name sorts first.
			result = another.getName().compareTo(getName());
		}
		
		return result;
	}
	
	public String getState() {
		return state;
	}
	public void setState(String theState) {
		// Null or empty input becomes the localized not-available text.
		state = TextUtils.isEmpty(theState) ? App.getContext().getString(R.string.N_A): theState;
	}
	public String getColor() {
		String result;
		// Colour follows the state, case-insensitively; anything other than open or closed gets
		// grey.
		if (state.equalsIgnoreCase("CLOSED")) {
			result = "#BD4040";
		} else if (state.equalsIgnoreCase("OPEN")) {
			result = "#63BB51";
		} else {
			result = "#5B6F7D";
		}
		return result;
	}
	public void setColor(String theColor) {
		this.color = theColor;
	}
	public String getName() {
		return name;
	}
	public void setName(String theName) {
		this.name = theName;
	}
	public boolean isAeria() {
		return isAeria;
	}
	public void setAeria(boolean isAeria) {
		this.isAeria = isAeria;
	}
	public boolean isGroomed() {
		return isGroomed;
	}
	public void setGroomed(boolean isGroomed) {
		this.isGroomed = isGroomed;
	}

	public abstract Drawable getImage();
}
