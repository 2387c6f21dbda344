/*
 * Sends GET requests or form-encoded POST requests with stored username/password credentials and
 * optional fixed headers, and returns the response body as a string. getData and postData both go
 * through httpRequest. httpRequest builds a fresh client on every call, registers the current
 * credentials for any host and port, copies the header map onto the request, and shuts the
 * client's connection manager down in a finally block. changeCredetials replaces the credentials
 * used by later calls. getNewHttpClient builds a separately configured client, and httpRequest
 * does not call it.
 */
package com.ls.json;

import com.ls.logger.L;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClient {

	private String username;
	private String password;

	private static final int METHOD_POST = 1;
	private static final int METHOD_GET = 2;

	/**
	 * May be null, in which case requests carry no extra headers; the map is kept by reference, so
	 * later changes by the caller show up in later requests.
	 */
	private HashMap<String, String> headers;

	public HttpClient(String theUsername, String thePassword, HashMap<String, String> headers) {
		username = theUsername;
		password = thePassword;
		this.headers = headers;
	}

	public void changeCredetials(String theUsername, String thePassword) {
		username = theUsername;
		password = thePassword;
	}

	public String getData(String theUrl) throws ClientProtocolException, IOException {
		return httpRequest(METHOD_GET, theUrl, null);
	}

	public String postData(String theUrl, List<NameValuePair> theNameValuePairs) throws ClientProtocolException,
			IOException {
		return httpRequest(METHOD_POST, theUrl, theNameValuePairs);
	}

	private String httpRequest(int httpMethod, String theUrl, List<NameValuePair> theNameValuePairs)
			throws ClientProtocolException, IOException {
		// A new client per call means credentials are read at call time, so a changeCredetials
		// call takes effect on the next request.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
		UsernamePasswordCredentials userCredentials = new UsernamePasswordCredentials(username, password);
		// A null host and port -1 are the library's wildcard values, so these credentials are
		// offered to whatever server issues an authentication challenge.
		AuthScope authScope = new AuthScope(null, -1);
		httpClient.getCredentialsProvider().setCredentials(authScope, userCredentials);

		HttpResponse httpResponse = null;
		if (httpMethod == METHOD_POST) {
			HttpPost httpPost = new HttpPost(theUrl);
			if (headers != null) {
				for (Map.Entry<String, String> value : headers.entrySet()) {
					httpPost.setHeader(value.getKey(), value.getValue());
				}
			}
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(theNameValuePairs);
			httpPost.setEntity(urlEncodedFormEntity);
			httpResponse = httpClient.execute(httpPost);
		} else if (httpMethod == METHOD_GET) {
			HttpGet httpGet = new HttpGet(theUrl);
			if (headers != null) {
				for (Map.Entry<String, String> value : headers.entrySet()) {
					httpGet.setHeader(value.getKey(), value.getValue());
				}
			}
			httpResponse = httpClient.execute(httpGet);
		}

		// Yields an empty string only when httpMethod matched neither constant. The body is read
		// fully here, before the finally block shuts down the connection manager, because the
		// return expression is evaluated first.
		return (httpResponse != null) ? JsonHelper.convertStreamToString(httpResponse.getEntity().getContent()) : "";
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds a client for HTTP 1.1 with a UTF-8 content charset, plain sockets on port 80 and the
	 * default SSL factory on port 443, backed by a connection manager that can be shared across
	 * threads. On any exception it logs the error and returns an unconfigured default client.
	 */
	public DefaultHttpClient getNewHttpClient() {
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			L.e(e.toString());
			return new DefaultHttpClient();
		}
	}

}
