/*
 * Sends each Volley request through HurlStack and returns the last reply. While that reply has a
 * redirect status and a Location header, the request is sent again to the new address, at most
 * five more times. A redirect with no Location header is returned as it is.
 */
package com.ls.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * An HttpURLConnection stack that also follows redirects across protocols (http to https), which
 * HttpURLConnection does not do by itself.
 */
public class RedirectHurlStack extends HurlStack {

    private static final int MAX_REDIRECTS = 5;

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpResponse response = super.performRequest(request, additionalHeaders);
        for (int i = 0; i < MAX_REDIRECTS && isRedirect(response.getStatusLine().getStatusCode()); i++) {
            Header location = response.getFirstHeader("Location");
            if (location == null) {
                break;
            }
            request.setRedirectUrl(new URL(new URL(request.getUrl()), location.getValue()).toString());
            if (response.getEntity() != null) {
                // The redirect's body is consumed before the next reply replaces this response.
                response.getEntity().consumeContent();
            }
            response = super.performRequest(request, additionalHeaders);
        }
        return response;
    }

    private static boolean isRedirect(int theStatus) {
        return theStatus == 301 || theStatus == 302 || theStatus == 303 || theStatus == 307 || theStatus == 308;
    }
}
