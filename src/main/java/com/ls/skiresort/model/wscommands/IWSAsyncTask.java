/*
 * Callbacks around a command run: a status message before, the outcome after.
 */
package com.ls.skiresort.model.wscommands;

public interface IWSAsyncTask {

    public void onPreExecute(String theMsg);

    public void onPostExecute(ResultStatus theStatus, WSMethod wsMethod, String theErrorDetails) ;
}
