package com.ls.skiresort;

import com.parse.ParseReset;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application under Robolectric: the app itself, with Parse's process-wide state undone
 * after each test so that the next test's start can set it up again.
 */
public class TestApp extends App implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ParseReset.reset();
    }
}
