/*
 * SAX content handler that also yields the object it built from the parsed XML.
 */
package com.ls.httpclient;

import org.xml.sax.ContentHandler;

public interface XContentHandler extends ContentHandler {
	
	Object getResult();
	
}
