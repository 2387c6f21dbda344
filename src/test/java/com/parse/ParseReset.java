package com.parse;

/**
 * Lets the tests undo Parse's process-wide start, which each test's App start repeats.
 */
public final class ParseReset {

    private ParseReset() {
    }

    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
