/*
 * Receives a command's id and response after a request has been parsed successfully.
 */
package com.ls.httpclient;

import com.ls.skiresort.model.http.okwrapper.ServerResponse;

public interface ServerCallback {

	void onComplete(int theCommandId, ServerResponse theServerResponse);
}
