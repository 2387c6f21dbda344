/*
 * A ViewPager of TraceView pages that changes pages through SwipeDetector instead of its own drag
 * handling. setData installs a fresh TraceViewAdapter. onInterceptTouchEvent feeds each event to
 * the detector but returns false, and onTouchEvent also returns false, so touches still reach the
 * map page. Detected swipes flip the page and notify OnMapSwitchListener.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ls.skiresort.R;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.ui.view.swipe.SwipeDetector;
import com.ls.skiresort.ui.view.swipe.SwipeDetectorListener;

import java.util.List;
import java.util.Map;

public class TraceViewGallery extends ViewPager implements SwipeDetectorListener {

	public interface OnMapSwitchListener {
		void onMapSwitched(TraceViewGallery theGallery, String theMapId);
	}

	private List<String> mapIds;
	private Map<Long, TraceRecordImageDatasetManager> traceManagers;
	private SwipeDetector swipeDetector;
	private OnMapSwitchListener onMapSwitchListener;

	public TraceViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		swipeDetector = new SwipeDetector(context, this);
	}

	/**
	 * Each call builds a new adapter, so views cached by the previous adapter are no longer used.
	 */
	public void setData(List<String> theMapIds, Map<Long, TraceRecordImageDatasetManager> theTraceManagers) {
		this.traceManagers = theTraceManagers;
		this.mapIds = theMapIds;
		TraceViewAdapter traceViewAdapter = new TraceViewAdapter(this.getContext(), this.mapIds, this.traceManagers);
		setAdapter(traceViewAdapter);
		traceViewAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onTouchEvent(MotionEvent theEvent) {
		// Returns false so the pager never handles drags itself; paging happens only in onSwipe.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent theEvent) {
		// The detector sees every event, and returning false keeps the child map receiving the
		// gesture too.
		swipeDetector.onTouchEvent(theEvent);
		return false;
	}

	@Override
	public void onSwipe(int theDirection) {
		int nextPage;
		// A direction value of 3 moves to the next page; any other value moves to the previous
		// one.
		if (theDirection == 3) {
			nextPage = getCurrentItem() + 1;
		} else {
			nextPage = getCurrentItem() - 1;
		}

		// Out-of-range targets are ignored. For example, with 3 maps, a forward swipe on page 2
		// gives 3, so nothing happens and the listener is not called.
		if (nextPage >= 0 && nextPage < getAdapter().getCount()) {
			setCurrentItem(nextPage, true);
			if (onMapSwitchListener != null) {
				onMapSwitchListener.onMapSwitched(this, mapIds.get(nextPage));
			}
		}
	}

	/**
	 * Looks up the child with id trace_view_layout as a ViewPager and uses that pager's adapter.
	 * It can switch to the map's page, then returns the map's view, or null when there is no
	 * adapter.
	 */
	public TraceView viewForMapId(String theId, boolean switchToMap) {
		ViewPager traceLayout = (ViewPager) findViewById(R.id.trace_view_layout);
		TraceView widget = null;
		TraceViewAdapter adapter = (TraceViewAdapter) traceLayout.getAdapter();
		if (adapter != null) {
			int mapPosition = adapter.getPositionForMap(theId);
			if (switchToMap) {
				traceLayout.setCurrentItem(mapPosition, true);
			}
			widget = adapter.getWidgetForMapId(theId);
		}
		return widget;
	}

	/**
	 * Does nothing until setData has installed an adapter.
	 */
	public void setCurrentRunId(long theId) {
		TraceViewAdapter traceViewAdapter = (TraceViewAdapter) getAdapter();
		if (traceViewAdapter != null) {
			traceViewAdapter.setCurrentRunId(theId);
		}
	}

	public OnMapSwitchListener getOnMapSwitchListener() {
		return onMapSwitchListener;
	}

	public void setOnMapSwitchListener(OnMapSwitchListener onMapSwitchListener) {
		this.onMapSwitchListener = onMapSwitchListener;
	}
	
	/**
	 * Returns null before setData. Otherwise it returns the cached view for the current page,
	 * building one if needed.
	 */
	public TraceView getCurrentMap() {
		TraceViewAdapter traceViewAdapter = (TraceViewAdapter) getAdapter();
		int currentItem = getCurrentItem();
		return traceViewAdapter == null ? null : traceViewAdapter.getWidgetForPosition(currentItem);
	}

}
