/*
 * Holds two color strings and converts such a string into an Android color int.
 */
package com.ls.skiresort.domain.profile;

import android.graphics.Color;

public class Colors {
    private String accent;
    private String mapBackground;

    public String getAccent() {
        return accent;
    }

    public void setAccent(String theAccent) {
        accent = theAccent;
    }

    public String getMapBackground() {
        return mapBackground;
    }

    public void setMapBackground(String theMapBackground) {
        mapBackground = theMapBackground;
    }

    public int parseColor(String theColor) {
        String color = theColor;

        // Rewrites the first "0x" to "#", so "0xFF3366" becomes "#FF3366", which Color.parseColor
        // accepts. Color.parseColor throws IllegalArgumentException for text it cannot read, and a
        // null argument fails here on contains.
        if (color.contains("0x")) {
            color = color.replaceFirst("0x", "#");
        }
        int result = Color.parseColor(color);
        return result;
    }

}
