package com.ls.skiresort.model.http.okwrapper;

import java.util.Arrays;
import java.util.List;

/**
 * The names a request is tagged with, such as ("ALL", "DEALS"). Cancelling by a tag cancels every
 * request that shares one of its names: a Tag equals any Tag with a name in common.
 */
public class Tag {

    private final List<String> names;

    public Tag(String... theNames) {
        names = Arrays.asList(theNames);
    }

    @Override
    public boolean equals(Object theOther) {
        if (!(theOther instanceof Tag)) {
            return false;
        }
        for (String name : ((Tag) theOther).names) {
            if (names.contains(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tags equal across different name sets, so all share one hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
