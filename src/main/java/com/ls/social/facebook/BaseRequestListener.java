/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.ls.social.facebook;

public abstract class BaseRequestListener {
}
