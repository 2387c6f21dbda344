package com.ls.skiresort.model.http.okwrapper;

import android.support.annotation.NonNull;

/**
 * Receives the parsed server result of a request.
 */
public interface RequestCallback<S> {

	/**
	 * Receives the server response.
	 * @param response Server result
	 */
	void onResponse(@NonNull ServerResponse<S> response);
}
