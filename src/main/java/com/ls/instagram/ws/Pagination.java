/*
 * Holds the next-page URL and the ids that bound the next page, all strings that stay null until
 * set; GetTagsMediaRecentTask's paging constructor reads only the next URL.
 */
package com.ls.instagram.ws;

/**
 * Where the next page of a listing is.
 */
public class Pagination {
    private String nextUrl;
    private String nextMaxId;
    private String nextMinId;

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String theNextUrl) {
        nextUrl = theNextUrl;
    }

    public String getNextMaxId() {
        return nextMaxId;
    }

    public void setNextMaxId(String theNextMaxId) {
        nextMaxId = theNextMaxId;
    }

    public String getNextMinId() {
        return nextMinId;
    }

    public void setNextMinId(String theNextMinId) {
        nextMinId = theNextMinId;
    }
}
