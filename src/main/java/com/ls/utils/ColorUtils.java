package com.ls.utils;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * The constructor.
     */
    private ColorUtils() {
    }

    /**
     * Blends two colors by using their HSV values.
     * 
     * @param theColor The first color.
     * @param theInverseColor The second color.
     * @param theAmount The color's blend amount.
     * @return The blended color.
     */
    public static int blend(final int theColor, final int theInverseColor, float theAmount) {
        // theAmount 1 gives theColor and 0 gives theInverseColor.
        final float fInverse = 1.0f - theAmount;

        float[] hsbColor = new float[3];
        Color.colorToHSV(theColor, hsbColor);

        float[] hsbInverseColor = new float[3];
        Color.colorToHSV(theInverseColor, hsbInverseColor);

        // Hue is averaged linearly without wrapping around the circle: hues 350 and 10 at amount
        // 0.5 give 180, not 0. Alpha is not carried over, and HSVToColor returns an opaque color.
        float[] hsbResult = { hsbColor[0] * theAmount + hsbInverseColor[0] * fInverse, hsbColor[1] * theAmount + hsbInverseColor[1] * fInverse, hsbColor[2] * theAmount + hsbInverseColor[2] * fInverse };

        return Color.HSVToColor(hsbResult);
    }

    /**
     * Creates a darker color.
     * 
     * @param theColor The source color.
     * @param theAmount The amount.
     * @return The resulting color.
     */
    public static int makeDarkner(final int theColor, float theAmount) {
        // Value is scaled by |1 - theAmount|. Example: amount 0.2 gives 80% brightness; amounts 0
        // and 2 both leave the color unchanged.
        float inverse = Math.abs(1.0f - theAmount);

        float[] hsbColor = new float[3];
        Color.colorToHSV(theColor, hsbColor);

        hsbColor[2] = hsbColor[2] * inverse;

        return Color.HSVToColor(hsbColor);
    }

    /**
     * Creates a lighter color.
     * 
     * @param theColor The source color.
     * @param theAmount The amount.
     * @return The resulting color.
     */
    public static int makeLighter(final int theColor, float theAmount) {
        float inverse = Math.abs(1.0f - theAmount);

        float[] hsbColor = new float[3];
        Color.colorToHSV(theColor, hsbColor);

        // Example: value 0.5 with amount 0.5 becomes 1 - (1 - 0.5) * 0.5 = 0.75.
        hsbColor[2] = 1.0f - (1.0f - hsbColor[2]) * inverse;

        return Color.HSVToColor(hsbColor);
    }

}
