/*
 * Base for commands that load a source, parse it and wrap the outcome in a WSResult. doExecute
 * either streams XML through a SAX reader feeding the subclass's ContentHandler, from an asset or
 * from getMethodUrl, or hands the URL to the subclass's IParser. Only after parsing completes is
 * getData called, so subclasses build their data from what the handler collected. Every exception
 * is caught and mapped to a failure type, so doExecute returns a result instead of throwing.
 */
package com.ls.skiresort.model.wscommands;

import android.util.Log;

import com.ls.skiresort.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public abstract class AbstractWSCommand {

    /**
     * Subclasses supply the method tag put into every result, a status text, the parsed data, the
     * URL and the SAX handler.
     */
    public abstract WSMethod getWsMethod();
    public abstract String getStatusMsg();
    public abstract Object getData();
    public abstract String getMethodUrl();
    public abstract ContentHandler getContentHandler();

    /**
     * The defaults choose SAX parsing of the network URL; subclasses override these hooks to read
     * an asset or to use an IParser.
     */
    public boolean useSAXParser(){
        return true;
    }

    public boolean useAssets() {
        return false;
    }

    /**
     * If useSAXParser returns false while this still returns null, the parse call throws a
     * NullPointerException, which doExecute reports as UNKNOWN_EXCEPTION.
     */
    public IParser getParser(){
        return null;
    }

    public String getAssetsPath() {
        return "";
    }

    public WSResult doExecute(){
        WSResult wsResult = null;
        try {
            if (useSAXParser()) {
                // SAX
                SAXParserFactory spf = SAXParserFactory.newInstance();
                // The handlers match elements by local name, which only namespace processing fills.
                spf.setNamespaceAware(true);
                SAXParser saxParser = spf.newSAXParser();
                XMLReader xmlReader = saxParser.getXMLReader();
                // With external entities off, the reader does not load outside resources that a
                // document names; readers that reject these features still parse.
                try {
                    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                    // the reader may not support these features
                }
                // The handler is attached before parsing, so every parse event reaches the same
                // handler that getData reads afterwards.
                xmlReader.setContentHandler(getContentHandler());
                if (useAssets()) {
                    InputStream in = App.getContext().getAssets().open(getAssetsPath());
                    // Closed in finally, so the stream is released even when parsing throws.
                    try {
                        xmlReader.parse(new InputSource(in));
                    } finally {
                        in.close();
                    }
                }
                else {
                    URL url = new URL(getMethodUrl());
                    InputStream in = url.openStream();
                    try {
                        xmlReader.parse(new InputSource(in));
                    } finally {
                        in.close();
                    }
                }
                // end SAX
            } else {
                // other parser
                URL url = new URL(getMethodUrl());
                final IParser parser = getParser();
                parser.parse(url);
                // end other parser
            }
            // An exception thrown by getData is caught below and reported as UNKNOWN_EXCEPTION.
            wsResult = WSResult.createSuccessResult(getWsMethod(), getData());
        } catch (MalformedURLException mu) {
            Log.e(getClass().getSimpleName(), "Exception e: " + mu);
            wsResult = WSResult.createFailureResult(getWsMethod(), WSFailureType.MALFORMED_URL_EXCEPTION);
        } catch (SAXException sa) {
            Log.e(getClass().getSimpleName(), "Exception e: " + sa);
            Log.i(getClass().getSimpleName(), sa.toString());
            wsResult = WSResult.createFailureResult(getWsMethod(), WSFailureType.SAX_EXCEPTION);
        } catch (IOException io) {
            Log.e(getClass().getSimpleName(), "Exception e: " + io);
            wsResult = WSResult.createFailureResult(getWsMethod(), WSFailureType.IO_EXCEPTION);
        } catch (ParserConfigurationException pc) {
            Log.e(getClass().getSimpleName(), "Exception e: " + pc);
            wsResult = WSResult.createFailureResult(getWsMethod(), WSFailureType.PARSER_CONFIGURATION_EXCEPTION);
        } catch (JSONException je) {
            Log.e(getClass().getSimpleName(), "Exception e: " + je);
            wsResult = WSResult.createFailureResult(getWsMethod(), WSFailureType.PARSER_CONFIGURATION_EXCEPTION);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Exception e: " + e);
            e.printStackTrace();
            wsResult = WSResult.createFailureResult(getWsMethod(), WSFailureType.UNKNOWN_EXCEPTION);
        }
        return wsResult;
    }
}
