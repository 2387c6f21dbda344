package com.ls.instagram.domain;

/**
 * The signed-in Instagram user with the access token.
 */
public class AuthUser extends BaseUser {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String theAccessToken) {
        accessToken = theAccessToken;
    }
}
