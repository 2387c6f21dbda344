/*
 * Orders millisecond timestamps ascending by wrapping them in Date; a null on either side counts
 * as equal.
 */
package com.ls.skiresort.comparator;

import java.util.Comparator;
import java.util.Date;

public class MonthComparator  implements Comparator<Long> {

	@Override
	public int compare(Long lhs, Long rhs) {

		int ordering = 0;

		if(lhs == null || rhs == null)
			return ordering;

		Date lhsDate = new Date(lhs.longValue());
		Date rhsDate = new Date(rhs.longValue());

		ordering = lhsDate.compareTo(rhsDate);

		return  ordering;
	}

}
