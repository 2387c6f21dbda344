/*
 * Toggle button whose background and text are tinted with the accent color from the shared Model
 * profile. setColor stores the color and a half-brightness copy, then re-sets the current
 * background. setBackgroundDrawable wraps that background in a ColorStateListDrawable that uses
 * the dark shade when the button is checked or pressed.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.ls.skiresort.config.Model;

public class ColoredToggleButton extends ToggleButton {

	private int color;
	private int selectedColor;
	
	public ColoredToggleButton(Context context) {
		super(context);
		initView(context, null);
	}

	public ColoredToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ColoredToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		int color = Model.INSTANCE.getProfileProxy().getAscentColor();
		setColor(color);
	}

	private void setColor(int theColor) {
		this.color = theColor;
		this.selectedColor = DrawableUtil.darkenColor(color);
		// Force refresh
		setBackgroundDrawable(getBackground());
		setTextColor(theColor);
	}

	@Override
	public void setBackgroundDrawable(Drawable d) {
		// A color with zero alpha leaves the drawable unwrapped. This includes the field's initial
		// 0 while the superclass constructor sets the first background.
		if (Color.alpha(color) != 0) {  
			super.setBackgroundDrawable(getColoredStateDrawableFrom(d));
		} else {
			super.setBackgroundDrawable(d);
		}
	}

	private Drawable getColoredStateDrawableFrom(Drawable drawable) {
		ColorStateListDrawable colorDrawable = new ColorStateListDrawable(drawable);
		colorDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorStateListDrawable.ColorFilterState(selectedColor, false));
		colorDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorStateListDrawable.ColorFilterState(selectedColor, false));
		// The empty set matches any state, and filters are matched in order, so this entry must
		// stay last as the fallback.
		colorDrawable.addState(new int[]{}, new ColorStateListDrawable.ColorFilterState(color, false));
		return colorDrawable;
	}

}
