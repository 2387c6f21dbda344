/*
 * Holds a friend's numeric Facebook id, name and sport, each set by its setter; the id is 0 and
 * the texts are null until set.
 */
package com.ls.requests.friends;

/**
 * A Facebook friend at the resort today.
 */
public class FriendVO {
    private long facebook_id;
    private String name;
    private String sport;

    public long getFacebook_id() {
        return facebook_id;
    }

    public void setFacebook_id(long theFacebook_id) {
        facebook_id = theFacebook_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String theName) {
        name = theName;
    }

    public String getSport() {
        return sport;
    }

    public void setSport(String theSport) {
        sport = theSport;
    }
}
