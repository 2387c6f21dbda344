package com.ls.instagram.ws;

import com.ls.httpclient.ErrorType;

/**
 * The outcome of an Instagram request: its status, its data and, for a listing, where the next
 * page is. Only a 200 has a constant of its own; every other status reads as UNKNOWN with its
 * code set.
 */
public enum Response {
    Code200(200),
    UNKNOWN(0);

    private final int defaultCode;
    private int code;
    private Object data;
    private Pagination pagination;
    private ErrorType errorType;
    private String serverErrorType;
    private String serverErrorMessage;

    Response(int theCode) {
        defaultCode = theCode;
        code = theCode;
    }

    public static Response getResponseByCode(int theCode) {
        for (Response response : values()) {
            if (response.defaultCode == theCode) {
                return response;
            }
        }
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int theCode) {
        code = theCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object theData) {
        data = theData;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination thePagination) {
        pagination = thePagination;
    }

    /**
     * Set when the request itself failed, such as IO_EXCEPTION when the server could not be
     * reached.
     */
    public ErrorType getErrorType() {
        return errorType;
    }

    public void setErrorType(ErrorType theErrorType) {
        errorType = theErrorType;
    }

    public String getServerErrorType() {
        return serverErrorType;
    }

    public void setServerErrorType(String theServerErrorType) {
        serverErrorType = theServerErrorType;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public void setServerErrorMessage(String theServerErrorMessage) {
        serverErrorMessage = theServerErrorMessage;
    }
}
