package com.ls.instagram.tasks;

import com.ls.instagram.handler.MediaJHandler;
import com.ls.instagram.ws.Pagination;
import com.ls.instagram.ws.RequestType;
import com.ls.instagram.ws.Response;
import com.ls.instagram.ws.TagsCmdFactory;

import org.json.JSONObject;

/**
 * Loads the media recently tagged with a tag, a page at a time; the result's data is the list of
 * MediaItemFull.
 */
public class GetTagsMediaRecentTask extends ResponseTask {

    public GetTagsMediaRecentTask(RequestType theType, String theAccessTokenClientID, String theTag, int theCount,
                                  String theMinId, String theMaxId) {
        super(TagsCmdFactory.getTagsMediaRecent(theType, theAccessTokenClientID, theTag, theCount, theMinId, theMaxId));
    }

    /**
     * Loads the page after the one that gave this pagination.
     */
    public GetTagsMediaRecentTask(Pagination thePagination) {
        super(TagsCmdFactory.getTagsMediaRecent(thePagination.getNextUrl()));
    }

    @Override
    protected Response handle(JSONObject theReply) {
        return new MediaJHandler(theReply).getResult();
    }
}
