/*
 * Image view that shows the snowflake drawable passed through the weather gradient builder, set up
 * the same way by every constructor.
 */
package com.ls.skiresort.ui.view.colored;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;

public class SnowImageView extends ImageView {

	public SnowImageView(Context context) {
		super(context);
		initView(context, null);
	}

	public SnowImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public SnowImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		Drawable snowImage = context.getResources().getDrawable(R.drawable.snowflake);
		// mutate gives this view its own copy of the drawable state, so the layering does not
		// alter the snowflake resource as other users see it.
		LayerDrawable gradientImage = AppConstants.Weather.createGradientImage(snowImage.mutate());
		setImageDrawable(gradientImage);
	}

}
