/*
 * Orders area titles by their position in a caller-supplied list, matched ignoring case, and falls
 * back to plain case-sensitive string order for titles the list does not contain.
 */
package com.ls.skiresort.comparator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

public class AreaTitlesComparator implements Comparator<String> {

    private List<String> definedAreasSortingOrder;

    public AreaTitlesComparator(List<String> theDefinedAreasSortingOrder) {
        definedAreasSortingOrder = new ArrayList<String>();
        // A null list makes the JUnit assertion throw AssertionFailedError; otherwise the list
        // itself is stored, not copied, so later changes to it change the ordering.
        Assert.assertNotNull("theDefinedAreasSortingOrder can not be null.", theDefinedAreasSortingOrder);
        definedAreasSortingOrder = theDefinedAreasSortingOrder;
    }

    @Override
    public int compare(String left, String right) {
        // A null on either side counts as equal.
        if(left == null || right == null)
            return 0;

        // The area that comes first in the sorting order wins
        Iterator<String> iterator = definedAreasSortingOrder.iterator();
        // Any listed title sorts before an unlisted one. Example: with order [North, South],
        // compare("south", "north") matches North on the right first, so it returns 1.
        while (iterator.hasNext()) {
            String currentStateHolder = iterator.next();
            if (left.equalsIgnoreCase(currentStateHolder))
                return right.equalsIgnoreCase(currentStateHolder) ? 0 : -1;
            if (right.equalsIgnoreCase(currentStateHolder))
                return 1;
        }

        return left.compareTo(right);
    }
}
