/*
 * First-in, first-out queue of RemoteCommands: push adds at the end and pop takes the oldest.
 */
package com.ls.httpclient;

import java.util.ArrayList;
import java.util.List;

public class CmdStore {
	private List<RemoteCommand> cmdList = new ArrayList<RemoteCommand>();
	
	public void push(RemoteCommand theCmd) {
		cmdList.add(theCmd);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when the store is empty, so check isEmpty first.
	 */
	public RemoteCommand pop() {
		return cmdList.remove(0);
	}
	
	public boolean isEmpty() {
		return cmdList.size() == 0;
	}
	
}
