/*
 * Caption reuses Comment unchanged; MediaJHandler fills it through the same handleComment parsing.
 */
package com.ls.instagram.domain;

public class Caption extends Comment {

}
