/*
 * Adds a map identifier to the URL-holding command base, so subclasses can store fetched results
 * under the map they belong to.
 */
package com.ls.skiresort.model.http.command;

public abstract class BaseMapIdCommand <S> extends BaseUrlCommand <S> {
    private final String mMapId;

    public BaseMapIdCommand(final String url, final String mapId) {
        super(url);
        this.mMapId = mapId;
    }

    public String getMapId() {
        return mMapId;
    }
}
