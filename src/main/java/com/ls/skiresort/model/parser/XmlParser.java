package com.ls.skiresort.model.parser;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.logger.L;
import com.ls.skiresort.model.util.XmlHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The wrapping {@link ParseMethod} for {@link XmlHandler}: a namespace-aware SAX parse, so
 * handlers match on local names, with external entities left unresolved.
 */
public class XmlParser<R> implements ParseMethod<InputStream, R> {

    private final XmlHandler<R> mHandler;

    public XmlParser(@NonNull XmlHandler<R> handler) {
        mHandler = handler;
    }

    /**
     * Null for a null stream or a document that fails to parse. The stream is closed.
     */
    @Override
    @Nullable
    public R parse(@Nullable InputStream stream) {
        if (stream == null) {
            return null;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setContentHandler(mHandler);
            reader.parse(new InputSource(stream));
            return mHandler.getResult();
        } catch (SAXException | ParserConfigurationException | IOException e) {
            L.e(String.valueOf(e.getMessage()));
            return null;
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                L.e(e.getMessage());
            }
        }
    }
}
