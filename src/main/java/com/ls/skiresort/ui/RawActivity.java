/*
 * Records the class of whichever subclass resumed most recently in a static field that other code
 * can read without an instance.
 */
package com.ls.skiresort.ui;

import android.support.v7.app.AppCompatActivity;

public class RawActivity extends AppCompatActivity {

    private static Class mLastOpenActivity;

    @Override
    protected void onResume() {
        super.onResume();
        mLastOpenActivity = getClass();
    }

    public static Class getLastOpenActivity() {
        return mLastOpenActivity;
    }
}
