package com.ls.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads the stream to its end as UTF-8 text; the stream stays open.
     */
    public static String convertIStoString(InputStream theStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = theStream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /**
     * Closes the stream if there is one, ignoring a failure to close.
     */
    public static void closeIS(InputStream theStream) {
        if (theStream != null) {
            try {
                theStream.close();
            } catch (IOException e) {
                // nothing left to do with a stream that won't close
            }
        }
    }
}
