package com.ls.skiresort.model.util;

import org.xml.sax.ContentHandler;

/**
 * ContentHandler plus getResult() method
 *
 * @param <ResultType> The Object which results after parsing
 */
public interface XmlHandler<ResultType> extends ContentHandler {

	/**
	 * Read after parsing has finished to get the built object.
	 */
	ResultType getResult();
}
