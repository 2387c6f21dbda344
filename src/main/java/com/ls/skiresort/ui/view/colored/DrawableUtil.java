/*
 * Static color helpers for tinting: color-filtered copies of drawables, two ColorMatrix filters
 * used by the colored views, rasterizing a drawable into a bitmap, and shifting colors in HSV
 * space.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

	private DrawableUtil() {
		
	}
	
    public static Drawable getStyledDrawable(Context context, int originResId, int color, boolean inverted) {
        Resources res = context.getResources();
        Drawable origin = res.getDrawable(originResId);
        return getStyledDrawable(origin, color, inverted);
    }

    /**
     * Returns a mutated copy of the original drawable with the attached filter
     */
    public static Drawable getStyledDrawable(Drawable origin, int color, boolean inverted) {
        // Copying through the constant state and mutating keeps the filter off the shared resource
        // state that other users of the drawable see. origin must expose a non-null constant
        // state.
        Drawable drawableToMutate = origin.getConstantState().newDrawable().mutate();
        if (inverted) {
            drawableToMutate.setColorFilter(getInvertedColorFilter(color));
        } else {
            drawableToMutate.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return drawableToMutate;
    }

    /**
     * Returns a filter that fills with the color and inverts the alpha channel
     */
    public static ColorFilter getInvertedColorFilter(int color) {
        float a = Color.alpha(color)/255f;
        float r = Color.red(color)/255f;
        float g = Color.green(color)/255f;
        float b = Color.blue(color)/255f;

        // Each output RGB channel ignores the pixel and is set to the color's channel. Alpha
        // becomes 255*a minus the source alpha, so with an opaque color a solid pixel turns
        // transparent and a transparent one turns solid in the color.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                new float[] {
                        0, 0, 0, 0, 255*r,
                        0, 0, 0, 0, 255*g,
                        0, 0, 0, 0, 255*b,
                        0, 0, 0, -1, 255*a
                });

        return filter;
    }

    /**
     * Returns a filter that multiplies each channel by the color's channel
     */
    public static ColorFilter getDirectColorFilter(int color) {
        float a = Color.alpha(color)/255f;
        float r = Color.red(color)/255f;
        float g = Color.green(color)/255f;
        float b = Color.blue(color)/255f;

        // Scales each channel by the color's fraction: for a color with red 128 (r about 0.5), a
        // pixel red of 200 becomes about 100.
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                new float[] {
                        r, 0, 0, 0, 0,
                        0, g, 0, 0, 0,
                        0, 0, b, 0, 0,
                        0, 0, 0, a, 0
                });

        return filter;
    }

	public static Drawable toBitmapDrawable(Drawable color) {
		Rect bounds = color.getBounds();
		int width = 0;
		int height = 0;
		// With no bounds yet, the size comes from the intrinsic size scaled by the system display
		// density. The bounds are written back onto the given drawable so that draw fills the
		// bitmap.
		if (bounds.isEmpty()) {
			float dipFactor = Resources.getSystem().getDisplayMetrics().density;
			width = (int)(color.getIntrinsicWidth() * dipFactor);
			height = (int)(color.getIntrinsicHeight() * dipFactor);
			bounds = new Rect(0, 0, width, height);
			color.setBounds(bounds);
		} else {
			width = bounds.width();
			height = bounds.height();
		}

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		color.draw(canvas);

		BitmapDrawable rezult = new BitmapDrawable(bmp);
		return rezult;
	}

	public static int darkenColor(int color, float percent) {
		float[] hsv = new float[3];
	    Color.colorToHSV(color, hsv);
	    // Only brightness is scaled, and the input alpha is kept: percent 0.5 turns value 0.8 into
	    // 0.4.
	    hsv[2] *= percent; // value component
	    int result = Color.HSVToColor(Color.alpha(color), hsv);
	    return result;
	}
	
	public static int darkenColor(int theColor) {
        return darkenColor(theColor, 0.5f);
    }
	
	public static int lighterColor(int color, float percent) {
		float inverse = Math.abs(1 - percent);
		float[] hsbColor = new float[3];
		Color.colorToHSV(color, hsbColor);
		// Value becomes (v + 1) times |1 - percent|, so v 0.25 and percent 0.5 give 0.625.
		// HSVToColor without an alpha argument returns an opaque color.
		hsbColor[2] = (hsbColor[2] + 1) * inverse;
		
		return Color.HSVToColor(hsbColor);
	}
	
    public static int blendColor(int color, int inverse, float percent) {
        float fInverse = 1 - percent;
        
        float[] hsbColor = new float[3];
        Color.colorToHSV(color, hsbColor);
        
        float[] hsbInverseColor = new float[3];
        Color.colorToHSV(inverse, hsbInverseColor);
        
        float[] hsbResult = new float[3];
        for (int i = 0; i < hsbResult.length; i++) {
            // Hue, saturation and value are each mixed linearly, with percent weighting color and
            // the rest weighting inverse. For example, percent 0.25 takes a quarter from color.
            // The result is opaque.
            hsbResult[i] = hsbColor[i] * percent + hsbInverseColor[i] * fInverse;
        
        }
        
        int rezult = Color.HSVToColor(hsbResult);
        return rezult;
    }
 
}
