/*
 * Checked exception carrying an ErrorType; RemoteCommand.execute throws it to say what kind of
 * failure stopped a request.
 */
package com.ls.httpclient;

public class CommandException extends Exception {

	private static final long serialVersionUID = -2300421187843251492L;
	
	private ErrorType errorType;
	
	public CommandException (ErrorType theErrorType) {
		errorType = theErrorType;
	}
	
	public ErrorType getErrorType() {
		return errorType;
	}
	
}
