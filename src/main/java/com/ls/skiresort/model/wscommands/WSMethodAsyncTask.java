package com.ls.skiresort.model.wscommands;

import android.os.AsyncTask;

/**
 * Runs a command's doExecute() off the main thread. The String params are ignored.
 */
public class WSMethodAsyncTask extends AsyncTask<String, Integer, WSResult>{

    private final AbstractWSCommand wsCommand;
    private final IWSAsyncTask wsTask;

    public WSMethodAsyncTask(AbstractWSCommand theWsCommand, IWSAsyncTask theWsTask) {
        wsCommand = theWsCommand;
        wsTask = theWsTask;
    }

    @Override
    protected WSResult doInBackground(String... params) {
        // doExecute() never throws, so a failure arrives as a failure result.
        WSResult wsResult = wsCommand.doExecute();
        return wsResult;
    }
}
