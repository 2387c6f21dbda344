package com.ls.skiresort.model.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The interface which describes how to convert input stream to the result {@link R} object.
 * Handy, when we need to deal with multiple results (profile/weather/etc) formatted as streams
 * ( {@link S})
 */
public interface ParseMethod<S, R> {

	/**
	 * Main method. Tells parser how to convert {@link S} into {@link R}.
	 * @param stream Source which should be further parsed.
	 * @return {@link R} instance. Might be NULL.
	 */
	@Nullable
	R parse(@NonNull S stream);

}
