/*
 * Graph permission names, kept as string constants for login requests and permission checks.
 */
package com.ls.social.facebook;

public interface Permission {
    String PUBLISH_STREAM = "publish_stream";
    String PUBLISH_ACTIONS = "publish_actions";
    String USER_HOMETOWN = "user_hometown";
    String PUBLIC_PROFILE = "public_profile";
    String USER_FRIENDS = "user_friends";
}
