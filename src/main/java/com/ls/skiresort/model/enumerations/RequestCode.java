/*
 * Defines a closed set of request codes as typed constants, each pairing an int with a display
 * name that toString returns; the nested interface repeats the same ints as compile-time
 * constants.
 */
package com.ls.skiresort.model.enumerations;

public class RequestCode {
	
	public static final RequestCode WS_METHOD_TEST = new RequestCode(1, "ws.method.test");
	public static final RequestCode LOAD_MORE = new RequestCode(2, "load more");
	
	public interface Constants {
		public static final int WS_METHOD_TEST = 1;
		public static final int LOAD_MORE = 2;
	}
	private final int value;

	@Override
	public String toString() {
		return name;
	}

	private final String name;

	private RequestCode(int theValue, String theName) {
		value = theValue;
		name = theName;
	}

	public int intValue() {
		return value;
	}

	@Override
	public boolean equals(Object theObj) {
		boolean same = false;
		if (theObj instanceof RequestCode) {
			RequestCode inputObject = (RequestCode) theObj;
			// Equality rests only on the int value; the name is not compared.
			if (inputObject.intValue() == value) {
				return !same;
			}
		}
		return same;
	}
}
