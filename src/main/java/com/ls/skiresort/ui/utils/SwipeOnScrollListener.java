package com.ls.skiresort.ui.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;

import junit.framework.Assert;

public class SwipeOnScrollListener implements AbsListView.OnScrollListener {

	private SwipeRefreshLayout mRefreshLayout;

	public SwipeOnScrollListener(SwipeRefreshLayout refreshLayout) {
		Assert.assertNotNull(refreshLayout);
		this.mRefreshLayout = refreshLayout;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Swipe is enabled only while the list's first item is showing and its top sits at or below
		// the list's top edge; an empty list counts as top 0.
		View childView = list.getChildAt(0);
		int top = childView == null ? 0 : childView.getTop();
		mRefreshLayout.setEnabled(firstVisibleItem == 0 && top >= 0);
	}
}
