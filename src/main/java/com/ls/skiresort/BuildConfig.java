package com.ls.skiresort;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ls.skiresort.summit";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "snow_summit_summer";
    public static final int VERSION_CODE = 84;
    public static final String VERSION_NAME = "5.5.0";
}
