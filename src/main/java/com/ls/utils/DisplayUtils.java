package com.ls.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Method to get Actual Display object
     * @param theContext The context.
     * @return display The display.
     */
    public static Display getDisplay(Context theContext) {
        WindowManager wm = (WindowManager) theContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        return display;
    }

    /**
     * Get Display size from Display object
     * @param theContext The context.
     * @return point The point.
     */
    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(Context theContext) {
        Point point = new Point();

        Display display = getDisplay(theContext);

        point.x = display.getWidth();
        point.y = display.getHeight();

        return point;
    }

}
