/*
 * Reads stored transform info and row records for maps through the two DAOs, and tracks which map
 * is selected. Two ids are kept in preferences: one recorded by automatic scrolling and one chosen
 * by the user. The user choice wins when present; otherwise the autoscrolled id is used, and if
 * none is stored, the first map id from the profile proxy. Choosing the map that autoscroll
 * already points at clears the user choice, so the selection goes back to following autoscroll.
 */
package com.ls.skiresort.database;

import android.content.SharedPreferences;

import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.dao.MapTransformTableInfoDAO;
import com.ls.skiresort.database.dao.MapTransformTableRowDAO;
import com.ls.skiresort.database.model.MapTransformTableRowVO;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;

import java.util.List;

/**
 * Proxy to load transform tables values.
 */
public class MapDataProxy {

  // Name
  public static final String NAME = MapDataProxy.class.getSimpleName();

  // Preferences
  private static final String PREFS_NAME = "com.ls.map.data.proxy";
  /**
   * A stored key is absent rather than empty whenever there is no value, because saveStringForKey
   * removes the key when given null.
   */
  private static final String AUTOSCROLLED_MAP_ID = "autoscrolled.map.id";
  private static final String USER_SELECTED_MAP_ID = "user.selected.map.id";

  private final SharedPreferences prefs = App.getContext().getSharedPreferences(PREFS_NAME, 0);

  // database
  private final MapTransformTableInfoDAO transformInfoDao = new MapTransformTableInfoDAO();
  private final MapTransformTableRowDAO transformRowDao = new MapTransformTableRowDAO();

  public MapTransformTableInfoVO getMapTransformInfoForMap(String theMapId) {
    List<MapTransformTableInfoVO> data = transformInfoDao.getAllForMapSafe(theMapId);
    // Returns the first matching record, or null when the map has no info.
    return !data.isEmpty() ? data.get(0) : null;
  }

  public List<MapTransformTableInfoVO> getAllMapsInfo() {
    return transformInfoDao.getAllSafe();
  }

  public MapTransformTableRowVO getRowForMap(int theRowId, String theMapId) {
    List<MapTransformTableRowVO> data = transformRowDao.getDataSafe(theRowId, theMapId);
    // Looks up a row by row id and map id together, returning the first match or null when there
    // is none.
    return !data.isEmpty() ? data.get(0) : null;
  }

  /**
   * The user choice takes precedence; null here means the user has made no choice or it was
   * cleared.
   */
  public String getSelectedMapId() {
    String currentMapId = getUserSelectedMapId();
    if (currentMapId == null) {
      currentMapId = getAutoscrolledMapId();
    }
    return currentMapId;
  }

  /**
   * Example with autoscrolled id "A": a user choice of "A" removes the user key, so later
   * autoscrolls set the selection; a user choice of "B" is stored and overrides autoscroll; a
   * non-user "A" writes nothing, while a non-user "C" replaces "A".
   */
  public void setSelectedMapId(String theMapId, boolean isSelectedByUser) {
    if (isSelectedByUser) {
      if (getAutoscrolledMapId().equals(theMapId)) {
        // if selected map id equals to autoscrolled, then simulate default state
        saveStringForKey(USER_SELECTED_MAP_ID, null);
      } else {
        saveStringForKey(USER_SELECTED_MAP_ID, theMapId);
      }
    } else if (!getAutoscrolledMapId().equals(theMapId)) {
      saveStringForKey(AUTOSCROLLED_MAP_ID, theMapId);
    }
  }

  private String getAutoscrolledMapId() {
    String currentMapId = prefs.getString(AUTOSCROLLED_MAP_ID, null);
    if (currentMapId == null) {
      ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
      // Fallback when nothing is stored yet; this requires the profile to list at least one map
      // id, since get(0) on an empty list throws IndexOutOfBoundsException.
      currentMapId = proxy.getAllExistedMapIds().get(0);
    }
    return currentMapId;
  }

  private String getUserSelectedMapId() {
    String currentMapId = prefs.getString(USER_SELECTED_MAP_ID, null);
    return currentMapId;
  }

  /**
   * A null value removes the key, so null reads back as "no value"; returns whether commit
   * succeeded.
   */
  private boolean saveStringForKey(String theKey, String theValue) {
    return theValue != null ? prefs.edit().putString(theKey, theValue)
        .commit() : prefs.edit().remove(theKey).commit();
  }
}
