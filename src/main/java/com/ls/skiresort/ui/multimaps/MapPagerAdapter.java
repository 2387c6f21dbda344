/*
 * Supplies a ViewPager with one offline MapWidget per map id. Each widget gets one layer per
 * LAYERS value, filled with lift and trail SVG drawings and with photo, video, panorama and camera
 * icons. Built widgets go into static caches shared by all adapter instances: weak references for
 * the widgets and strong references for their MapData, keyed by map id. If a cached widget is
 * still alive when its page is instantiated again, it is reused and only its photo, video and
 * panorama layers are rebuilt. Listeners must be set before pages are instantiated, because they
 * are attached only at that moment.
 */
package com.ls.skiresort.ui.multimaps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.ls.checkin.AppPref;
import com.ls.logger.L;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.camera.Camera;
import com.ls.skiresort.domain.camera.CamerasProxy;
import com.ls.skiresort.domain.map.Lift;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.map.ResortMapProxy;
import com.ls.skiresort.domain.panorama.Panorama;
import com.ls.skiresort.domain.panorama.PanoramasProxy;
import com.ls.skiresort.domain.photo.Photo;
import com.ls.skiresort.domain.photo.PhotosProxy;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.video.Video;
import com.ls.skiresort.domain.video.VideosProxy;
import com.ls.skiresort.model.helper.MapHelper;
import com.ls.skiresort.model.helper.MapRestorer;
import com.ls.skiresort.model.helper.TrailInfoVO;
import com.ls.skiresort.ui.drawables.TrailDrawable;
import com.ls.strokeimage.StrokePicture;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.config.OfflineMapConfig;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.interfaces.MapEventsListener;
import com.ls.widgets.map.interfaces.OnMapScrollListener;
import com.ls.widgets.map.interfaces.OnMapTouchListener;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapPagerAdapter extends PagerAdapter {

	/**
	 * Called from instantiateItem after the widget is added to the container, for both new and
	 * reused widgets.
	 */
	public interface OnCreateWidgetListener {
		public void onWidgetCreated(MapWidget theWidget, String theMapId);
	}
	
	/**
	 * Each constant's ordinal is its layer id, since layers are created as ids 0 to
	 * TOTAL_LAYER_COUNT-1 in this order. Reordering the constants changes which layer every fill
	 * method writes into.
	 */
	public enum LAYERS {
		LIFTS,
		NOVICE,                   // Easiest, easier, green
		ADVANCED_NOVICE,          // advancedNovice
		INTERMEDIATE,             // More Difficult, blue
		ADVANCED_INTERMEDIATE,     // advancedIntermediate
		ADVANCED,                     // Most Difficult, black
		EXPERT,            // Expert Only , double
		GROOMED,
		
		PHOTOS,
		VIDEOS,
		PANORAMAS,
		CAMS,
		FIND_FRIEND,
		MY_POSITION
	}

	// if you add a new layer you must increment the TOTAL_LAYER_COUNT to correctly load maps
	public static final int TOTAL_LAYER_COUNT = 14;
	
	/**
	 * Weak references let a widget be garbage-collected once no view holds it. getCachedMapForId
	 * then returns null and a fresh widget is built.
	 */
	private static final Map<String, WeakReference<MapWidget>> mapsCache = new HashMap<String, WeakReference<MapWidget>>();
	/**
	 * Strong references that outlive their widgets until releaseLostMaps drops the entries whose
	 * widget was collected.
	 */
	private static final Map<String, MapData> mapDataCache = new HashMap<String, MapData>();

	/**
	 * Map id to widget for pages currently attached to the pager; entries are added in
	 * instantiateItem and removed in destroyItem.
	 */
	private final Map<String, MapWidget> activeWidgets;

	private final List<String> mapIds;
	private final Context context;

	/**
	 * Keyed by widget instance so callers holding only a widget can find its MapHelper; cleared
	 * per page in destroyItem.
	 */
	private final Map<MapWidget, MapData> mapData;
	private OnCreateWidgetListener onCreateWidgetListener;
	private OnMapTouchListener mapTouchListener;
	private OnMapScrollListener mapScrolledListener;
	private MapEventsListener mapEventsListener;

	/**
	 * Layer ids are plain enum ordinals, for example LIFTS is 0 and CAMS is 11.
	 */
	public static int getIdForLayerType(LAYERS layerType) {
		return layerType.ordinal();
	}

	/**
	 * Inverse of getIdForLayerType; an id outside 0 to 13 throws ArrayIndexOutOfBoundsException.
	 */
	public static LAYERS getLayertypeForId(int theId) {
		return LAYERS.values()[theId];
	}

	public MapPagerAdapter(List<String> theMapIds, Context theContext) {
		super();
		// unmodifiableList is a read-only view, so changes made to theMapIds by its owner still
		// show in getCount and the position lookups.
		mapIds = Collections.unmodifiableList(theMapIds);
		this.activeWidgets = new HashMap<String, MapWidget>();
		this.mapData = new HashMap<MapWidget, MapData>();
		this.context = theContext;
	}

	@Override
	public int getCount() {
		return mapIds.size();
	}

	/**
	 * instantiateItem returns the widget itself as the page key, so identity comparison is enough.
	 */
	@Override
	public boolean isViewFromObject(final View arg0, final Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Builds or reuses the widget, adds it to the container at full size, records it as active,
	 * then notifies the create listener.
	 */
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		final String mapId = mapIds.get(position);
		MapWidget widget = initMapWidgetForId(mapId);
		container.addView(widget, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		activeWidgets.put(mapId, widget);
		if(onCreateWidgetListener != null) {
			onCreateWidgetListener.onWidgetCreated(widget, mapId);
		}
		return widget;
	}

	/**
	 * Only the per-adapter records are removed. The static caches keep the entry, so the same
	 * widget can be reused if it has not been collected.
	 */
	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
		final String mapId = mapIds.get(position);
		activeWidgets.remove(mapId);
		mapData.remove(object);
	}

	public List<String> getMapIds() {
		return mapIds;
	}

	/**
	 * Instance of {@link OnCreateWidgetListener} will be notified when new widget was created.
	 * 
	 * @param onCreateWidgetListener
	 *            the onCreateWidgetListener to set
	 */
	public void setOnCreateWidgetListener(final OnCreateWidgetListener onCreateWidgetListener) {
		this.onCreateWidgetListener = onCreateWidgetListener;
	}

	public void setMapTouchListener(final OnMapTouchListener mapTouchListener) {
		this.mapTouchListener = mapTouchListener;
	}

	public void setMapScrolledListener(final OnMapScrollListener mapScrolledListener) {
		this.mapScrolledListener = mapScrolledListener;
	}

	public void setMapEventsListener(final MapEventsListener mapEventsListener) {
		this.mapEventsListener = mapEventsListener;
	}

	/**
	 * Returns {@link MapWidget} instance for specific position if it is already created.
	 * 
	 * @param thePosition
	 *            the number of viewpager item to retrieve view
	 * @return {@link MapWidget} instance for viewpager item at <code>thePosition</code> if it was created, null otherwise
	 */
	public MapWidget getViewForItemAtPosition(final int thePosition) {
		final String theId = mapIds.get(thePosition);
		return activeWidgets.get(theId);
	}

	/**
	 * Returns null for a widget whose page was destroyed or never instantiated by this adapter.
	 */
	public MapData getMapDataForWidget(MapWidget theWidget) {
		return mapData.get(theWidget);
	}

	public Map<String, MapWidget> getActiveWidgets() {
		return activeWidgets;
	}

	/**
	 * On a cache miss, creates and fully fills a widget and caches it. On a hit, refreshes only
	 * the media layers. Both paths then set zoom and position, attach this adapter's listeners and
	 * record the MapData.
	 */
	private MapWidget initMapWidgetForId(final String theMapId) {

		final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

		int minZoom = getMinZoomLevel();
		final int maxZoom = profileProxy.getProfile().getMapMaxZoomLevel();
		MapWidget map = getCachedMapForId(theMapId);
		MapData mapData;
		if(map == null) {
			mapData = new MapData();
			final int mapBackgroundColor = profileProxy.getMapBackgroundColor();
			map = new MapWidget(context, AppSettings.getMapRootFolder(theMapId), minZoom); // default
																							// min
																							// zoom
																							// level
			map.setMinZoomLevel(minZoom);
			map.setMaxZoomLevel(maxZoom);
			map.setBackgroundColor(mapBackgroundColor);
			map.getConfig().setZoomBtnsVisible(false);
			map.getConfig().setPinchZoomEnabled(true);
			// Layers are created before any fill call, because every fill method looks its layer
			// up by ordinal id.
			for(int i = 0; i < TOTAL_LAYER_COUNT; i++) {
				map.createLayer(i);
			}
			// Guards the ordinal-to-layer mapping; a mismatch would put objects into the wrong
			// layers.
			if(map.getLayerCount() != TOTAL_LAYER_COUNT) {
				throw new IllegalStateException("Layer count do not match: " + map.getLayerCount());
			}

			final ResortMapProxy resortMapProxy = Model.INSTANCE.getResortMapProxy();
			final ResortMap mapVO = resortMapProxy.getResortMap(theMapId);
			final MapHelper mapHelper = new MapHelper(mapVO);
			mapData.setMapHelper(mapHelper);

			fillMapWithLifts(mapHelper, map, theMapId);
			fillMapWithPhotos(map, mapHelper, theMapId);
			fillMapWithVideos(map, mapHelper, theMapId);
			fillMapWithPanoramas(map, mapHelper, theMapId);
			fillMapWithCams(map, mapHelper, theMapId);
			fillMapWithTrails(mapHelper, map, theMapId);

			// Both caches are written together, so a widget found in mapsCache always has its
			// MapData in mapDataCache.
			mapsCache.put(theMapId, new WeakReference<MapWidget>(map));
			mapDataCache.put(theMapId, mapData);
		} else {
			// Lifts, cameras and trails are not redrawn here. fillMapWithCams and the trail and
			// lift fills never clear their layers, so repeating them would add duplicate objects.
			mapData = getCachedDataForId(theMapId);
			MapHelper mapHelper = mapData.getMapHelper();
			fillMapWithPhotos(map, mapHelper, theMapId);
			fillMapWithVideos(map, mapHelper, theMapId);
			fillMapWithPanoramas(map, mapHelper, theMapId);
		}

		// Before any location click the map opens zoomed out at minZoom. Afterwards it opens one
		// level below the maximum (max 5 gives level 4), centered and then scrolled to the saved
		// user position for this map.
		boolean wasLocationClicked = AppPref.wasLocationClicked();
		if(!wasLocationClicked) {
			map.zoomToLevel(minZoom);
		} else {
			map.zoomToLevel(maxZoom - 1);
			map.centerMap();
			MapRestorer.UserPos userPos = MapRestorer.getUserPos(theMapId);
			map.scrollMapTo(userPos.userX, userPos.userY);
		}

		// Listeners are set on every instantiation, so a reused widget gets this adapter's current
		// listeners.
		map.setOnMapTouchListener(mapTouchListener);
		map.setOnMapScrolledListener(mapScrolledListener);
		map.addMapEventsListener(mapEventsListener);

		this.mapData.put(map, mapData);
		return map;
	}


    /**
     * Raises the profile's minimum zoom by one on screens with density 3 or more. With a profile
     * minimum of 2, density 3.0 gives 3 and density 2.0 gives 2.
     */
    private int getMinZoomLevel(){
        final ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        int minZoom = profileProxy.getProfile().getMapMinZoomLevel();

        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 3)
            minZoom++;
		return minZoom;
    }
	
	/**
	 * Returns null both when the id was never cached and when the widget has been collected.
	 */
	private static MapWidget getCachedMapForId(String theMapId) {
		WeakReference<MapWidget> ref = mapsCache.get(theMapId);
		return ref != null ? ref.get() : null;
	}

	private static MapData getCachedDataForId(String theMapId) {
		return mapDataCache.get(theMapId);
	}

	/**
	 * Several difficulty names share one layer, so trails listed under "black" and "advanced" both
	 * land on the ADVANCED layer. Names must match MapHelper's keys exactly, including case and
	 * spacing.
	 */
	private List<String> fillMapWithTrails(MapHelper mapHelper, MapWidget map, String theMapId) {
		Hashtable<String, Integer> difficultyToLayerMap = new Hashtable<String, Integer>();

		difficultyToLayerMap.put("novice", getIdForLayerType(LAYERS.NOVICE));
		difficultyToLayerMap.put("Easiest", getIdForLayerType(LAYERS.NOVICE));
		difficultyToLayerMap.put("easier", getIdForLayerType(LAYERS.NOVICE));
		difficultyToLayerMap.put("green ", getIdForLayerType(LAYERS.NOVICE));
		difficultyToLayerMap.put("advancedNovice", getIdForLayerType(LAYERS.ADVANCED_NOVICE));
		difficultyToLayerMap.put("intermediate", getIdForLayerType(LAYERS.INTERMEDIATE));
		difficultyToLayerMap.put("More Difficult", getIdForLayerType(LAYERS.INTERMEDIATE));
		difficultyToLayerMap.put("blue", getIdForLayerType(LAYERS.INTERMEDIATE));
		difficultyToLayerMap.put("advancedIntermediate", getIdForLayerType(LAYERS.ADVANCED_INTERMEDIATE));
		difficultyToLayerMap.put("advanced", getIdForLayerType(LAYERS.ADVANCED));
		difficultyToLayerMap.put("Most Difficult", getIdForLayerType(LAYERS.ADVANCED));
		difficultyToLayerMap.put("black", getIdForLayerType(LAYERS.ADVANCED));
		difficultyToLayerMap.put("expert", getIdForLayerType(LAYERS.EXPERT));
		difficultyToLayerMap.put("Expert Only", getIdForLayerType(LAYERS.EXPERT));
		difficultyToLayerMap.put("double", getIdForLayerType(LAYERS.EXPERT));
		difficultyToLayerMap.put("groomed", getIdForLayerType(LAYERS.GROOMED));

		ArrayList<TrailInfoVO> trailsInfo;
		Layer layer;
		final Enumeration<String> enumer = difficultyToLayerMap.keys();
		final List<String> emptyLayers = new ArrayList<String>();
		// Hashtable key order is unspecified, so trails are added to layers in no fixed order.
		// Difficulties with no trail list are skipped.
		while(enumer.hasMoreElements()) {
			final String difficulty = enumer.nextElement();
			trailsInfo = mapHelper.getTrails(difficulty);
			if(trailsInfo != null) {
				layer = map.getLayer(difficultyToLayerMap.get(difficulty));
				fillMapWithTrail(layer, trailsInfo, map, theMapId);
			}
		}
		return emptyLayers;
	}

	/**
	 * Places each trail's SVG drawing with its top-left corner at a point given as a fraction of
	 * the map image size. A trail that fails is logged and skipped, so the others still load.
	 */
	private void fillMapWithTrail(Layer layer, ArrayList<TrailInfoVO> trailsInfo, MapWidget map, String theMapId) {
		final OfflineMapConfig config = map.getConfig();
		final int mapImageWidth = config.getImageWidth();
		final int mapImageHeight = config.getImageHeight();

		final String svgsPath = AppSettings.getSvgsPath(theMapId);
		for(TrailInfoVO trailInfo : trailsInfo) {
			String fileName = svgsPath + trailInfo.getFileName();
			try {
				TrailDrawable drawable = new TrailDrawable(getPicture(fileName), trailInfo.getScale());

				// Offsets are fractions of the image: offsetX 0.25 on a 4000-pixel-wide image
				// gives x = 1000.
				int x = (int) (mapImageWidth * trailInfo.getOffsetX());
				int y = (int) (mapImageHeight * trailInfo.getOffsetY());

				MapObject mapObject = new MapObject(Long.valueOf(trailInfo.getId().intValue()), drawable, new Point(x, y),
						PivotFactory.createPivotPoint(drawable, PivotFactory.PivotPosition.PIVOT_TOP_LEFT), true, true);
				layer.addMapObject(mapObject);

			} catch(Exception e) {
				L.e("Error parsing " + fileName + ". Reason: " + e.getMessage());
			}
		}
	}

	/**
	 * Records the SVG from assets into a StrokePicture sized to the document, rounded up, so 120.2
	 * by 40 becomes 121 by 40. Returns null when the file cannot be read or parsed, and callers
	 * pass that on to TrailDrawable.
	 */
	private StrokePicture getPicture(String fileName) {
		StrokePicture pic = null;
		try {
			SVG svg = SVG.getFromAsset(context.getAssets(), fileName);
			pic = new StrokePicture();
			svg.renderToCanvas(pic.beginRecording((int) Math.ceil(svg.getDocumentWidth()), (int) Math.ceil(svg.getDocumentHeight())));
			pic.endRecording();
		} catch(SVGParseException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
		return pic;
	}

	/**
	 * Same placement as trails: fractional coordinates scaled by the image size and a top-left
	 * pivot. Nothing is added when the lift list or the layer is null.
	 */
	private void fillMapWithLifts(MapHelper mapHelper, MapWidget map, String theMapId) {
		final List<Lift> lifts = mapHelper.getLifts();
		if(lifts != null) {
			final Layer layer = map.getLayer(getIdForLayerType(LAYERS.LIFTS));
			if(layer != null) {
				final OfflineMapConfig config = map.getConfig();
				final int mapImageWidth = config.getImageWidth();
				final int mapImageHeight = config.getImageHeight();

				final String svgsPath = AppSettings.getSvgsPath(theMapId);

				for(Lift lift : lifts) {
					String fileName = svgsPath + lift.getFile();

					try {
						// intValue drops the scale's fraction, so a scale of 1.7 becomes 1.
						TrailDrawable liftDrawable = new TrailDrawable(getPicture(fileName), lift.getScale().intValue());

						int x = (int) (mapImageWidth * lift.getX());
						int y = (int) (mapImageHeight * lift.getY());

						MapObject mapObject = new MapObject(Long.valueOf(lift.getId().intValue()), liftDrawable, new Point(x, y),
								PivotFactory.createPivotPoint(liftDrawable, PivotFactory.PivotPosition.PIVOT_TOP_LEFT), true, true);
						layer.addMapObject(mapObject);
					} catch(Exception e) {
						L.e(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Camera positions are converted to image pixels by mapHelper, and an icon is added centered
	 * on its point only if it fits fully inside the image. Unlike the other media layers, this
	 * layer is not cleared first.
	 */
	private void fillMapWithCams(MapWidget map, MapHelper mapHelper, String theMapId) {
		final CamerasProxy camerasProxy = Model.INSTANCE.getCamerasProxy();
		final List<Camera> cameras = camerasProxy.getAllCameras(theMapId);
        
		final OfflineMapConfig config = map.getConfig();
		final int mapImageWidth = config.getImageWidth();
		final int mapImageHeight = config.getImageHeight();

		final Layer layer = map.getLayer(getIdForLayerType(LAYERS.CAMS));
		for(Camera camera : cameras) {
			final long id = camera.getId().longValue();
			final Drawable camDrawable = this.context.getResources().getDrawable(R.drawable.map_popup_action_cams_icon);
			final int x = (int) mapHelper.translateX(mapImageWidth, camera.getX().intValue());
			final int y = (int) mapHelper.translateY(mapImageHeight, camera.getY().intValue());
			if(isObjectOnMap(x, y, camDrawable.getIntrinsicWidth(), camDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight)) {
				final MapObject mapObject = new MapObject(Long.valueOf(id), camDrawable, new Point(x, y), PivotFactory.createPivotPoint(camDrawable,
						PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
				layer.addMapObject(mapObject);
			}
		}
	}

	/**
	 * Clears the panorama layer before refilling it, so this is safe to call again on a cached
	 * widget; a panorama whose icon would overhang the image edge is left out.
	 */
	private void fillMapWithPanoramas(MapWidget map, MapHelper mapHelper, String theMapId) {
		final PanoramasProxy panoramasProxy = Model.INSTANCE.getPanoramasProxy();
		final List<Panorama> panoramas = panoramasProxy.getAllPanoramas(theMapId);

		final Layer layer = map.getLayer(getIdForLayerType(LAYERS.PANORAMAS));
		layer.clearAll();
		final OfflineMapConfig config = map.getConfig();
		final int mapImageWidth = config.getImageWidth();
		final int mapImageHeight = config.getImageHeight();
		for(Panorama panorama : panoramas) {
			final long id = panorama.getId();
			final Drawable panoDrawable = this.context.getResources().getDrawable(R.drawable.map_popup_action_panorama_icon);
			final int x = (int) mapHelper.translateX(mapImageWidth, panorama.getX().intValue());
			final int y = (int) mapHelper.translateY(mapImageHeight, panorama.getY().intValue());
			if(isObjectOnMap(x, y, panoDrawable.getIntrinsicWidth(), panoDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight)) {
				final MapObject mapObject = new MapObject(Long.valueOf(id), panoDrawable, new Point(x, y), PivotFactory.createPivotPoint(panoDrawable,
						PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
				layer.addMapObject(mapObject);
			}
		}
	}

	/**
	 * Rebuilds the photo layer from the current photo list, adding each icon centered on its
	 * translated point when it fits inside the image.
	 */
	private void fillMapWithPhotos(MapWidget map, MapHelper mapHelper, String theMapId) {
		final PhotosProxy photosProxy = Model.INSTANCE.getPhotosProxy();
		final Layer layer = map.getLayer(getIdForLayerType(LAYERS.PHOTOS));
		layer.clearAll();
		final OfflineMapConfig config = map.getConfig();
		final int mapImageWidth = config.getImageWidth();
		final int mapImageHeight = config.getImageHeight();
		final List<Photo> list = photosProxy.getAllPhotos(theMapId);
		for(Photo photo : list) {
			final long id = photo.getId();
			final Drawable photoDrawable = this.context.getResources().getDrawable(R.drawable.map_popup_action_photo_icon);
			final int x = (int) mapHelper.translateX(mapImageWidth, photo.getX().intValue());
			final int y = (int) mapHelper.translateY(mapImageHeight, photo.getY().intValue());
			if(isObjectOnMap(x, y, photoDrawable.getIntrinsicWidth(), photoDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight)) {
				final MapObject mapObject = new MapObject(Long.valueOf(id), photoDrawable, new Point(x, y), PivotFactory.createPivotPoint(photoDrawable,
						PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
				layer.addMapObject(mapObject);
			}
		}
	}

	/**
	 * Rebuilds the video layer the same way as photos, with its own icon.
	 */
	private void fillMapWithVideos(MapWidget map, MapHelper mapHelper, String theMapId) {
		final VideosProxy videoProxy = Model.INSTANCE.getVideosProxy();
		final List<Video> videoList = videoProxy.getAllVideos(theMapId);

		final Layer layer = map.getLayer(getIdForLayerType(LAYERS.VIDEOS));
		layer.clearAll();
		final OfflineMapConfig config = map.getConfig();
		final int mapImageWidth = config.getImageWidth();
		final int mapImageHeight = config.getImageHeight();
		for(Video video : videoList) {
			final long id = video.getId();
			final Drawable videoDrawable = this.context.getResources().getDrawable(R.drawable.map_popup_action_camera_icon);
			final int x = (int) mapHelper.translateX(mapImageWidth, video.getX().intValue());
			final int y = (int) mapHelper.translateY(mapImageHeight, video.getY().intValue());
			if(isObjectOnMap(x, y, videoDrawable.getIntrinsicWidth(), videoDrawable.getIntrinsicHeight(), mapImageWidth, mapImageHeight)) {
				final MapObject mapObject = new MapObject(Long.valueOf(id), videoDrawable, new Point(x, y), PivotFactory.createPivotPoint(videoDrawable,
						PivotFactory.PivotPosition.PIVOT_CENTER), true, false);
				layer.addMapObject(mapObject);
			}
		}
	}

	/**
	 * Check if picture (x,y) could be positioned on the map, knowing object
	 * height and width
	 */
	public boolean isObjectOnMap(int x, int y, int objWidth, int objHeight, int mapImageWidth, int mapImageHeight) {

		// Shrinks the image bounds by half the object size on each side, so a centered icon cannot
		// overhang. A 40x40 icon on a 1000x800 image gives (20,20,980,780): (500,400) fits,
		// (10,400) does not. Rect.contains excludes the right and bottom edges and returns false
		// when the icon is wider or taller than the image.
		Rect rect = new Rect(objWidth / 2, objHeight / 2, mapImageWidth - objWidth / 2, mapImageHeight - objHeight / 2);

		return rect.contains(x, y);
	}

	/**
	 * POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged, so
	 * pages follow the current map ids.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	/**
	 * Drops both cache entries for every map whose widget has been collected and returns how many
	 * widgets are still alive. Keys are gathered first and removed afterwards, because removing
	 * from a HashMap while iterating its entry set throws ConcurrentModificationException.
	 */
	static int releaseLostMaps() {
		int counter = 0;
		final Set<Map.Entry<String, WeakReference<MapWidget>>> entrySet = mapsCache.entrySet();
		List<String> keysToRemove = new LinkedList<String>();

		for (Map.Entry<String, WeakReference<MapWidget>> entry : entrySet) {
			if(entry.getValue().get() == null) {
				keysToRemove.add(entry.getKey());
			} else {
				++counter;

			}
		}

		for (String mapId : keysToRemove) {
			mapsCache.remove(mapId);
			mapDataCache.remove(mapId);
		}

		return counter;
	}

	/**
	 * Saves the state of each cached widget that is still alive through MapRestorer; collected
	 * widgets are skipped.
	 */
	static void saveMapsState() {
		final Set<Map.Entry<String, WeakReference<MapWidget>>> entrySet = mapsCache.entrySet();

		for (Map.Entry<String, WeakReference<MapWidget>> entry : entrySet) {
			String key = entry.getKey();
			MapWidget mapWidget = entry.getValue().get();

			if(entry.getValue().get() != null) {
				MapRestorer.saveState(key, mapWidget);
			}
		}
	}

	/**
	 * Holds the MapHelper built for one map; the same instance is shared by the static cache and
	 * the per-widget map.
	 */
	public static class MapData {

		private MapHelper mapHelper;

		public MapData() {

		}

		public MapHelper getMapHelper() {
			return mapHelper;
		}

		public void setMapHelper(MapHelper mapHelper) {
			this.mapHelper = mapHelper;
		}
	}
}
