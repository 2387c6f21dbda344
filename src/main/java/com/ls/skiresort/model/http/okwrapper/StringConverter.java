/*
 * Converts an HTTP response body into its full text as a String.
 */
package com.ls.skiresort.model.http.okwrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.logger.L;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public class StringConverter extends ConvertMethod<String>{

	@Override
	protected @Nullable String convertResult(@NonNull ResponseBody body) {
		String bodyString = null;
		try {
			bodyString = body.string();
		} catch (IOException exc) {
			// A failed read is logged and yields null rather than an exception.
			L.e(exc.getMessage());
		}
		return bodyString;
	}
}
