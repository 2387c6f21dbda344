package com.ls.skiresort.model.http.okwrapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.skiresort.model.parser.XmlParser;
import com.ls.skiresort.model.util.XmlHandler;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

/**
 * Reads the body as XML through an {@link XmlHandler}.
 */
public class XmlConverter<S> extends ConvertMethod<S> {

    private final XmlParser<S> mParser;

    public XmlConverter(@NonNull XmlHandler<S> handler) {
        mParser = new XmlParser<S>(handler);
    }

    /**
     * Null when the body cannot be read or parsed.
     */
    @Override
    protected @Nullable S convertResult(@NonNull ResponseBody body) {
        try {
            return mParser.parse(body.byteStream());
        } catch (IOException exc) {
            return null;
        }
    }
}
