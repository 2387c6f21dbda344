/*
 * Like adds nothing to BaseUser; each likes entry is parsed into one by handleFrom.
 */
package com.ls.instagram.domain;

public class Like extends BaseUser {

}
