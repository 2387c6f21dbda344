package com.ls.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyBoardUtils {

    private KeyBoardUtils() {
    }

    /**
     * Hides the soft keyboard shown for the view; does nothing for null.
     */
    public static void hideKeyboard(View theView) {
        if (theView != null) {
            InputMethodManager manager = (InputMethodManager) theView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(theView.getWindowToken(), 0);
        }
    }
}
