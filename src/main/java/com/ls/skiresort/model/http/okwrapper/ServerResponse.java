package com.ls.skiresort.model.http.okwrapper;

import com.squareup.okhttp.Headers;

/**
 * What the server answered: the HTTP status and headers, and the converted body of a successful
 * answer. A request that never got an answer has code -1 and no headers.
 *
 * @param <S> Response format
 */
public class ServerResponse<S> {

    public static final int NO_RESPONSE = -1;

    private int code = NO_RESPONSE;
    private Headers headers = new Headers.Builder().build();
    private S successResult;

    public int getCode() {
        return code;
    }

    public void setCode(int theCode) {
        code = theCode;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessufl() {
        return code >= 200 && code < 300;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers theHeaders) {
        headers = theHeaders;
    }

    public S getSuccessResult() {
        return successResult;
    }

    public void setSuccessResult(S theResult) {
        successResult = theResult;
    }
}
