/*
 * Holds the client id, secret and redirect URI given to the constructor; the fields are final with
 * no setters, so a Credentials never changes once built.
 */
package com.ls.instagram.domain;

/**
 * The Instagram client that signs the user in.
 */
public class Credentials {
    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;

    public Credentials(String theClientId, String theClientSecret, String theRedirectUri) {
        clientId = theClientId;
        clientSecret = theClientSecret;
        redirectUri = theRedirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getRedirectUri() {
        return redirectUri;
    }
}
