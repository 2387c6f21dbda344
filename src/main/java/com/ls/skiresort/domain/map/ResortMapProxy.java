/*
 * Gives the map screens one entry point for lift, trail, park and defined-area records kept in a
 * local database, plus a few per-map settings kept in shared preferences. Most database methods
 * create the DAOs they need, look up a facade by a DAO's database name, open it, run the DAO calls
 * and close it in a finally block. The two write methods, clearLiftsTrails and update, also wrap
 * their work in a transaction that is marked successful only after every step returns.
 * getOperationsViewData, getTrails and getParks open no facade themselves. The static settings
 * methods all read and write the one preferences file named by KEY.
 */
package com.ls.skiresort.domain.map;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.requests.vo.DetailVO;
import com.ls.skiresort.App;
import com.ls.skiresort.comparator.AreaTitlesComparator;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.Features;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.view.OperationsView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

public class ResortMapProxy {

    /**
     * Name of the preferences file; clear() wipes every key in it, including the per-map report
     * values and the tutorial flag.
     */
    private static final String KEY = "resort-M-map";
    /**
     * Prefix joined with a map id so each map keeps its own value; map id "3", for example, uses
     * the key "reportPalSubCat_3".
     */
    private static final String REPORT_PAL_SUB_CAT = "reportPalSubCat_";
    private static final String MAP_TUTORIALS = "map_tutorials";

    /**
     * Re-keys the given map into a TreeMap ordered by the profile's defined-area sorting order;
     * two titles the comparator rates equal end up as a single entry.
     */
    public Map<String, List<DetailVO>> sortTitles(Map<String, List<DetailVO>> titleToListMap) {
        ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
        List<String> definedAreasSortingOrder = profileProxy.getDefinedAreasSortingOrder();

        Map<String, List<DetailVO>> result = new TreeMap<>(new AreaTitlesComparator(definedAreasSortingOrder));
        result.putAll(titleToListMap);

        return result;
    }

    @NotNull
    public OperationsView.DataObject getOperationsViewData() {
        LiftDao liftDao = new LiftDao();
        return liftDao.selectOperationsViewData();
    }

    public List<Lift> getLifts() {
        List<Lift> result = new ArrayList<Lift>();

        LiftDao liftDao = new LiftDao();

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());

        // open() sits inside the try, so close() runs even when opening or the query throws; the
        // DAO's rows are copied into a fresh list.
        try {
            facade.open();

            result.addAll(liftDao.getLifts());
        } finally {
            facade.close();
        }

        return result;
    }

    /**
     * @return list of all trails
     */
    public List<Trail> getTrails() {
        TrailDao trailDao = new TrailDao();

        return trailDao.getTrails();
    }

    /**
     * @return list of parks only
     */
    public List<Trail> getParks() {
        TrailDao trailDao = new TrailDao();

        return trailDao.getParks();
    }

    public List<DefinedAreaVO> getDefinedAreas() {
        List<DefinedAreaVO> result = new ArrayList<DefinedAreaVO>();

        DefinedAreaDao definedAreaDao = new DefinedAreaDao();

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(definedAreaDao.getDatabaseName());

        try {
            facade.open();

            result.addAll(definedAreaDao.getDefinedAreas());
        } finally {
            facade.close();
        }

        return result;
    }

    /**
     * Loads only the lifts, trails and defined areas tagged with theMapId into a new ResortMap,
     * all under one open facade.
     */
    public ResortMap getResortMap(String theMapId) {
        ResortMap result = new ResortMap();

        LiftDao liftDao = new LiftDao();
        TrailDao trailDao = new TrailDao();
        DefinedAreaDao definedAreaDao = new DefinedAreaDao();

        // Only the lift DAO's database name is looked up; the trail and area queries run while
        // this same facade is open.
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());

        try {
            facade.open();

            List<Lift> liftList = liftDao.getLifts(theMapId);
            result.lifts.addAll(liftList);

            List<Trail> trailList = trailDao.getTrails(theMapId);
            result.trails.addAll(trailList);

            List<DefinedAreaVO> defAreaList = definedAreaDao.getDefinedAreas(theMapId);
            result.definedAreas.addAll(defAreaList);
        } finally {
            facade.close();
        }

        return result;
    }

    public Lift getLift(long theId) {
        Lift result = null;

        LiftDao liftDao = new LiftDao();

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());

        try {
            facade.open();

            // Fetches the lift whose row "_id" equals theId; the result stays null when no row
            // matches.
            result = liftDao.getDefinedArea(theId);
        } finally {
            facade.close();
        }

        return result;
    }

    public Trail getTrail(long theId) {
        Trail result = null;

        TrailDao trailDao = new TrailDao();

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(trailDao.getDatabaseName());

        try {
            facade.open();

            result = trailDao.getDefinedArea(theId);
        } finally {
            facade.close();
        }

        return result;
    }

    public void clearLiftsTrails() {
        LiftDao liftDao = new LiftDao();
        TrailDao trailDao = new TrailDao();

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());

        try {
            facade.open();
            // setTransactionSuccesfull is reached only when both clears finish; endTransactions
            // and close run in the finally block either way.
            facade.beginTransactions();

            liftDao.clearData();
            trailDao.clearData();

            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    /**
     * Does nothing for a null map. Lifts and trails are upserted first, the map's defined areas
     * are then replaced, and the profile's trail fa values are applied last, so they are the fa
     * values left on matching trails.
     */
    public void update(String mapId, ResortMap theResortMap) {
        if (theResortMap != null) {
            LiftDao liftDao = new LiftDao();
            TrailDao trailDao = new TrailDao();
            DefinedAreaDao definedAreaDao = new DefinedAreaDao();

            ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
            Features features = profileProxy.getFeatures();

            ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(liftDao.getDatabaseName());

            try {
                facade.open();
                facade.beginTransactions();

                List<Lift> liftList = theResortMap.lifts;
                liftDao.updateData(mapId, liftList);

                List<Trail> trailList = theResortMap.trails;
                trailDao.updateData(mapId, trailList);

                List<DefinedAreaVO> defAreaList = theResortMap.definedAreas;

                // Defined areas are not merged: every area of this map is deleted and the new list
                // inserted, each stamped with mapId before saving.
                definedAreaDao.clearData(mapId);

                for (DefinedAreaVO obj : defAreaList) {
                    obj.setMapId(mapId);

                    definedAreaDao.saveData(obj);
                }

                // Each entry updates fa on trails matched by heading only, so same-named trails on
                // every map change.
                List<Features.TrailsFa.Data> data = features.getTrailsFa().getData();

                for (Features.TrailsFa.Data obj:data) {
                    trailDao.update(obj);
                }

                facade.setTransactionSuccesfull();
            } finally {
                facade.endTransactions();
                facade.close();
            }
        }
    }

    public void clear() {
        Context context = App.getContext();
        // commit() writes synchronously, so the cleared file is on disk when this returns.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    public static int getReportPalSubCat(String theMapId) {
        Context context = App.getContext();
        SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);

        // Returns 0 for a map that never had a value stored.
        int result = prefs.getInt(REPORT_PAL_SUB_CAT + theMapId, 0);

        return result;
    }

    public static void setReportPalSubCat(String theMapId, int reportPalSubCat) {
        Context context = App.getContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putInt(REPORT_PAL_SUB_CAT + theMapId, reportPalSubCat);
        editor.commit();
    }

    public static void setMapTutorialShowed(boolean param) {
        Context context = App.getContext();
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putBoolean(MAP_TUTORIALS, param);
        editor.commit();
    }

    public static boolean isMapTutorialShowed() {
        Context context = App.getContext();
        SharedPreferences prefs = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);

        // False until setMapTutorialShowed has stored a value.
        boolean result = prefs.getBoolean(MAP_TUTORIALS, false);

        return result;
    }
}
