/*
 * Holds one comment's id, creation time, text and author as its setters leave them; id and time
 * are 0, text and user null until set.
 */
package com.ls.instagram.domain;

/**
 * A comment on a media item.
 */
public class Comment {
    private long id;
    private long createdTime;
    private String text;
    /**
     * The author as a BaseUser, which has no access token.
     */
    private BaseUser user;

    public long getId() {
        return id;
    }

    public void setId(long theId) {
        id = theId;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long theCreatedTime) {
        createdTime = theCreatedTime;
    }

    public String getText() {
        return text;
    }

    public void setText(String theText) {
        text = theText;
    }

    public BaseUser getUser() {
        return user;
    }

    public void setUser(BaseUser theUser) {
        user = theUser;
    }
}
