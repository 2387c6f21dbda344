package com.ls.instagram.ws;

import com.ls.httpclient.ErrorType;

/**
 * The outcome of an Instagram request: its status, its data and, for a listing, where the next
 * page is. Each request gets its own Response, which equals Code200 or UNKNOWN by its kind: only
 * a 200 has a kind of its own; every other status reads as UNKNOWN with its code set. The two
 * constants are kinds to compare with and carry no request's values.
 */
public final class Response {
    public static final Response Code200 = new Response(200);
    public static final Response UNKNOWN = new Response(0);

    private final int defaultCode;
    private int code;
    private Object data;
    private Pagination pagination;
    private ErrorType errorType;
    private String serverErrorType;
    private String serverErrorMessage;

    private Response(int theCode) {
        defaultCode = theCode;
        code = theCode;
    }

    /**
     * A new Response of the kind that this status has.
     */
    public static Response getResponseByCode(int theCode) {
        return new Response(theCode == Code200.defaultCode ? Code200.defaultCode : UNKNOWN.defaultCode);
    }

    @Override
    public boolean equals(Object theObject) {
        return theObject instanceof Response && ((Response) theObject).defaultCode == defaultCode;
    }

    @Override
    public int hashCode() {
        return defaultCode;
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
