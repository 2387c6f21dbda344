/*
 * Parses text or a URL's content and exposes the result through getData.
 */
package com.ls.skiresort.model.wscommands;

import java.net.URL;

public interface IParser {

    void parse(String inputStr) throws Exception;

    void parse(URL methodUrl) throws Exception;

    Object getData();
}
