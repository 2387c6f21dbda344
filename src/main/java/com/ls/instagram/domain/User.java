package com.ls.instagram.domain;

/**
 * The Instagram user who posted a media item.
 */
public class User extends BaseUser {
}
