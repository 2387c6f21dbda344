/*
 * Immutable pair of a percentage and the id of the command whose progress it reports.
 */
package com.ls.httpclient;

public class ProgressMessage {
	private int percent;
	private int commandId;
	
	public ProgressMessage(int thePercent, int theCommandId) {
		percent = thePercent;
		commandId = theCommandId;
	}

	public int getPercent() {
		return percent;
	}

	public int getCommandId() {
		return commandId;
	}

}
