/*
 * Plain holder for the page id, app id and app secret. The setters store values unchecked, and
 * each value stays null until it is set.
 */
package com.ls.skiresort.domain.profile;

/**
 * The resort's Facebook page and application.
 */
public class Facebook {
    private String pageId;
    private String appId;
    private String appSecret;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String thePageId) {
        pageId = thePageId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String theAppId) {
        appId = theAppId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String theAppSecret) {
        appSecret = theAppSecret;
    }
}
