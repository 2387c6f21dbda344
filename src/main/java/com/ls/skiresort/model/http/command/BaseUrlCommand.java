/*
 * Holds the request URL given at construction so that each concrete command can read it back when
 * it builds its request.
 */
package com.ls.skiresort.model.http.command;

import com.ls.skiresort.model.http.okwrapper.AbsCommand;

public abstract class BaseUrlCommand <S> implements AbsCommand<S> {

    private String mUrl;

    public BaseUrlCommand(final String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
