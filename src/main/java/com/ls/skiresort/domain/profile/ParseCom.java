/*
 * Plain holder for the two Parse keys. The setters store values unchecked, and both stay null
 * until set.
 */
package com.ls.skiresort.domain.profile;

/**
 * The Parse application keys of the profile.
 */
public class ParseCom {
    private String appId;
    private String appKey;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String theAppId) {
        appId = theAppId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String theAppKey) {
        appKey = theAppKey;
    }
}
