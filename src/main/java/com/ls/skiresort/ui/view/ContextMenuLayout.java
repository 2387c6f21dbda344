/*
 * Builds a vertical popup menu in code: a header text, a scrolling column of text items, a bottom
 * border image and optionally a spacer view. Items are appended with addActivity or setActivity
 * and recorded in a list in the same order, so the integer index used by setSelection and
 * getSelection is the order of addition. Selection only recolors an item's text and sets its
 * selected flag. Sizes given in dp are converted to pixels by multiplying by the screen density
 * read in the constructor.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ls.skiresort.R;

import java.util.LinkedList;

/**
 *
 * Dynamic Context Menu Implementation
 *
 */
public class ContextMenuLayout extends LinearLayout {

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// External
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final String DEF_HEADER_TEXT = "Menu";

	/**
	 * Text sizes are passed to TextView.setTextSize, which treats them as scaled pixels.
	 */
	private static final float DEF_HEADER_SIZE = 16;

	private static final float DEF_TEXT_SIZE = 14;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Paddings values
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final int COMPONENT_DRAWABLE_PADDING = 5;

	/**
	 * The padding constants are in dp and are multiplied by dipScaleFactor before use, except
	 * COMPONENT_DRAWABLE_PADDING, which is passed as raw pixels.
	 */
	private static final int COMPONENT_PADDING_LEFT = 10;

	private static final int COMPONENT_PADDING_RIGHT = 20;

	private static final int HEADER_PADDING = 10;

	private static final int IMAGE_PADDING = 30;

	/**
	 * Height of the bottom image in dp; at density 2.0 it is drawn 72 pixels tall.
	 */
	private static final int BOTTOM_BORDER_SIZE = 36;

	private static final int MAX_TEXT_EMS = 10;

	private static final int TEXT_SELECTED_COLOR = Color.WHITE;

	private static final int TEXT_DESELECTED_COLOR = Color.GRAY;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Members
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	private LinkedList<TextView> activityList;

	/**
	 * Height in pixels of the spacer view, 0 until setBottomPadding is called.
	 */
	private int bottomPadding;

	private LinearLayout innerLayout;

	private TextView headerTextView;

	private TextView bottomPaddingView;

	/**
	 * Pixels per dp, e.g. 1.5; each conversion casts to int, so 10 dp becomes 15 pixels and 3 dp
	 * becomes 4.
	 */
	private float dipScaleFactor;

	private float headerSize;

	private float textSize;

	private String headerText;

	/**
	 * Starts as a 30 dp square; only setImageSize applies it to items.
	 */
	private Rect imageBounds;

	private int componentPaddingY = 3;

	private int maxTextEms;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Construction / Initialization
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public ContextMenuLayout(Context context) {

		super(context);

		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		DisplayMetrics metr = new DisplayMetrics();
		display.getMetrics(metr);

		this.dipScaleFactor = metr.density;

		this.headerSize = DEF_HEADER_SIZE;
		this.textSize = DEF_TEXT_SIZE;
		this.headerText = DEF_HEADER_TEXT;
		this.maxTextEms = MAX_TEXT_EMS;
		// At density 2.0 this is a 60 by 60 pixel square.
		this.imageBounds = new Rect(0, 0, (int) (IMAGE_PADDING * dipScaleFactor),
				(int) (IMAGE_PADDING * dipScaleFactor));

		this.setOrientation(VERTICAL);

		innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(VERTICAL);

		// TODO make header and button customizeable
		headerTextView = new TextView(context);
		headerTextView.setText(headerText);
		headerTextView.setTextSize(headerSize);
		headerTextView.setTextColor(Color.WHITE);
		headerTextView.setBackgroundResource(R.drawable.map_popup_background_alter_header);
		headerTextView.setGravity(Gravity.LEFT);
		headerTextView.setPadding((int) (HEADER_PADDING * dipScaleFactor),
				(int) (HEADER_PADDING * dipScaleFactor), (int) (HEADER_PADDING * dipScaleFactor),
				(int) (HEADER_PADDING * dipScaleFactor));

		// Child order matters: header first, then the scroll area, then the bottom image, and any
		// spacer from setBottomPadding after that.
		this.addView(headerTextView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		ScrollView scroll = new ScrollView(context);

		scroll.setVerticalFadingEdgeEnabled(false);

		scroll.addView(innerLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		scroll.setVerticalScrollBarEnabled(false);

		// Weight 1 lets the scroll area take the height left after the header and the bottom
		// image, so long menus scroll inside the layout.
		this.addView(scroll, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
				1.0f));

		ImageView bottom = new ImageView(context);
		bottom.setPadding(0, 0, 0, 0);
		bottom.setScaleType(ImageView.ScaleType.FIT_XY);
		bottom.setImageResource(R.drawable.map_popup_background_alter_bottom);

		this.addView(bottom, LayoutParams.FILL_PARENT, (int) (BOTTOM_BORDER_SIZE * dipScaleFactor));

		// Holds the items in the order they were added to innerLayout; index lookups go through
		// this list.
		activityList = new LinkedList<TextView>();

	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Public Getters / Setters
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	public int getBottomPadding() {
		return bottomPadding;
	}

	public void setBottomPadding(int bottomPadding) {
		this.bottomPadding = bottomPadding;
		// The spacer is created on the first call and resized afterwards, so it is never added
		// twice.
		if (bottomPaddingView != null) {
			bottomPaddingView.setHeight(bottomPadding);
		}
		else {
			bottomPaddingView = new TextView(getContext());
			bottomPaddingView.setHeight(bottomPadding);
			// Added after the bottom image, so it sits below the border.
			this.addView(bottomPaddingView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public int getMaxTextEms() {
		return maxTextEms;
	}

	public void setMaxTextEms(int maxTextEms) {
		// Affects only items added afterwards; existing items keep their ems.
		this.maxTextEms = maxTextEms;
	}

	public void setItemVerticalPadding(int padding) {
		// In dp, and read only when an item is created, so existing items keep their padding.
		this.componentPaddingY = padding;
	}

	// /////////////////////////////////////////////////////////////////
	// //////////Adding new button///////////////////////////////////////
	// /////////////////////////////////////////////////////////////////

	public TextView setActivity(String text, BitmapDrawable image) {

		TextView newComponent = new TextView(getContext());

		newComponent.setText(text);
		// Left 10 dp, right 20 dp, vertical componentPaddingY dp; e.g. at density 2.0 with the
		// default 3 that is 20, 40 and 6 pixels.
		newComponent.setPadding((int) (COMPONENT_PADDING_LEFT * dipScaleFactor),
				(int) (componentPaddingY * dipScaleFactor),
				(int) (COMPONENT_PADDING_RIGHT * dipScaleFactor),
				(int) (componentPaddingY * dipScaleFactor));
		newComponent.setCompoundDrawablePadding(COMPONENT_DRAWABLE_PADDING);
		newComponent.setTextSize(textSize);
		newComponent.setMaxEms(maxTextEms);
		newComponent.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		newComponent.setBackgroundResource(R.drawable.map_popup_background_alter_middle);
		newComponent.setTextColor(TEXT_DESELECTED_COLOR);

		if (image != null) {
			Bitmap bitmap = image.getBitmap();
			// Compound drawables need bounds to be drawn, so the bitmap's own pixel size is used
			// here rather than imageBounds.
			image.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));

			newComponent.setCompoundDrawables(image, null, null, null);
		}

		activityList.add(newComponent);

		innerLayout.addView(newComponent, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		return newComponent;

	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ///////////Adding new Button (Having non hardcoded link)////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	/**
	 *
	 * Adds to activity bar 1 by 1
	 *
	 * @param text
	 * @param image
	 * @param theList
	 */
	public void addActivity(String text, BitmapDrawable image, View.OnClickListener theList) {

		TextView view = null;

		// A null text adds no item, and the listener is dropped.
		if (text != null)
			view = setActivity(text, image);

		if (theList != null && view != null)
			view.setOnClickListener(theList);

	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////"Button is pressed" Logic //////////////////////////////
	// //////////////////////Selected/Unselected view /////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	public void setSelection(TextView theView, boolean theSelection) {

		if (theSelection) {

			theView.setTextColor(TEXT_SELECTED_COLOR);

		}
		else {

			theView.setTextColor(TEXT_DESELECTED_COLOR);

		}

		theView.setSelected(theSelection);

	}

	public boolean setSelection(int theNum, boolean theSelection) {

		// An index at or beyond the item count returns false without changes; e.g. with 3 items,
		// index 3 fails and index 2 selects the last.
		if (activityList.size() > theNum) {

			TextView component = activityList.get(theNum);

			if (theSelection) {
				component.setTextColor(TEXT_SELECTED_COLOR);
			}
			else {
				component.setTextColor(TEXT_DESELECTED_COLOR);
			}

			component.setSelected(theSelection);

			return true;

		}
		else {

			return false;

		}
	}

	/**
	 * Indexes at or above the item count read as unselected.
	 */
	public boolean getSelection(int theIndex) {
		if (activityList.size() > theIndex) {
			return (activityList.get(theIndex).isSelected());
		}
		else {
			return false;
		}
	}

	public boolean getSelection(TextView theComponent) {
		return theComponent.isSelected();
	}

	// ////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////Getters and Setters of fonts etc.. //////////////////////
	// ////////////////////////////////////////////////////////////////////////////////

	public void setHederTextSize(float theSize) {
		headerSize = theSize;
		headerTextView.setTextSize(theSize);
	}

	public void setMenuTextSize(float theSize) {
		// Unlike maxTextEms, text size is pushed to every existing item and also used for later
		// ones.
		textSize = theSize;
		for (TextView comp : activityList) {
			comp.setTextSize(theSize);
		}
	}

	public void setTitle(String theTitle) {
		headerText = theTitle;
		headerTextView.setText(theTitle);
	}

	public void setImageSize(int height, int width) {
		// Arguments are taken height first but Rect is width then height, e.g. setImageSize(20,
		// 40) gives images 40 pixels wide and 20 tall; the values are pixels, not dp.
		imageBounds = new Rect(0, 0, width, height);

		for (TextView comp : activityList) {
			// Index 0 is the left compound drawable, the only one setActivity sets.
			Drawable temp = comp.getCompoundDrawables()[0];
			// Items added without an image have no left drawable
			if (temp == null) {
				continue;
			}
			temp.setBounds(imageBounds);
			// Setting the drawable again makes the TextView pick up the new bounds.
			comp.setCompoundDrawables(temp, null, null, null);
		}
	}

	/**
	 * Returns the internal list itself, so changes to it change what index-based selection finds.
	 */
	public LinkedList<TextView> getActivityList() {
		return activityList;
	}

}
