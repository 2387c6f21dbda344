package com.ls.skiresort.model.http.okwrapper;

import android.support.annotation.NonNull;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

/**
 * Command which describes a single HTTP request: the client, the request, the response conversion
 * and the response handling.
 *
 * @param <S> Response format
 */
public interface AbsCommand<S> {

	/**
	 * @return Client which would be used for processing your request.
	 */
	@NonNull OkHttpClient createClient();

	/**
	 * @return Request which would be used for sending request to server.
	 */
	@NonNull Request createRequest();

	/**
	 * Implement this method to describe how server's response should be parsed.
	 * @return  **Class** which performs Response Body parsing.
	 */
	@NonNull
	ConvertMethod<S> createConvertMethod();

	/**
	 * Receives the server response.
	 * @param response Server result
	 */
	void onResponse(ServerResponse<S> response);
}
