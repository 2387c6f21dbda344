/*
 * Pairs a ViewPager with a row of radio-button bullets and keeps them in step both ways: a checked
 * bullet moves the pager, and a selected page checks its bullet. Bullet ids equal page indices
 * starting at 0, which is what lets each listener pass its number straight to the other.
 * setAdapter rebuilds the bullets to match the adapter's page count before handing the adapter to
 * the pager.
 */
package com.ls.skiresort.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ls.skiresort.R;

import junit.framework.Assert;

public class BulletGallery extends RelativeLayout implements RadioGroup.OnCheckedChangeListener,
                                                             ViewPager.OnPageChangeListener {
	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Members
	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	private ViewPager pager;

	private RadioGroup rgBulletHolder;

	private Button btnBack;

	private View.OnClickListener backClickListener;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is the bullet's index, e.g. bullet 2 scrolls with animation to the third page.
		pager.setCurrentItem(checkedId, true);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Construction / Initialization
	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	public BulletGallery(Context context) {
		super(context);
		initView(context);
	}

	public BulletGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public BulletGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Private Methods
	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	private void initView(Context theContext) {
		// Attached to this layout, so the pager and bullet group are found among its children
		// below.
		LayoutInflater.from(theContext).inflate(R.layout.bullet_gallery, this, true);

		pager = (ViewPager) findViewById(R.id.pagerGallery);
		pager.setOnPageChangeListener(this);

		rgBulletHolder = (RadioGroup) findViewById(R.id.rgBulletHolder);
		rgBulletHolder.setOnCheckedChangeListener(this);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	// ///// Public Methods
	// //////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setAdapter(final PagerAdapter theAdapter) {
		Assert.assertNotNull("PagerAdapter can not be null.", theAdapter);
		// Each call replaces the bullets left by an earlier adapter.
		rgBulletHolder.removeAllViews();
		rgBulletHolder.clearCheck();
		// Read once; pages added to the adapter later get no bullets.
		int size = theAdapter.getCount();
		generateBullets(size);
		pager.setAdapter(theAdapter);
		// Starts on the first bullet, which moves the pager to page 0.
		if (size > 0)
			rgBulletHolder.check(0);
	}

	private void generateBullets(int theBulletsCount) {
		// A single page gets no bullets, so the row stays empty; e.g. 3 pages give bullets with
		// ids 0, 1 and 2.
		if (theBulletsCount > 1) {
			for (int i = 0; i < theBulletsCount; i++) {
				RadioButton rb = new RadioButton(getContext());
				// Sizes come from dimension resources in pixels, truncated to int; each bullet is
				// one diameter wide with equal left and right margins.
				RadioGroup.LayoutParams layoutparams = new RadioGroup.LayoutParams(
						(int) getResources().getDimension(R.dimen.bullet_diameter),
						LayoutParams.WRAP_CONTENT);
				layoutparams.setMargins((int) getResources().getDimension(R.dimen.bullet_padding),
						0, (int) getResources().getDimension(R.dimen.bullet_padding), 0);
				// Zero minimum width and zero drawable padding keep the radio button from adding
				// space beyond the bullet drawable.
				rb.setMinimumWidth(0);
				rb.setCompoundDrawablePadding(0);
				rb.setLayoutParams(layoutparams);
				rb.setButtonDrawable(R.drawable.bullet_selector);
				// The id doubles as the page index read in onCheckedChanged.
				rb.setId(i);
				rgBulletHolder.addView(rb);
			}
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int thePos) {
		// Checking fires onCheckedChanged, which asks the pager for the page it is already on.
		rgBulletHolder.check(thePos);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

}
