/*
 * Creates shape, layer and state-list drawables in code from colours and corner radii scaled to
 * the screen density, for progress bars, check-in buttons and plain buttons.
 */
package com.ls.skiresort;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.view.Gravity;

public final class DrawableFactory {

	/**
	 * Pixel sizes are computed once from the system density and truncated by the int cast; at
	 * density 1.5, DP_2 is 3, DP_3 is 4 and DP_5 is 7.
	 */
	public static final int DP_2 = (int) (2 * Resources.getSystem().getDisplayMetrics().density);
	public static final int DP_3 = (int) (3 * Resources.getSystem().getDisplayMetrics().density);
	public static final int DP_5 = (int) (5 * Resources.getSystem().getDisplayMetrics().density);
	
	private DrawableFactory() {
		
	}
	
	public static Drawable createProgressBarDrawable(int theEnabledColor) {
		// Eight values: an x and a y radius for each of the four corners.
		float[] radiuses = new float[] {DP_2, DP_2, DP_2, DP_2, DP_2, DP_2, DP_2, DP_2};
		Drawable firstBackDrawable = createRound(Color.TRANSPARENT, radiuses);
		
		Drawable preshow = createRound(Color.TRANSPARENT, radiuses);
		// Clipping from the left lets the progress level reveal a growing share of the width.
		preshow = new ClipDrawable(preshow, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		
		
		Drawable main = createRound(theEnabledColor, radiuses);
		main = new ClipDrawable(main, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		
		Drawable[] data = {firstBackDrawable, preshow, main};
		
		LayerDrawable toReturn = new LayerDrawable(data);
		
		
		// ProgressBar finds its layers by these ids. The background and secondary layers are
		// transparent, so only the primary fill in the enabled colour is visible.
		toReturn.setId(0, android.R.id.background);
		toReturn.setId(1, android.R.id.secondaryProgress);
		toReturn.setId(2, android.R.id.progress);
		
		return toReturn;
	}
	
	public static Drawable createCheckinSelector(final int theEnabledColor, final int thePressedColor) {
		Drawable enabyled = createRoundBig(theEnabledColor);
		Drawable pressed = createRoundBig(thePressedColor);
		
		StateListDrawable toReturn = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so the pressed and focused entries
		// must come before the enabled one; otherwise an enabled button would never show its
		// pressed colour.
		toReturn.addState(new int[] { android.R.attr.state_focused }, pressed);
		toReturn.addState(new int[] { android.R.attr.state_pressed }, pressed);
		toReturn.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_focused }, pressed);
		toReturn.addState(new int[] { android.R.attr.state_enabled }, enabyled);
		return toReturn;
	}

	public static Drawable createButtonSelector(final int theEnabledColor, final int thePressedColor) {
		Drawable pressed = new ColorDrawable(thePressedColor);
		Drawable enabyled = new ColorDrawable(theEnabledColor);
		
		StateListDrawable toReturn = new StateListDrawable();
		toReturn.addState(new int[] { android.R.attr.state_pressed }, pressed);
		toReturn.addState(new int[] { android.R.attr.state_enabled }, enabyled);
		return toReturn;
	}
	
	public static Drawable createRoundBig(int theColor) {
		float[] radiuses = new float[] {DP_5, DP_5, DP_5, DP_5, DP_5, DP_5, DP_5, DP_5};
		return createRound(theColor, radiuses);
	}
	
	public static Drawable createRoundSmall(int theColor) {
		float[] radiuses = new float[] {DP_3, DP_3, DP_3, DP_3, DP_3, DP_3, DP_3, DP_3};
		return createRound(theColor, radiuses);
	}
	
	public static Drawable createRound(int theColor, float[] theRadiuses) { 
		// Null inset and inner radii give a solid rounded rectangle filled with the paint colour.
		Shape shape = new RoundRectShape(theRadiuses, null, null);
		ShapeDrawable toReturn = new ShapeDrawable(shape);
		toReturn.getPaint().setColor(theColor);
		return toReturn;
	}
	
	public static Drawable createDrawable(int theColor) {
		Shape shape = new RectShape();
		ShapeDrawable toReturn = new ShapeDrawable(shape);
		toReturn.getPaint().setColor(theColor);
		return toReturn;
	}

}
