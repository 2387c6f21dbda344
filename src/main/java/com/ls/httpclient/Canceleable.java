/*
 * Lets a caller ask whether a piece of work was cancelled.
 */
package com.ls.httpclient;

public interface Canceleable {

	boolean isCancelled();
}
