package com.ls.skiresort.ui.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a click when the finger lifts close to where it went down.
 */
public class ClickHandler implements View.OnTouchListener {

	/**
	 * In event pixels with strict bounds: a down at x=100 accepts an up strictly between 70 and
	 * 130.
	 */
	private int tolerance = 30;

	private float pointX;

	private float pointY;

	private OnClickListener onClickListener;

	public interface OnClickListener {// TODO maybe it would be better to
										// implement view.onClickListener
		public void onClickTrigerred(View v);
	}

	public ClickHandler(OnClickListener theOnClickListener) {
		onClickListener = theOnClickListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {// TODO maybe
														// onTouchListener
														// should be
														// replaced
														// with
														// something
														// other.
		// the problem is that we need more
		// complicated
		// onclick listener - not just some
		// interactions with ui thread but
		// some of business logic too
		// we could add more constructors in
		// form of Context, i dont know
		// whether it is working .... Strategy
		// pattern used here-
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pointX = event.getX();
			pointY = event.getY();
			break;
		case MotionEvent.ACTION_UP:

			boolean fitX = (((pointX + tolerance) > event.getX()) && ((pointX - tolerance) < event
					.getX())) ? true : false;

			boolean fitY = (((pointY + tolerance) > event.getY()) && ((pointY - tolerance) < event
					.getY()))
					? true
					: false;

			if (fitX && fitY) {
				if (onClickListener != null)
					onClickListener.onClickTrigerred(v);
			}

			break;
		}
		// Never consumes the event, so ACTION_UP reaches this listener only if the view itself
		// takes ACTION_DOWN, for example by being clickable.
		return false;
	}

}
