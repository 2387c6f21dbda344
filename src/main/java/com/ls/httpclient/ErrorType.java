/*
 * Failure kinds a CommandException can carry; execute maps the exceptions it catches onto some of
 * these.
 */
package com.ls.httpclient;

public enum ErrorType  {	

	UNKNOWN,
	EXECUTION_CANCELED,
	MISSED_COMMAND_PARAMETER,	
	RECEIVED_NO_DATA_FROM_SERVER,
	RECEIVED_INCORRECT_DATA_FROM_SERVER,
	SAX_EXCEPTION, 
	IO_EXCEPTION, 
	PARSER_CONFIGURATION_EXCEPTION,
	SERVER_ERROR, 
	JSON_EXCEPTION

}
