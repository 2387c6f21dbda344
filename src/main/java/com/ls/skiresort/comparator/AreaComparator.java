/*
 * Orders map areas alphabetically by name with case-sensitive String.compareTo, putting areas with
 * a null name before all named ones; two null names compare equal.
 */
package com.ls.skiresort.comparator;

import com.ls.skiresort.domain.map.DefinedAreaVO;

import java.util.Comparator;

public class AreaComparator implements Comparator<DefinedAreaVO> {

    @Override
    public int compare(DefinedAreaVO lhs, DefinedAreaVO rhs) {
        if(lhs.getName() == null)
            return rhs.getName() == null ? 0 : -1;
        if(rhs.getName() == null)
            return 1;
        return lhs.getName().compareTo(rhs.getName());
    }

}
