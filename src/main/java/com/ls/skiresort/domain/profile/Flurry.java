/*
 * Holds a pair of key strings, one for each mobile platform, with plain accessors and no
 * validation.
 */
package com.ls.skiresort.domain.profile;

public class Flurry {
    private String iosKey;
    private String androidKey;

    public String getIosKey() {
        return iosKey;
    }

    public void setIosKey(String theIosKey) {
        iosKey = theIosKey;
    }

    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String theAndroidKey) {
        androidKey = theAndroidKey;
    }

}
