/*
 * Draws recorded ski traces over an offline map and replays them with a moving position marker.
 * The constructor creates layers with ids 0 to 3: all runs' subtraces, a highlighted current run,
 * run labels owned by RunMarkersManager, and the user-location marker. setCurrentRunId redraws the
 * highlighted run and its labels. The animation methods build a SubtracesAnimator whose callbacks
 * move the marker and report the final position to OnPlaybackCompletedListener. A touch on the map
 * turns off autocentering, so replay stops scrolling the view.
 */
package com.ls.skiresort.domain.tracerecord.widgets;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordImageDatasetManager;
import com.ls.skiresort.utils.PointD;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapLayer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TraceView extends MapWidget implements SubtracesAnimator.RunsAnimatorListener {

	/**
	 * Passed to setAnimationSpeedFactor on every animator built by prepareAnimatorForSubtraces.
	 */
	private static final float REPLAY_SPEED_FACTOR = 0.2f;

	/**
	 * Layer ids passed to createLayer; the constructor creates them in the order TRACE,
	 * CURRENT_RUN, LABELS, USER_MARK.
	 */
	private static final int TRACE_LAYER = 0;
	private static final int CURRENT_RUN_LAYER = 1;
	private static final int USER_MARK_LAYER = 2;
	private static final int LABELS_LAYER = 3;

	/**
	 * Run id to its dataset manager; setCurrentRunDrawable looks runs up here, and the whole map
	 * is also handed to RunMarkersManager.
	 */
	private Map<Long, TraceRecordImageDatasetManager> runDatasetManagers;

	public interface OnPlaybackCompletedListener {
		void onPlaybackCompletedAtPosition(TraceView theTraceView, Long thePosition);
	}

	private MapLayer currentRunLayer;
	private MapLayer userLocationLayer;

	private static final String TRACE_DRAWABLE_ID = "Trace drawable";
	private static final String USER_POSITION_MARKER = "user position marker";
	private static final int CURRENT_RUN_STROKE_WIDTH = 7;

	private TraceDrawable traceDrawable;
	private MapObject userPositionMarker;
	private RunMarkersManager markersManager;
	private OnPlaybackCompletedListener listener;
	private SubtracesAnimator runAnimator;
	private String mapId;
	/**
	 * True after construction, cleared by any touch, and set again only through setAutocenterMap.
	 */
	private boolean autocenterMap;
	
	static ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
	
	public TraceView(String theMapId, Context theContext, Map<Long, TraceRecordImageDatasetManager> theManagers) {
		// Tiles are read from the folder for this map id, and the starting zoom comes from the
		// saved app preference.
		super(theContext, AppSettings.getMapRootFolder(theMapId), AppPref.getMapZoomLevel(theContext));
		this.runDatasetManagers = theManagers;
		this.mapId = theMapId;
		int backgroundColor = profileProxy.getMapBackgroundColor();
		int maxZoom = profileProxy.getProfile().getMapMaxZoomLevel();
		int minZoom = profileProxy.getProfile().getMapMinZoomLevel();
		setMinZoomLevel(minZoom);
		setMaxZoomLevel(maxZoom);
		setBackgroundColor(backgroundColor);
		getConfig().setZoomBtnsVisible(false);
		centerMap();
		getConfig().setPinchZoomEnabled(true);
		autocenterMap = true;
		
		// The order matters: setCurrentRunId needs markersManager, which initLabelsLayer creates,
		// and the marker methods need userLocationLayer.
		initTraceDrawable(theManagers);
		currentRunLayer = createLayer(CURRENT_RUN_LAYER);
		initLabelsLayer(theManagers);
		userLocationLayer = createLayer(USER_MARK_LAYER);
	}

	public void setCurrentRunId(Long theId) {
		// Hides the replay marker so a position from the previous run is not left on screen.
		showUserLocationMarker(false);
		markersManager.clearLayer();
		markersManager.fillLayerForRunId(theId);
		setCurrentRunDrawable(theId);

	}
	
	/**
	 * Clears the highlight layer, then wraps the one run's manager in a single-entry map so
	 * addDrawableForManagers can be reused. An id with no manager, including null, leaves the
	 * layer empty.
	 */
	public void setCurrentRunDrawable(Long theRunId) {
		currentRunLayer.clearAll();
		Map<Long, TraceRecordImageDatasetManager> manager = new HashMap<Long, TraceRecordImageDatasetManager>();
		TraceRecordImageDatasetManager runManager = runDatasetManagers.get(theRunId);
		if (runManager != null) {
			manager.put(theRunId, runManager);
			TraceDrawable drawable = addDrawableForManagers(manager, currentRunLayer, "current drawable");
			// A stroke width of 7 plus a shadow sets the selected run apart from the plain traces
			// underneath.
			drawable.setStrokeWidth(CURRENT_RUN_STROKE_WIDTH);
			drawable.setDrawShadow(true);
		}
	}

	public List<TraceRecordImageDatasetManager.SubtraceVO> getSubtraces() {
		return traceDrawable.getSubtraces();
	}

	/**
	 * Draws the subtraces of every run in runDatasetManagers as one drawable on the trace layer
	 * and keeps it for getSubtraces.
	 */
	public void initTraceDrawable(Map<Long, TraceRecordImageDatasetManager> theManagers) {
		MapLayer layer = createLayer(TRACE_LAYER);
		traceDrawable = addDrawableForManagers(runDatasetManagers, layer, TRACE_DRAWABLE_ID);
	}

	/**
	 * Joins the subtraces each manager has for this map id, in the map's iteration order, into one
	 * TraceDrawable. The drawable is sized to the full map image and placed at 0,0, so its pixel
	 * coordinates line up with the map's.
	 */
	private TraceDrawable addDrawableForManagers(Map<Long, TraceRecordImageDatasetManager> theManagers, MapLayer layer, String drawableId) {
		List<TraceRecordImageDatasetManager.SubtraceVO> subtraces = new LinkedList<TraceRecordImageDatasetManager.SubtraceVO>();
		for (Map.Entry<Long, TraceRecordImageDatasetManager> entry : theManagers.entrySet()) {
			TraceRecordImageDatasetManager manager = entry.getValue();
			subtraces.addAll(manager.getSubtracesForMap(mapId));
		}
		TraceDrawable result = new TraceDrawable(subtraces);
		OfflineMapConfig config = getConfig();
		result.setSize(config.getImageWidth(), config.getImageHeight());
		result.setUsingDrawingCache(true);
		layer.addMapObject(new MapObject(drawableId, result, 0, 0, false, true));
		return result;
	}
	
	public void initLabelsLayer(Map<Long, TraceRecordImageDatasetManager> theManagers) {
		MapLayer labelsLayer = createLayer(LABELS_LAYER);
		// RunMarkersManager draws its labels on this layer, using the profile's units type.
		this.markersManager = new RunMarkersManager(theManagers, this, profileProxy.getProfile().getUnitsType(), labelsLayer);
	}

	public void showUserLocationMarker(boolean toShow) {
		Layer layer = userLocationLayer;
		// Visibility is set only when it changes.
		if (layer.isVisible() != toShow) {
			layer.setVisible(toShow);
		}
	}
	
	/**
	 * The transformed location is a fraction of the map image. For example, x = 0.25 on an image
	 * 2000 px wide gives pixel 500, and the cast truncates any remainder.
	 */
	public void showUserLocationMarkerForLocation(TraceRecordImageDatasetManager.MapLocationVO theLocation) {
		OfflineMapConfig config = getConfig();
		int width = config.getImageWidth();
		int height = config.getImageHeight();
		PointD transformedLocation = theLocation.getTransformedLocation();
		this.showUserLocationMarkerAtPosition((int)((double)transformedLocation.x * width), (int)((double)transformedLocation.y * height));
	}
	
	/**
	 * The first call creates the marker with a centered pivot and adds it to the layer. Later
	 * calls only move it, and scroll the map to it while autocentering is on.
	 */
	public void showUserLocationMarkerAtPosition(int xInPixels, int yInPixels) {
		Layer layer = userLocationLayer;
		if (userPositionMarker == null) {
			Drawable pinDrawable = App.getContext().getResources().getDrawable(R.drawable.run_marker_posiiton);
			userPositionMarker = new MapObject(USER_POSITION_MARKER, pinDrawable, new Point(xInPixels, yInPixels), PivotFactory.createPivotPoint(pinDrawable, PivotFactory.PivotPosition.PIVOT_CENTER));
			layer.addMapObject(userPositionMarker);
		}
		userPositionMarker.moveTo(xInPixels, yInPixels);
		if (this.autocenterMap) {
			scrollMapTo(xInPixels, yInPixels);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent theEvent) {
		// Any touch means the user is panning, so later marker moves no longer recenter the map.
		autocenterMap = false;
		return super.onTouchEvent(theEvent);
	}
	/**
	 * Hides the layer unconditionally, unlike showUserLocationMarker, which checks the current
	 * state first.
	 */
	public void hileUserLocationMarker() {
		userLocationLayer.setVisible(false);
	}
	
	public OnPlaybackCompletedListener getListener() {
		return listener;
	}

	public void setListener(OnPlaybackCompletedListener listener) {
		this.listener = listener;
	}

	/**
	 * ---------------------------------------------------------------------------------------------------------
	 * ANIMATION METHODS
	 * --------------------------------------------------------------------------------------------------------
	 */
	public boolean startSubtraceAnimation(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {
		// Both start methods throw away any previous animator and build a fresh one for these
		// subtraces.
		prepareAnimatorForSubtraces(subtraces);
		return runAnimator.start();
	}
	
	public boolean startSubtraceAnimationFromPosition(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces, long thePosition) {
		prepareAnimatorForSubtraces(subtraces);
		return runAnimator.startFromPosition(thePosition);
	}
	
	public boolean pauseSubtraceAnimation() {
		// Pause, resume and stop return false when no animation has ever been prepared.
		return runAnimator == null ? false : runAnimator.pause();
	}
	
	public boolean resumeSubtraceAnimation() {
		return runAnimator == null ? false : runAnimator.resume();
	}
	
	public boolean stopSubtraceAnimation() {
		return runAnimator == null ? false : runAnimator.stop();
	}

	/**
	 * Stops the old animator and detaches this view as its listener, so late callbacks from it
	 * cannot move the marker or report completion.
	 */
	private void prepareAnimatorForSubtraces(List<TraceRecordImageDatasetManager.SubtraceVO> subtraces) {
		if (runAnimator != null) {
			runAnimator.stop();
			runAnimator.setListener(null);
		}
		runAnimator = new SubtracesAnimator(subtraces);
		runAnimator.setListener(this);
		runAnimator.setAnimationSpeedFactor(REPLAY_SPEED_FACTOR);	
	}

	@Override
	public void onPlaybackStarted(SubtracesAnimator theAnimator) {
		// The marker appears at playback start. setCurrentRunId hides it again.
		showUserLocationMarker(true);
	}

	@Override
	public void onPointDisplaying(SubtracesAnimator theAnimator, TraceRecordImageDatasetManager.MapLocationVO theLocation) {
		showUserLocationMarkerForLocation(theLocation);
	}
	
	@Override
	public void onPlaybackFinished(SubtracesAnimator theAnimator, Long thePosition) {
		// Passes the animator's final position on to the registered listener, if there is one.
		if (this.listener != null) {
			this.listener.onPlaybackCompletedAtPosition(this, thePosition);
		}
	}

	public String getMapId() {
		return mapId;
	}

	public boolean isAutocenterMap() {
		return autocenterMap;
	}

	public void setAutocenterMap(boolean autocenterMap) {
		this.autocenterMap = autocenterMap;
	}
	
	public long getCurrentPosition() {
		// Returns -1 until an animation has been started.
		return runAnimator != null ? runAnimator.getCurrentPosition() : -1;
	}

}
