/*
 * Orders event display items by ascending getDateB date; if either item is null they count as
 * equal.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.EventDisplayVO;

import java.util.Comparator;
import java.util.Date;

public class DayComparator  implements Comparator<EventDisplayVO> {
	@Override
	public int compare(EventDisplayVO lhs, EventDisplayVO rhs) {
		int ordering = 0;

		if(lhs == null || rhs == null)
			return ordering;

		Date lhsDate = lhs.getDateB();
		Date rhsDate = rhs.getDateB();

		ordering = lhsDate.compareTo(rhsDate);

		return  ordering;
	}
}
