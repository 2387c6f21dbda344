package com.ls.skiresort.model.http.okwrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Turns a server answer into a ServerResponse; subclasses say how the body is read.
 *
 * @param <S> Response format
 */
public abstract class ConvertMethod<S> {

    protected abstract @Nullable S convertResult(@NonNull ResponseBody body);

    /**
     * Status and headers are always taken; the body only of a successful answer. The body is
     * closed afterwards.
     */
    @NonNull
    public ServerResponse<S> convert(@NonNull Response theResponse) {
        ServerResponse<S> result = new ServerResponse<S>();
        result.setCode(theResponse.code());
        result.setHeaders(theResponse.headers());
        ResponseBody body = theResponse.body();
        try {
            if (result.isSuccessufl()) {
                result.setSuccessResult(convertResult(body));
            }
        } finally {
            try {
                body.close();
            } catch (IOException e) {
                // the body is done with either way
            }
        }
        return result;
    }
}
