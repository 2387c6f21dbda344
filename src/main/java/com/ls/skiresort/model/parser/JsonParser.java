/*
 * Adapts a JsonHandler to ParseMethod: the stream is read into one string, closed, fed to the
 * handler, and the handler's result returned.
 */
package com.ls.skiresort.model.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.skiresort.model.util.JsonHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The wrapping {@link ParseMethod} for {@link JsonHandler}
 */
public class JsonParser<R> implements ParseMethod<InputStream, R> {

	private final JsonHandler<R> mHandler;

	public JsonParser(@NonNull JsonHandler<R> handler) {
		mHandler = handler;
	}

	@SuppressWarnings("WeakerAccess")
	@Override
	@Nullable
	public R parse(@Nullable InputStream stream) {
		R result = null;
		// A null stream returns null without touching the handler.
		if (null != stream) {
			final String json = convertStreamToString(stream);
			if (json != null) {
				mHandler.parse(json);
			}
			result = mHandler.getResult();
		}
		return result;
	}

	/**
	 * Reads line by line with the platform default charset and adds a newline after each line, so
	 * "a\r\nb" becomes "a\nb\n"; a read error keeps the text read so far, and the stream is closed
	 * in every case.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder(256);
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
