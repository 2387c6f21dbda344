/*
 * Orders detail items by status and then by name in natural order, where digit runs compare by
 * numeric value, so "Lift 2" sorts before "Lift 10". compare ranks unequal states by a fixed
 * priority and reaches compareNaturalOrder only when the states are equal ignoring case.
 * compareNaturalOrder walks both names, skips spaces and zeros, and hands digit runs to
 * compareRight, which decides by run length and then by the first differing digit. charAt returns
 * 0 past the end of a string, and both loops treat that as the terminator.
 */
package com.ls.skiresort.comparator;

import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.model.xml.getmap.StatusType;

import java.util.Comparator;

public class DetailComparator implements Comparator<DetailVO> {

    @Override
    public int compare(DetailVO lhs, DetailVO rhs) {
        // A null state is replaced by the text "N/A", so the checks below never see null.
        String lhsState = (lhs.getState() == null) ? "N/A" : lhs.getState();
        String rhsState = (rhs.getState() == null) ? "N/A" : rhs.getState();

        int ordering = lhsState.compareToIgnoreCase(rhsState);
        // The priority for differing states is OPEN, STANDBY, any custom status, CLOSED, then N_A.
        // Two custom statuses keep text order, and states matching none of these return the
        // case-insensitive text result unchanged.
        if (ordering != 0) {
            if (StatusType.isCustomStatus(lhsState) && StatusType.isCustomStatus(rhsState))
                return ordering;                                                    //Sort by status text
            if(lhsState.equalsIgnoreCase(StatusType.OPEN.toString()))
                return -1;                                                                  //OPEN at top
            if(rhsState.equalsIgnoreCase(StatusType.OPEN.toString()))
                return 1;
            if(lhsState.equalsIgnoreCase(StatusType.STANDBY.toString()))
                return -1;                                                                  //STANDBY next
            if(rhsState.equalsIgnoreCase(StatusType.STANDBY.toString()))
                return 1;
            if(StatusType.isCustomStatus(lhsState))
                return -1;                                                                   //Custom STATUS next
            if(StatusType.isCustomStatus(rhsState))
                return 1;
            if(lhsState.equalsIgnoreCase(StatusType.CLOSED.toString()))
                return -1;
            if(rhsState.equalsIgnoreCase(StatusType.CLOSED.toString()))
                return 1;
            if(lhsState.equalsIgnoreCase(StatusType.N_A.toString()))
                return -1;
            if(rhsState.equalsIgnoreCase(StatusType.N_A.toString()))
                return 1;
        }

        String lhsName = (lhs.getName() == null) ? "" : lhs.getName();
        String rhsName = (rhs.getName() == null) ? "" : rhs.getName();

        // Names are compared only when the states are equal ignoring case; a null name counts as
        // empty.
        if (ordering == 0)
            ordering = compareNaturalOrder(lhsName, rhsName);

		return ordering;
	}
	
	private int compareNaturalOrder(String left, String right) {
	    int leftPos = 0,
	  	 right_pos =0;
	    
	    int   leftZeros, rightZeros;
	    char  leftChar,  rightChar;
	    int   fractionalResult;
	 
	    while (true) {
	 	// The zero counts reset on every pass, so only zeros skipped in the final pass can break a
	 	// tie. Example: for "a0" vs "a", the left side skips one zero, both reach the end, and the
	 	// result is 1.
	 	leftZeros = rightZeros = 0;
	 	// only count the number of zeroes leading the last number compared
	 	leftChar  = charAt(left, leftPos);
	 	rightChar = charAt(right, right_pos);
	 
	 	// skip over leading spaces or zeros
	 	while (Character.isSpaceChar( leftChar ) ||  (leftChar == '0')) {
	 	    if (leftChar == '0')
	 		++leftZeros;
	 	    else { leftZeros = 0; }
	 	    ++leftPos;
	 	    leftChar = charAt(left, leftPos);
	 	}
	 
	 	while (Character.isSpaceChar( rightChar ) ||  rightChar == '0') {
	 	    if (rightChar == '0')
	 		++rightZeros;
	 	    else { rightZeros = 0; }
	 	    ++right_pos;
	 	    rightChar = charAt(right, right_pos);
	 	}
	 	
	 	// digit runs get compared by numeric value instead of lexicographically
	 	    if ((Character.isDigit(leftChar)) && Character.isDigit(rightChar)) {
	 	 // compareRight sees the whole remaining digit run. A zero result means equal value, and
	 	 // the loop then steps one character and calls it again on the shorter suffix.
	 	 if ((fractionalResult = compareRight(left.substring(leftPos), right.substring(right_pos)) )!= 0)
	 	     return fractionalResult;
	 	}
	 
	 
	 	// Compare char by char (lexicographical order)
	 	if (leftChar == 0 && rightChar == 0)			// Both strings ended
	 	    return leftZeros - rightZeros;
	 
	 	// Two non-digits, or a digit against a non-digit, compare by char code, so case matters
	 	// here, unlike in the state comparison.
	 	if (leftChar < rightChar)
	 	   return -1;
	 	else if (leftChar > rightChar)
	 	    return +1;
	 
	 	++leftPos;
	 	++right_pos;
	    }
	}
	
	/**
	 * Gives the sign of the numeric difference between the digit runs that open both strings,
	 * without parsing, so long runs cannot overflow. Example: for "2" vs "10", '2' > '1' sets out
	 * to 1, then the left run ends while the right still has '0', so the result is -1.
	 */
	int compareRight(String left, String right) {
	    int out = 0,
		lpos = 0,
		 rpos =0;
	 
	    char  leftChar,  rightChar;
	 
	    while (true) {
	 	leftChar  = charAt(left, lpos);
	 	rightChar = charAt(right, rpos);
	 
	 	// both digit runs have the same length, so the first differing digit decides
	 	if (!Character.isDigit(leftChar) &&
	 	    !Character.isDigit(rightChar)) 
	 	    return out;
	 
	 	// the shorter digit run is the smaller number
	 	if (!Character.isDigit(leftChar))
	 	    return -1;
	 	if (!Character.isDigit(rightChar))
	 	    return +1;
	 
	 	if (leftChar < rightChar) {
	 	    if (out == 0) out = -1;
	 	} else if (leftChar > rightChar) {
	 	    if (out == 0)  out = 1;
	 	} else if (leftChar == 0 && rightChar == 0)
	 	    return out;
	 
	 	++lpos;
	 	++rpos;
	    }
	}

    /**
     * The 0 char is neither a digit nor a space char, so it stops the skip loops and digit checks
     * and marks the end of the string.
     */
    private char charAt(String s, int i) {
        return i >= s.length() ? 0 : s.charAt(i);
    }
}
