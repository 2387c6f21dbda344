package com.ls.instagram.tasks;

import android.os.AsyncTask;

import com.ls.httpclient.CommandException;
import com.ls.httpclient.RemoteCommand;
import com.ls.instagram.ws.Response;

import org.json.JSONObject;

/**
 * Runs an Instagram command off the main thread and reads its JSON reply into a Response. A
 * failed request gives UNKNOWN carrying the error type.
 */
abstract class ResponseTask extends AsyncTask<Void, Void, Response> {

    private final RemoteCommand command;

    ResponseTask(RemoteCommand theCommand) {
        command = theCommand;
    }

    protected abstract Response handle(JSONObject theReply);

    @Override
    protected Response doInBackground(Void... params) {
        try {
            command.execute();
            Response response = handle((JSONObject) command.getServerResponse().getSuccessResult());
            response.setErrorType(null);
            return response;
        } catch (CommandException e) {
            Response response = Response.getResponseByCode(Response.UNKNOWN.getCode());
            response.setErrorType(e.getErrorType());
            return response;
        }
    }
}
