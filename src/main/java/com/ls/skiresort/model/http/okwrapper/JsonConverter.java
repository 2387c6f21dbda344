/*
 * Converts the body of a successful answer by reading it whole as a string, passing that to the
 * handler and returning what the handler reports afterwards.
 */
package com.ls.skiresort.model.http.okwrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.logger.L;
import com.ls.skiresort.model.util.JsonHandler;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Reads the body as JSON through a {@link JsonHandler}.
 */
public class JsonConverter<S> extends ConvertMethod<S> {

    private final JsonHandler<S> mHandler;

    public JsonConverter(@NonNull JsonHandler<S> handler) {
        mHandler = handler;
    }

    /**
     * Null when the body cannot be read.
     */
    @Override
    protected @Nullable S convertResult(@NonNull ResponseBody body) {
        try {
            // Only a failure to read the body is caught here. Malformed JSON is left to the
            // handler.
            mHandler.parse(body.string());
        } catch (IOException exc) {
            L.e(exc.getMessage());
            return null;
        }
        return mHandler.getResult();
    }
}
