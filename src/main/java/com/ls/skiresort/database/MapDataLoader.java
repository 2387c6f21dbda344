/*
 * Background task that rebuilds the stored map transform tables. Inside one transaction it clears
 * both tables, then for each map id known to the profile proxy it runs a web-service command whose
 * parser streams rows back through this object's listener callbacks, and finally it saves that
 * map's info record stamped with the current time. The field mParsingMapId is the state shared
 * between parsePlist and onRowParsed, which is what tags each incoming row with its map. The parse
 * outcome is stored in AppPref as the loaded flag.
 */
package com.ls.skiresort.database;

import android.os.AsyncTask;

import com.ls.checkin.AppPref;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.dao.MapTransformTableInfoDAO;
import com.ls.skiresort.database.dao.MapTransformTableRowDAO;
import com.ls.skiresort.domain.profile.ProfileContainer;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.CentralTimer;
import com.ls.skiresort.model.wscommands.GetMapTransformTableWSCommand;
import com.ls.skiresort.model.wscommands.WSResult;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;

import java.util.Date;
import java.util.List;

public class MapDataLoader extends AsyncTask<Void, Void, Void> implements TransformTableDataParseListener {

  /**
   * Holds the outcome of the latest callback received: the finished callback sets it true and the
   * error callback sets it false.
   */
  private boolean mIsPlistParsed;
  private String mParsingMapId = ProfileContainer.DEFAULT_MAP_ID;

  private final MapTransformTableRowDAO transformRowDao = new MapTransformTableRowDAO();
  private final MapTransformTableInfoDAO transformInfoDao = new MapTransformTableInfoDAO();

  @Override
  public Void doInBackground(Void... params) {
    transformRowDao.getFacade().open();
    try {
      // Clearing and reloading share one transaction, which is marked successful only after every
      // map has been processed.
      transformRowDao.getFacade().beginTransactions();
      clearData();
      parsePlistFiles();
      // Stored once, after all maps have been parsed, so it reflects the last callback received.
      AppPref.setPlistLoaded(App.getContext(), mIsPlistParsed);
      transformRowDao.getFacade().setTransactionSuccesfull();
      transformRowDao.getFacade().endTransactions();
    } finally {
      // Closes the facade even when parsing throws.
      transformRowDao.getFacade().close();
    }
    return null;
  }

  @Override
  public void onTableDataParseStarted() {
    // empty
  }

  @Override
  public void onErrorOccurred(Exception e) {
    // Also writes the flag immediately, so the failure is recorded even before the background work
    // ends.
    mIsPlistParsed = false;
    AppPref.setPlistLoaded(App.getContext(), mIsPlistParsed);
  }

  @Override
  public void onRowParsed(int index, byte[] rawData) {
    // The map id comes from the field, not the callback, so rows are saved under whichever map
    // parsePlist set last.
    transformRowDao.saveRow(index, rawData, mParsingMapId);
  }

  @Override
  public void onTableDataParseFinished() {
    mIsPlistParsed = true;
  }

  private void parsePlistFiles() {
    ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();
    List<String> mapIds = profileProxy.getAllExistedMapIds();
    for (String mapId : mapIds) {
      parsePlist(mapId);
    }
  }

  private void parsePlist(String mapId) {
    // Must be set before doExecute, because the row callbacks fired during execution read this
    // field.
    mParsingMapId = mapId;
    GetMapTransformTableWSCommand updateCmd = new GetMapTransformTableWSCommand(mapId);
    updateCmd.setDataParserListener(this);

    WSResult result = updateCmd.doExecute();
    Object data = result.getData();
    // An info record is saved only when the result data is a MapTransformTableInfoVO; otherwise
    // the map keeps whatever rows were already saved, with no info record.
    if (data instanceof MapTransformTableInfoVO) {
      ((MapTransformTableInfoVO) data).setTimestamp(new Date(CentralTimer.currentTimeMillis()));
      MapTransformTableInfoVO info = (MapTransformTableInfoVO) data;
      info.setMapId(mapId);
      transformInfoDao.saveInfo(info);
    }
  }

  private void clearData() {
    // Empties both tables for all maps, so maps no longer listed in the profile do not survive a
    // reload.
    transformRowDao.clearData();
    transformInfoDao.clearData();
  }
}
