/*
 * Supplies one TraceView per map id to the pager and uses the map id string itself as the page
 * key. Views are held in a cache of weak references keyed by map id. A collected view is rebuilt
 * on demand by getWidgetForMapId, with the current run id applied. setCurrentRunId pushes the
 * selected run to every cached view that is still alive.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TraceViewAdapter extends PagerAdapter {

	private final List<String> mapIds;
	private final Context context;
	/**
	 * Weak references let the garbage collector drop views, so a lookup can find the entry but get
	 * null from it.
	 */
	private final Map<String, WeakReference<TraceView>> traceViewCache;
	private final Map<Long, TraceRecordImageDatasetManager> traceManagers;
	/**
	 * Null until setCurrentRunId is called. Views created before then receive null.
	 */
	private Long currentRunId;

	public TraceViewAdapter(Context theContext, List<String> theMapIds, Map<Long, TraceRecordImageDatasetManager> theTraceManagers) {
		this.context = theContext;
		this.mapIds = theMapIds;
		this.traceManagers = theTraceManagers;
		traceViewCache = new HashMap<String, WeakReference<TraceView>>();
	}

	@Override
	public int getCount() {
		return mapIds.size();
	}

	@Override
	public boolean isViewFromObject(View theView, Object theObject) {
		// The page object is the map id returned by instantiateItem, so it works directly as the
		// cache key.
		WeakReference<TraceView> refference = traceViewCache.get(theObject);
		return refference != null && theView == refference.get();
	}

	@Override
	public Object instantiateItem(ViewGroup theContainer, int thePosition) {
		String mapId = mapIds.get(thePosition);
		View result = getWidgetForMapId(mapId);
		theContainer.addView(result, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Returns the map id, not the view, as the page key.
		return mapId;
	}

	@Override
	public void destroyItem(ViewGroup theContainer, int theIndex, Object theObject) {
		WeakReference<TraceView> refference = traceViewCache.get(theObject);
		if (refference != null) {
			theContainer.removeView(refference.get());
			traceViewCache.remove(theObject);
		}
	}

	/**
	 * Reuses the cached view while it is still reachable; otherwise it builds a new one,
	 * highlights the current run in it and caches it again.
	 */
	public TraceView getWidgetForMapId(String theMapId) {
		TraceView widget = null;
		WeakReference<TraceView> refference = traceViewCache.get(theMapId);
		if (refference != null) {
			widget = refference.get();
		}
		if (widget == null) {
			widget = new TraceView(theMapId, this.context, this.traceManagers);
			widget.setCurrentRunId(this.currentRunId);
			traceViewCache.put(theMapId, new WeakReference<TraceView>(widget));
		}
		return widget;
	}

	public TraceView getWidgetForPosition(int thePosition) {
		String mapId = mapIds.get(thePosition);
		return getWidgetForMapId(mapId);
	}

	public int getPositionForMap(String theMapId) {
		// Returns -1 when the map id is not in the list.
		return mapIds.indexOf(theMapId);
	}

	public long getCurrentRunId() {
		return currentRunId;
	}

	/**
	 * Stores the id for views built later and updates every live cached view now.
	 */
	public void setCurrentRunId(long theCurrentRunId) {
		this.currentRunId = theCurrentRunId;
		for (Map.Entry<String, WeakReference<TraceView>> entry : traceViewCache.entrySet()) {
			TraceView view = entry.getValue().get();
			if (view != null) {
				view.setCurrentRunId(this.currentRunId);
			}
		}
	}

}
