/*
 * Exposes map-coordinate translation through an Android bound service. A client binds, gets the
 * LocalBinder, calls getService(), and then calls translateLocation or isDatabaseValid on the
 * instance. Both methods read map transform info from the MapDataProxy held by the Model
 * singleton.
 */
package com.ls.skiresort.lbs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

public class MapLocationService extends Service {

	private static final String TAG = MapLocationService.class.getSimpleName();
	public static final String DATA_RESORT_CONFIG_VO = "resort.config.vo";

	/**
	 * Gives bound clients in the same process the service object itself, so they call its methods
	 * directly.
	 */
	public class LocalBinder extends Binder {
		public MapLocationService getService() {
            return MapLocationService.this;
        }
	}
	
	private final IBinder mBinder = new LocalBinder();
	
	private final MapDataProxy proxy;
	
	/**
	 * Takes the proxy from the Model singleton once, at construction; isDatabaseValid uses this
	 * stored proxy.
	 */
	public MapLocationService() {
		super();
		proxy = Model.INSTANCE.getMapDataProxy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * Uses whichever map the proxy has selected at call time, and leaves the conversion to
	 * CheckInFacade with that map's transform info, which is null when none is stored.
	 */
	public PointD translateLocation(double lat, double lon){
		MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
		String mapId = proxy.getSelectedMapId();
		MapTransformTableInfoVO mapInfo = proxy.getMapTransformInfoForMap(mapId);
		return CheckInFacade.INSTANCE.translateLocation(lat, lon, mapInfo);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.i(TAG, "onStart(): Intent: " + intent + ", startId: " + startId);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate()");
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
	}
	
	/**
	 * True only when the proxy returns non-null transform info for mapId.
	 */
	public boolean isDatabaseValid(String mapId){
		boolean rezult = false;
		MapTransformTableInfoVO mapTTableInfo = proxy.getMapTransformInfoForMap(mapId);
		if (mapTTableInfo != null){
			rezult = true;
		}
		return rezult;
	}

}
