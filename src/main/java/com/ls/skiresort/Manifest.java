/*
 * Holds the custom permission name as a string constant.
 */
package com.ls.skiresort;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ls.skiresort.summit.permission.C2D_MESSAGE";
    }
}
