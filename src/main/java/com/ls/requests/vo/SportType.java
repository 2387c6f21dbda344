/*
 * Three selectable sport positions, each pairing a zero-based index with a localized button label.
 * getType maps an index to a constant, getPos maps a label back to its index, and getTypeList
 * lists the labels in index order.
 */
package com.ls.requests.vo;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

import java.util.ArrayList;
import java.util.List;

public enum SportType {

	FIRST_POSITION(TypePosition.FIRST_POSITION, TypeName.FIRST_NAME),

	SECOND_POSITION(TypePosition.SECOND_POSITION, TypeName.SECOND_NAME),

	THIRD_POSITION(TypePosition.THIRD_POSITION, TypeName.THIRD_NAME);

	public static class TypeName {
		/**
		 * Labels are read from resources when this holder class is first initialised, so the
		 * application context must exist by then.
		 */
		public static final String FIRST_NAME = App.getContext().getString(R.string.btn_first_position);
		public static final String SECOND_NAME = App.getContext().getString(R.string.btn_second_position);
		public static final String THIRD_NAME = App.getContext().getString(R.string.btn_third_position);
	}

	public static class TypePosition {
		public static final int FIRST_POSITION = 0;
		public static final int SECOND_POSITION = 1;
		public static final int THIRD_POSITION = 2;
	}

	public static SportType getType(int thePos) {
		SportType type;
		switch (thePos) {
		case TypePosition.FIRST_POSITION: {
			type = SportType.FIRST_POSITION;
			break;
		}
		case TypePosition.SECOND_POSITION: {
			type = SECOND_POSITION;
			break;
		}
		case TypePosition.THIRD_POSITION: {
			type = THIRD_POSITION;
			break;
		}

		// Any index outside 0 to 2 falls back to the first position.
		default:
			type = FIRST_POSITION;
			break;
		}
		return type;
	}

	public static List<String> getTypeList() {
		// Labels are added in index order, so a list index matches the value getType expects.
		List<String> result = new ArrayList<String>();
		result.add(FIRST_POSITION.getName());
		result.add(SECOND_POSITION.getName());
		result.add(THIRD_POSITION.getName());

		return result;
	}

	public static int getPos(String theName) {
		int result;
		if (theName.equals(SportType.TypeName.SECOND_NAME)) {
			result = SportType.TypePosition.SECOND_POSITION;
		} else if (theName.equals(SportType.TypeName.THIRD_NAME)) {
			result = SportType.TypePosition.THIRD_POSITION;
		} else {
			// Unmatched labels give index 0.
			result = SportType.TypePosition.FIRST_POSITION;
		}
		return result;
	}

	private int pos;
	private String name;

	private SportType(int thePos, String theName) {
		this.pos = thePos;
		this.name = theName;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are shared, so changing a name or position here affects every user of that
	 * constant.
	 */
	public void setName(String theName) {
		this.name = theName;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
