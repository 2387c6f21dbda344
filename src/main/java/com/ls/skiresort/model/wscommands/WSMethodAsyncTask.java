package com.ls.skiresort.model.wscommands;

import android.os.AsyncTask;

/**
 * Runs a command's doExecute() off the main thread, telling the listener before with the
 * command's status message and after with the result's status, method and failure. The String
 * params are ignored.
 */
public class WSMethodAsyncTask extends AsyncTask<String, Integer, WSResult>{

    private final AbstractWSCommand wsCommand;
    private final IWSAsyncTask wsTask;

    public WSMethodAsyncTask(AbstractWSCommand theWsCommand, IWSAsyncTask theWsTask) {
        wsCommand = theWsCommand;
        wsTask = theWsTask;
    }

    @Override
    protected void onPreExecute() {
        wsTask.onPreExecute(wsCommand.getStatusMsg());
    }

    @Override
    protected WSResult doInBackground(String... params) {
        // doExecute() never throws, so a failure arrives as a failure result.
        WSResult wsResult = wsCommand.doExecute();
        return wsResult;
    }

    @Override
    protected void onPostExecute(WSResult theResult) {
        // A success has no failure type, so its details are null.
        WSFailureType failureType = theResult.getFailureType();
        wsTask.onPostExecute(theResult.getResult(), theResult.getWsMethod(), failureType == null ? null : failureType.toString());
    }
}
