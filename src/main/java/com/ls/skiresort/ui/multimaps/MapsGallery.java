/*
 * Shows several resort maps as pages of a pager, one at a time, and keeps the per-map overlays
 * (layer visibility, the user's own pin and friends' pins) the same on every map widget the
 * adapter currently holds. Each change is applied at once to the adapter's active widgets and also
 * remembered in this object's fields, so that prepareWidgetForShowing can replay it when the
 * adapter later creates a widget. Page changes go through the map data proxy's selected map id,
 * and swipes are read by a SwipeDetector rather than by the pager's own dragging. The friends list
 * and the visibility map are held here and reused across widgets.
 */
package com.ls.skiresort.ui.multimaps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.MotionEvent;

import com.ls.checkin.CheckInFacade;
import com.ls.requests.locations.LocationVO;
import com.ls.skiresort.App;
import com.ls.skiresort.AppConstants;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.domain.location.LocationManager;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.helper.MapRestorer;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.ui.view.MapView;
import com.ls.skiresort.ui.view.swipe.SwipeDetector;
import com.ls.skiresort.ui.view.swipe.SwipeDetectorListener;
import com.ls.skiresort.utils.PointD;
import com.ls.utils.PopUpHelper;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.interfaces.Layer;
import com.ls.widgets.map.model.MapObject;
import com.ls.widgets.map.utils.PivotFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A custom ViewPager which represents multiple MapWidgets as pages and shows only one of these pages at a time.
 * This class acts as a wrapper for a MapPagerAdapter, so all interactions with pages are actually handled by this adapter.
 *
 * @see MapPagerAdapter
 * @see com.ls.widgets.map.MapWidget
 */
public class MapsGallery extends ViewPager implements MapPagerAdapter.OnCreateWidgetListener, SwipeDetectorListener {

    /**
     * Only watches touches passed through onInterceptTouchEvent and calls back onSwipe; it never
     * consumes them.
     */
    private SwipeDetector swipeDetector;
    private MapPagerAdapter mapAdapter;

    /**
     * When true, prepareWidgetForShowing draws userFriendsLocationList on each newly created
     * widget; cleared by clearFriendsOnMap.
     */
    private boolean friendsLocationShown;
    /**
     * Last list passed to showFriendsLocation; clearFriendsOnMap keeps it, so
     * getUserFriendsLocations still returns it afterwards.
     */
    private List<LocationVO> userFriendsLocationList;

    /**
     * Set by showUserLocation from whether the user is inside any map, and read when new widgets
     * are prepared.
     */
    private boolean userLocaitonIsShown;

    private Context context;

    /**
     * Visibility last chosen for each layer type through setVisibilityForLayer; a type with no
     * entry has never been set and is left as the widget created it.
     */
    private Map<MapPagerAdapter.LAYERS, Boolean> layerVisibility;

    public MapsGallery(Context context, List<String> theMapIds, MapView mapView) {
        super(context);
        this.context = context;

        swipeDetector = new SwipeDetector(context, this);

        layerVisibility = new HashMap<>(14);

        // All listeners are attached before setAdapter so pages created right away already report
        // to the MapView and to this gallery.
        mapAdapter = new MapPagerAdapter(theMapIds, context);
        mapAdapter.setMapEventsListener(mapView);
        mapAdapter.setMapScrolledListener(mapView);
        mapAdapter.setMapTouchListener(mapView);
        mapAdapter.setOnCreateWidgetListener(this);
        setAdapter(mapAdapter);

        MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
        // Must run after setAdapter, because presentMapWithId reads the adapter back through
        // getAdapter().
        presentMapWithId(proxy.getSelectedMapId());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the pager never handles a drag itself; page changes happen only
        // through onSwipe or code.
        return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent theEvent) {
        // The detector only observes; returning false lets every event reach the map widget below,
        // so panning and zooming still work while swipes are detected.
        swipeDetector.onTouchEvent(theEvent);
        return false;
    }


    /**
     * userSelected is passed on to the proxy. The pager only scrolls if the proxy reports the
     * requested id as selected afterwards, so the visible page and the stored selection move
     * together.
     */
    private void switchToMapAtPosition(int thePosition, boolean userSelected) {
        List<String> mapIds = ((MapPagerAdapter)getAdapter()).getMapIds();
        MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
        String mapIdToSelect = mapIds.get(thePosition);
        proxy.setSelectedMapId(mapIdToSelect, userSelected);
        if(proxy.getSelectedMapId().equals(mapIdToSelect)) {
            setCurrentItem(thePosition, true);
        }
    }

    /**
     * Returns false and leaves the page as it is when the id is not in the adapter's list (indexOf
     * gives -1).
     */
    private boolean presentMapWithId(String theMapId) {
        List<String> mapIds = ((MapPagerAdapter) getAdapter()).getMapIds();
        int position = mapIds.indexOf(theMapId);
        boolean accepted = position >= 0;
        if (accepted) {
            setCurrentItem(position, true);
        }
        return accepted;
    }

    /**
     * Obtains the active MapWidget from this gallery.
     *
     * @return the currently active widget.
     */
    private MapWidget getActiveMap() {
        int currentItem = getCurrentItem();
        MapWidget activeMap = mapAdapter.getViewForItemAtPosition(currentItem);
        return activeMap;
    }

    /**
     * Obtains the data object {@link MapPagerAdapter.MapData} for the currently visible map.
     *
     * @return the data object.
     */
    public MapPagerAdapter.MapData getActiveMapData() {
        MapWidget widget = getActiveMap();
        MapPagerAdapter.MapData result = mapAdapter.getMapDataForWidget(widget);
        return result;
    }

    /**
     * Implementation of {@link com.ls.skiresort.ui.multimaps.MapPagerAdapter.OnCreateWidgetListener#onWidgetCreated(com.ls.widgets.map.MapWidget, String)}
     * public method, called after a widget is created. Its main usage is to preset some layers of a newly added map.
     *
     * @param theWidget the created widget.
     * @param theMapId the map ID for the created widget.
     */
    @Override
    public void onWidgetCreated(MapWidget theWidget, String theMapId) {
        prepareWidgetForShowing(theWidget, theMapId);
    }

    /**
     * Applies the stored state to one widget in this order: layer visibility first, then the user
     * pin, then friends' pins. Layer types the widget lacks are skipped here, unlike
     * setVisibilityForLayer, which throws.
     */
    public void prepareWidgetForShowing(MapWidget theWidget, String theMapId) {

        for (Map.Entry<MapPagerAdapter.LAYERS, Boolean> value : layerVisibility.entrySet()) {
            Layer layer = theWidget.getLayer(getIdForLayer(value.getKey()));
            if (layer != null) {
                layer.setVisible(value.getValue());
            }
        }


        if (userLocaitonIsShown) {
            // Takes a fresh location rather than the one used when the user pin was first shown,
            // so a late-created page shows the current position.
            Location location = LocationManager.INSTANCE.getLocation();
            showUserLocationForMap(theWidget, theMapId, location);
        }

        if (friendsLocationShown) {
            showFriendsLocationForMap(userFriendsLocationList, theWidget, theMapId);
        }

    }

    /**
     * Throws IllegalArgumentException if the active map has no layer of the given type.
     */
    public boolean isLayerForActiveMapEmpty(MapPagerAdapter.LAYERS theLayer) {
        MapWidget activeMap = getActiveMap();
        Layer layer = activeMap.getLayer(getIdForLayer(theLayer));
        if (layer == null) {
            throw new IllegalArgumentException("Toggle menu item: map layer can't be null");
        }
        return layer.getMapObjectCount() > 0;
    }

    /**
     * Sets visibility for a specified layer on all existing maps.
     *
     * @param theLayer the layer to modify.
     * @param theVisible true if the layer should be made visible, false otherwise.
     *
     * @throws IllegalArgumentException if an existing map has no layer for the given layer type.
     */
    public void setVisibilityForLayer(MapPagerAdapter.LAYERS theLayer, boolean theVisible) {
        // The update reaches only widgets the adapter holds now; later widgets get it from
        // layerVisibility in prepareWidgetForShowing.
        Map<String, MapWidget> activeWidgets = mapAdapter.getActiveWidgets();
        for (Map.Entry<String, MapWidget> widgetData : activeWidgets.entrySet()) {
            MapWidget activeMap = widgetData.getValue();
            Layer mapLayer = activeMap.getLayer(getIdForLayer(theLayer));
            if (mapLayer == null) {
                // Throwing partway leaves earlier widgets changed while layerVisibility is not
                // updated.
                throw new IllegalArgumentException("Toggle menu item: map layer can't be null");
            }
            mapLayer.setVisible(theVisible);
        }
        layerVisibility.put(theLayer, theVisible);
    }

    public boolean getVisibilityForLayer(MapPagerAdapter.LAYERS theLayer) {
        Boolean result = layerVisibility.get(theLayer);
        // A layer type that was never set reads as hidden.
        return result != null ? result : false;
    }

    private int getIdForLayer(MapPagerAdapter.LAYERS layer) {
        return MapPagerAdapter.getIdForLayerType(layer);
    }



    /**
     * Adds user location pin object to all active maps if the user location lies inside any of the maps.
     */
    public boolean showUserLocation() {
        // Turns the user location on: finds the pages whose maps contain the position, moves the
        // pager to the nearest of them, then pins the user on every active widget. If no map
        // contains the position, nothing is drawn and the flag is cleared so new pages get no pin.
        Map<String, MapWidget> activeWidgets = mapAdapter.getActiveWidgets();
        Location location = LocationManager.INSTANCE.getLocation();
        Set<Integer> mapsWithUser = getMapsForLocation(location.getLatitude(), location.getLongitude());
        boolean accepted = !mapsWithUser.isEmpty();
        if (accepted) {
            Integer closestPage = getNearestToCurrentPage(mapsWithUser);
            if (closestPage != null) {
                // Passes false as userSelected because this switch follows the location rather
                // than a user choice.
                switchToMapAtPosition(closestPage, false);
            }
            for (Map.Entry<String, MapWidget> widgetData : activeWidgets.entrySet()) {
                showUserLocationForMap(widgetData.getValue(), widgetData.getKey(), location);
            }


        }
        userLocaitonIsShown = accepted;
        return accepted;
    }

    /**
     * For each active widget, zooms to one level below the profile's maximum, centers, then
     * scrolls to the pixel position that showUserLocationForMap last saved for that map id, so it
     * depends on that method having run for the map.
     */
    public void moveToUserLocation() {
        Map<String, MapWidget> activeWidgets = mapAdapter.getActiveWidgets();
        Location location = LocationManager.INSTANCE.getLocation();
        Set<Integer> mapsWithUser = getMapsForLocation(location.getLatitude(), location.getLongitude());
        boolean accepted = !mapsWithUser.isEmpty();
        if (accepted) {
            for (Map.Entry<String, MapWidget> widgetData : activeWidgets.entrySet()) {
                MapWidget map = widgetData.getValue();
                String theMapId = widgetData.getKey();

                ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
                int maxZoom = profileProxy.getProfile().getMapMaxZoomLevel();
                map.zoomToLevel(maxZoom - 1);

                map.centerMap();

                MapRestorer.UserPos userPos = MapRestorer.getUserPos(theMapId);

                map.scrollMapTo(userPos.userX, userPos.userY);
            }
        }
    }

    private Set<Integer> getMapForLocations(List<LocationVO> locations) {
        Set<Integer> result = new HashSet<>();

        for (LocationVO location : locations) {
            result.addAll(getMapsForLocation(location.getLat(), location.getLongt()));
        }

        return result;
    }

    /**
     * Collects the Integer half of each pair returned for the adapter's map ids; these values are
     * used as page positions by getNearestToCurrentPage and switchToMapAtPosition.
     */
    private Set<Integer> getMapsForLocation(double lat, double lon) {
        Set<Integer> result = new HashSet<>();
        List<String> mapIds = mapAdapter.getMapIds();
        Set<Pair<Integer, String>> mapIdPairs = CheckInFacade.INSTANCE.getMapsForLocationFromList(lat, lon, context, mapIds);
        for (Pair<Integer, String> mapPair : mapIdPairs) {
            result.add(mapPair.first);
        }

        return result;
    }

    private Integer getNearestToCurrentPage(Set<Integer> pageSet) {
        int currentPage = getCurrentItem();
        return getNearestToPage(pageSet, currentPage);
    }

    /**
     * Obtains a page which is closest to a given page from a set of pages.
     */
    private static Integer getNearestToPage(Set<Integer> pageSet, int theCurrentPage) {
        int minDifference = Integer.MAX_VALUE;
        Integer closestPage = null;
        for (Integer page : pageSet) {
            int difference = Math.abs(theCurrentPage - page);
            if (difference <= minDifference) {
                closestPage = page;
                minDifference = difference;
            }
        }
        return closestPage;
    }

    /**
     * Adds user location pin object to the given map.
     */
    private boolean showUserLocationForMap(MapWidget map, String theMapId, Location location) {
        // Returns false only when the translated point fails MMLookup.isNormalPoint; when
        // translation gives null, nothing is drawn and true is still returned.
        Layer layer = map.getLayer(getIdForLayer(MapPagerAdapter.LAYERS.MY_POSITION));

        Drawable pinDrawable = App.getContext().getResources().getDrawable(R.drawable.maps_blue_dot);

        double lat = location.getLatitude();
        double lon = location.getLongitude();

        PointD point = translateLocation(lat, lon, theMapId);
        if (point != null) {
            if (!MMLookup.isNormalPoint(point)) {
                return false;
            }
            // The translated point is a fraction of the map's original size; for example, with a
            // 2000-pixel-wide map and x = 0.25 the pin goes at x = 500.
            int xInPixels = (int) (map.getOriginalMapWidth() * point.x);
            int yInPixels = (int) (map.getOriginalMapHeight() * point.y);

            // The pin is keyed by the MY_POSITION constant, so there is one pin per map: it is
            // created on the first call and only moved after that.
            MapObject userPinObj = layer.getMapObject(MapPagerAdapter.LAYERS.MY_POSITION);
            if (userPinObj == null) {
                Point pivotPoint = PivotFactory.createPivotPoint(pinDrawable,
                        PivotFactory.PivotPosition.PIVOT_CENTER);
                userPinObj = new MapObject(MapPagerAdapter.LAYERS.MY_POSITION, pinDrawable, new Point(xInPixels, yInPixels), pivotPoint);
                layer.addMapObject(userPinObj);
            }
            userPinObj.moveTo(xInPixels, yInPixels);

            // Stores the pixel position that moveToUserLocation later scrolls to.
            MapRestorer.saveUserPos(theMapId, xInPixels, yInPixels);
        }
        return true;
    }

    /**
     * Translates given location into PointD
     */
    private static PointD translateLocation(double lat, double lon, String theMapId) {
        // The result depends on the transform table stored in the proxy for this map id.
        MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
        MapTransformTableInfoVO mapInfo = proxy.getMapTransformInfoForMap(theMapId);
        return CheckInFacade.INSTANCE.translateLocation(lat, lon, mapInfo);
    }

    /**
     * Adds friend location objects to the given map.
     */
    private void showFriendsLocationForMap(List<LocationVO> userFriendsLocationList,
                                           MapWidget map, String theMapId) {
        // Rebuilds the friends layer from scratch, so friends missing from the new list lose their
        // pins. Each friend's pin is keyed by its Facebook id and anchored at its bottom center.
        Layer layer = map.getLayer(getIdForLayer(MapPagerAdapter.LAYERS.FIND_FRIEND));
         /*
          * Make sure that all previous friends elements are removed.
          */
        layer.clearAll();
        /*
         * Show a hint when there are no friend locations to display.
         */

        if (userFriendsLocationList.size() == 0 ) {
            // The hint is shown only when the context is an Activity that is not finishing; any
            // other context ends in the caught ClassCastException with no toast.
            try {
                Activity activity = (Activity)context;
                if (!activity.isFinishing()) {
                    PopUpHelper.showToast(App.getContext(), App.getContext().getResources().getString(R.string.it_doesn_t_look_like));
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        Drawable pinDrawable;
        for (LocationVO friendLocation : userFriendsLocationList) {
            long id = friendLocation.getFacebookId();
            double x = friendLocation.getLat();
            double y = friendLocation.getLongt();

            pinDrawable = App.getContext().getResources().getDrawable(R.drawable.friend_pin);

            Location location = new Location("gps");

            location.setLatitude(x);
            location.setLongitude(y);

            if (location.getAccuracy() <= AppConstants.MapMessages.MAXIMUM_ACCURACY) {

                double lat = location.getLatitude();
                double lon = location.getLongitude();
                if (lon > 0) {
                    lon *= -1;
                }

                PointD point = translateLocation(lat, lon, theMapId);
                if (point != null) {
                    if (!MMLookup.isNormalPoint(point)) {
                        // A friend whose point fails MMLookup.isNormalPoint gets no pin on this
                        // map, and the loop moves on to the next friend.
                        continue;
                    }
                    int xInPixels = (int) (map.getOriginalMapWidth() * point.x);
                    int yInPixels = (int) (map.getOriginalMapHeight() * point.y);

                    MapObject friendPinObj = layer.getMapObject(id);
                    if (friendPinObj == null) {
                        friendPinObj = new MapObject(id, pinDrawable, new Point(xInPixels, yInPixels),
                                PivotFactory.createPivotPoint(pinDrawable,
                                        PivotFactory.PivotPosition.PIVOT_BOTTOM_CENTER),
                                true);
                        layer.addMapObject(friendPinObj);
                    }

                    friendPinObj.moveTo(xInPixels, yInPixels);
                }
            }
        }
    }

    /**
     * Remembers the list and sets the flag before drawing, so pages created later show the same
     * friends.
     */
    public void showFriendsLocation(List<LocationVO> theUserFriendsLocationList) {
        userFriendsLocationList = theUserFriendsLocationList;
        friendsLocationShown = true;
        Map<String, MapWidget> activeWidgets = mapAdapter.getActiveWidgets();
        for (Map.Entry<String, MapWidget> widgetData : activeWidgets.entrySet()) {
            showFriendsLocationForMap(userFriendsLocationList, widgetData.getValue(), widgetData.getKey());
        }
    }

    /**
     * Clears only the friends layer on current widgets; the stored list is kept, and later pages
     * get no friend pins because the flag is now false.
     */
    public void clearFriendsOnMap() {
        friendsLocationShown = false;
        Map<String, MapWidget> activeWidgets = mapAdapter.getActiveWidgets();
        for (Map.Entry<String, MapWidget> widgetData : activeWidgets.entrySet()) {
            MapWidget map = widgetData.getValue();
            Layer layer = map.getLayer(getIdForLayer(MapPagerAdapter.LAYERS.FIND_FRIEND));
            layer.clearAll();
        }
    }

    public List<LocationVO> getUserFriendsLocations()
    {
        return userFriendsLocationList;
    }

    @Override
    public void onSwipe(int direction) {
        // detect direction and move to left or right
        // on an adjacent map
        int nextPage;

        if ( direction == 3)
            nextPage = getCurrentItem() + 1;
        else
            nextPage = getCurrentItem() - 1;

        // Swipes past the first or last page do nothing; valid ones count as a user selection.
        if (nextPage >= 0 && nextPage < getAdapter().getCount()) {
            switchToMapAtPosition(nextPage, true);
        }
    }

    public void release() {
        // Asks the adapter to re-check its pages before MapPagerAdapter.releaseLostMaps runs.
        mapAdapter.notifyDataSetChanged();
        MapPagerAdapter.releaseLostMaps();
    }

    public void saveState() {
        // Static adapter call, so the state saved does not depend on this gallery's fields.
        MapPagerAdapter.saveMapsState();
    }
}
