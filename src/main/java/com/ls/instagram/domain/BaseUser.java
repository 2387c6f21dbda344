/*
 * Holds a user's id, names and picture as plain strings with no checks; every field stays null
 * until its setter is called, and AuthUser and User extend it without changing these fields.
 */
package com.ls.instagram.domain;

/**
 * An Instagram user as comments and likes carry it.
 */
public class BaseUser {
    private String id;
    private String username;
    private String fullName;
    private String profilePicture;

    public String getId() {
        return id;
    }

    public void setId(String theId) {
        id = theId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String theUsername) {
        username = theUsername;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String theFullName) {
        fullName = theFullName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String theProfilePicture) {
        profilePicture = theProfilePicture;
    }
}
