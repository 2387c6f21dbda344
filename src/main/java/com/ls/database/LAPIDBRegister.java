package com.ls.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The registered databases of the process, each under its DBInfo's database name.
 */
public final class LAPIDBRegister {

	private static final LAPIDBRegister INSTANCE = new LAPIDBRegister();

	private final Map<String, ILAPIDBFacade> facades = new HashMap<String, ILAPIDBFacade>();
	private Context context;

	private LAPIDBRegister() {
	}

	public static LAPIDBRegister getInstance() {
		return INSTANCE;
	}

	/**
	 * Registering a name again replaces the facade kept under it.
	 */
	public synchronized void register(Context theContext, DBInfo theDbInfo) {
		context = theContext.getApplicationContext();
		facades.put(theDbInfo.getDatabaseName(), new LAPIDBFacade(theContext, theDbInfo));
	}

	/**
	 * The application context the databases were registered with.
	 */
	public synchronized Context getContext() {
		return context;
	}

	/**
	 * Null when no database is registered under the name.
	 */
	public synchronized ILAPIDBFacade lookup(String theDatabaseName) {
		return facades.get(theDatabaseName);
	}
}
