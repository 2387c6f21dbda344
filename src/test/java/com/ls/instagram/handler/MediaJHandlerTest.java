/*
 * Checks how MediaJHandler turns media JSON into a Response. The cases are a success page with a
 * next URL, a last page with no pagination, an error meta with its code and type, and a body with
 * no meta at all.
 */
package com.ls.instagram.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ls.instagram.ws.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaJHandlerTest {

    @Test
    public void eachPageKeepsItsOwnStatusErrorsAndNextPage() throws Exception {
        Response first = new MediaJHandler(new JSONObject("{\"meta\": {\"code\": 200},"
                + " \"pagination\": {\"next_url\": \"https://example.com/next\"}, \"data\": []}")).getResult();
        Response last = new MediaJHandler(new JSONObject("{\"meta\": {\"code\": 200}, \"data\": []}")).getResult();
        // A 400 meta maps to the UNKNOWN constant, yet its code and error type can still be read
        // back from the result.
        Response failed = new MediaJHandler(new JSONObject("{\"meta\": {\"code\": 400, \"error_type\": \"APINotFoundError\"}}")).getResult();

        assertEquals(Response.Code200, first);
        assertEquals("https://example.com/next", first.getPagination().getNextUrl());
        // The last page has no next page of its own, whatever the page before it had.
        assertEquals(Response.Code200, last);
        assertNull(last.getPagination());
        assertEquals(Response.UNKNOWN, failed);
        assertEquals(400, failed.getCode());
        assertEquals("APINotFoundError", failed.getServerErrorType());
        // A body with no meta has no error type to report.
        assertNull(new MediaJHandler(new JSONObject("{\"data\": []}")).getResult().getServerErrorType());
    }
}
