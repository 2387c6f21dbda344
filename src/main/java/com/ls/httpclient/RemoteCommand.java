/*
 * Describes one HTTP request and runs it synchronously on the calling thread, storing the parsed
 * response in a ServerResponse. A caller sets the URL, an HttpRequestBase subclass, headers, query
 * and form parameters or a raw body, then calls execute. execute calls callHttpMethod and turns
 * the checked exceptions it catches into a CommandException with an ErrorType. If an
 * XContentHandler is set, the body is parsed as XML with SAX; otherwise it is read as text and
 * parsed as one JSON object. Either result is stored in serverResponse and passed to the callback,
 * unless the toString flag is set, in which case the body is only logged.
 */
package com.ls.httpclient;

import com.ls.skiresort.model.http.okwrapper.ServerResponse;

import com.ls.logger.L;
import com.ls.skiresort.domain.simulation.CentralTimer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class RemoteCommand {

	public static final int DEFAULT_CONNECTION_TIMEOUT = 5000;
	/**
	 * Request class built by reflection; it needs a public constructor taking the URL string, such
	 * as HttpGet or HttpPost, and must extend HttpRequestBase.
	 */
	private Class httpMethod;
	private List<NameValuePair> headers;
	/**
	 * Added to the URL as a query string by getCombinedParams.
	 */
	private List<NameValuePair> getParams;
	/**
	 * Sent as a form body only when the request is an HttpPost.
	 */
	private List<NameValuePair> postParams;
	/**
	 * Raw body sent as text/xml in UTF-8, only for an HttpPost; when both are set, it replaces the
	 * form parameters.
	 */
	private String postString;

	/**
	 * When set, the response is parsed as XML through SAX; when null, it is parsed as JSON.
	 */
	private XContentHandler contentHandler;
	/**
	 * Created with the command; each successful execution stores its result here before the
	 * callback runs.
	 */
	private ServerResponse serverResponse;
	private String url;
	private int commandId;
	private ServerCallback callback;
	private String username;
	private String password;
	/**
	 * Connection timeout in milliseconds; the socket read timeout is fixed at 30 seconds in
	 * callHttpMethod.
	 */
	public int timeOut;
	/**
	 * When true, the response body is only logged: it is not parsed, no result is stored and no
	 * callback runs.
	 */
	private boolean toString;
	public static final String HEADER_COOKIE_NAME = "COOKIE";
	
	public static final String HEADER_ACCEPT_NAME = "Accept";
	public static final String HEADER_ACCEPT_VALUE = "text/xml";

	public static final int REQUEST_TYPE_GET = 0;
	public static final int REQUEST_TYPE_POST = 1;

	public RemoteCommand() {
		this.initRemoteCommand(DEFAULT_CONNECTION_TIMEOUT);
	}

	public RemoteCommand(int theTimeOut) {
		this.initRemoteCommand(theTimeOut);
	}

	/**
	 * Shared by both constructors so the parameter lists, headers and response are never null;
	 * url, method and handler stay unset until the caller provides them.
	 */
	private void initRemoteCommand(int theTimeOut) {
		timeOut = theTimeOut;
		getParams = new ArrayList<NameValuePair>();
		postParams = new ArrayList<NameValuePair>();
		headers = new ArrayList<NameValuePair>();
		serverResponse = new ServerResponse();
	}

	public ServerResponse getServerResponse() {
		return serverResponse;
	}
	
	public XContentHandler getContentHandler() {
		return contentHandler;
	}

	public void setContentHandler(XContentHandler theContentHandler) {
		contentHandler = theContentHandler;
	}

	public int getCommandId() {
		return commandId;
	}

	public void setCommandId(int theCommandId) {
		this.commandId = theCommandId;
	}

	public void setCallbackHandler(ServerCallback theCallbackHandler) {
		callback = theCallbackHandler;
	}

	public Class getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(Class theHttpMethod) {
		httpMethod = theHttpMethod;
	}

	public void addGetParam(String theName, String theValue) {
		getParams.add(new BasicNameValuePair(theName, theValue));
	}

	public void addPostParam(String theName, String theValue) {
		postParams.add(new BasicNameValuePair(theName, theValue));
	}
	
	public void addHeader(String theName, String theValue) {
		headers.add(new BasicNameValuePair(theName, theValue));
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String theUrl) {
		url = theUrl;
	}

	public String getPostString() {
		return postString;
	}

	public void setPostString(String thePostString) {
		postString = thePostString;
	}

	/**
	 * Runs the request and logs the elapsed time. UnknownHostException is caught before
	 * IOException, its superclass, yet maps to the same IO_EXCEPTION. A runtime exception is not
	 * caught, so it propagates unchanged and skips the timing log.
	 */
	public void execute() throws CommandException {
		long start = CentralTimer.currentTimeMillis();
		try {
			callHttpMethod();
		} catch (SAXException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.SAX_EXCEPTION);
		} catch (UnknownHostException e){
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.IO_EXCEPTION);
		} catch (IOException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.IO_EXCEPTION);
		} catch (ParserConfigurationException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.PARSER_CONFIGURATION_EXCEPTION);
		} catch (JSONException e) {
			L.e(e.getMessage());
			e.printStackTrace();
			throw new CommandException(ErrorType.JSON_EXCEPTION);
		}
		 L.d(" time : " + (CentralTimer.currentTimeMillis() -
		 start) + " ms");
	}

	/**
	 * Builds a query suffix: an empty string for no parameters, otherwise '?' followed by
	 * name=value pairs joined by '&'. Values are URL-encoded as UTF-8, names are not. For (a,1)
	 * and (b,x y) the result is ?a=1&b=x+y.
	 */
	public static String getCombinedParams(List<NameValuePair> theParams)
			throws UnsupportedEncodingException {
		StringBuilder combinedParams = new StringBuilder("");
		if (!theParams.isEmpty()) {
			combinedParams.append("?");
			for (NameValuePair p : theParams) {
				String paramString = p.getName() + "="
						+ URLEncoder.encode(p.getValue(), "UTF-8");
				// A length above 1 means at least one pair already follows the '?', so this pair
				// needs a separator.
				if (combinedParams.length() > 1) {
					combinedParams.append("&" + paramString);
				} else {
					combinedParams.append(paramString);
				}
			}
		}
		return combinedParams.toString();
	}

	/**
	 * Builds a fresh client and request, sends it and routes the body to the log, the SAX handler
	 * or the JSON parser. The outer finally shuts the client's connection manager down on every
	 * path, including when an exception is thrown.
	 */
	private void callHttpMethod() throws SAXException, ParserConfigurationException,
			ClientProtocolException, IOException, JSONException {
		String getUrlSuffix = getCombinedParams(getParams);
		// This local url shadows the field and already carries the query suffix.
		String url = getUrl() + getUrlSuffix;

		L.d("url = " + url);

		HttpClient httpClient = new DefaultHttpClient();
		try {
		// The connection timeout bounds connecting and the socket timeout bounds each wait for
		// data, both in milliseconds.
		httpClient.getParams().setParameter("http.connection.timeout",
				timeOut);
		httpClient.getParams().setParameter("http.socket.timeout", 30*1000);

		// The request is built from the class set by setHttpMethod, with the full URL as its only
		// constructor argument.
		HttpRequestBase httpMethod = (HttpRequestBase) create(
				getHttpMethod(), new Object[] { url });

		for (NameValuePair h : headers) {
			httpMethod.addHeader(h.getName(), h.getValue());
		}
		
		if (postParams.size() > 0) {
			if (httpMethod instanceof HttpPost) {
				((HttpPost) httpMethod).setEntity(new UrlEncodedFormEntity(
						postParams));
			}
		}

		// Set after the form entity, so a raw string body wins when both are present.
		if (postString != null) {
			if (httpMethod instanceof HttpPost) {
				StringEntity stringEntity = new StringEntity(postString, "UTF-8");
				stringEntity.setContentType("text/xml");
				( (HttpPost) httpMethod).setEntity( stringEntity );

			}
		}
		
		HttpResponse response = httpClient.execute(httpMethod);
		HttpEntity httpEntity = response.getEntity();
		InputStream is = httpEntity.getContent();

		// Logging mode reads and closes the stream through convertStreamToString and leaves
		// serverResponse untouched.
		if (isToString()) {
			L.e(RemoteCommand.convertStreamToString(is));
		} else {
			if (contentHandler != null) {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser saxParser = spf.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();
				// keep external entities in server responses from being resolved
				try {
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException e) {
					L.e(e.getMessage());
				}
				xmlReader.setContentHandler(contentHandler);
				// The stream is closed even if parsing throws; a SAXException then reaches execute
				// and becomes SAX_EXCEPTION.
				try {
					xmlReader.parse(new InputSource(is));
				} finally {
					is.close();
				}
				// The handler's result is stored before the callback runs, so the callback can
				// read it from serverResponse.
				serverResponse.setSuccessResult(contentHandler.getResult());
				if (callback != null) {
					callback.onComplete(commandId, serverResponse);
				}
			} else {
				String result = null;
				if (is != null) {
					result = RemoteCommand.convertStreamToString(is);
					is.close();
				}
				// With a null stream, nothing is stored and no callback runs. An empty body
				// reaches JSONObject as an empty string and throws JSONException, which execute
				// maps to JSON_EXCEPTION.
				if (result != null) {
					L.e(result);
					// The body must be a single JSON object; a top-level array raises
					// JSONException.
					JSONObject jsonResponse = new JSONObject(result);
					serverResponse.setSuccessResult(jsonResponse);
					if (callback != null) {
						callback.onComplete(commandId, serverResponse);
					}
				}
			}
		}
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks and returns a new stream over those
	 * bytes, or null if reading fails; the source stream is left open.
	 */
	private InputStream getStreamCopy(InputStream is) {
		InputStream result = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > -1) {
				baos.write(buffer, 0, len);
			}
			baos.flush();
			InputStream is1 = new ByteArrayInputStream(baos.toByteArray());
			result = new ByteArrayInputStream(baos.toByteArray());
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads line by line with the platform default charset and appends '\n' after each line, so a
	 * body without a final newline gains one and '\r\n' endings become '\n'. A read error is
	 * logged and the text read so far is returned. The stream is closed in a finally block.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder(256);
		String line;
		
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private Object create(Class theHttpMethodClass, Object[] theArgs) {
		Class[] intArgsClass = new Class[] { String.class };

		Object result = null;

		try {
			Constructor c = theHttpMethodClass.getConstructor(intArgsClass);
			result = c.newInstance(theArgs);
		} catch (SecurityException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (InstantiationException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		return result;
	}

	public boolean isToString() {
		return toString;
	}

	public void setToString(boolean toString) {
		this.toString = toString;
	}

	
}
