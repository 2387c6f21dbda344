/*
 * Wraps each PanoramaDao call in opening and closing the facade registered for the DAO's database,
 * closing it again in finally even when a call throws. save replaces a map's panoramas inside one
 * transaction.
 */
package com.ls.skiresort.domain.panorama;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class PanoramasProxy {

	public void save(String mapId, List<Panorama> theList) {
		final PanoramaDao panoramaDao = new PanoramaDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
				panoramaDao.getDatabaseName());
		try {
			facade.open();
			// The clear and every insert run before setTransactionSuccesfull, so an exception
			// skips marking success before endTransactions runs.
			facade.beginTransactions();
			panoramaDao.clearData(mapId);

			for (Panorama obj : theList) {
				// Each panorama is stamped with mapId so it matches later clearData and
				// getPanoramas calls for that map.
				obj.setMapId(mapId);
				panoramaDao.saveData(obj);
			}

			facade.setTransactionSuccesfull();
		} finally {
			facade.endTransactions();
			facade.close();
		}
	}

	public Panorama getPanorama(long theId) {

		final PanoramaDao panoramaDao = new PanoramaDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
				panoramaDao.getDatabaseName());
		try {
			facade.open();
			// Returns null when no row has this id.
			return panoramaDao.getPanorama(theId);
		} finally {
			facade.close();
		}

	}

	public List<Panorama> getAllPanoramas(String theMapId) {
		// Empty list is replaced by the query result once the facade opens.
		List<Panorama> result = new ArrayList<Panorama>();

		final PanoramaDao panoramaDao = new PanoramaDao();
		final ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(
				panoramaDao.getDatabaseName());
		try {
			facade.open();
			result = panoramaDao.getPanoramas(theMapId);
		} finally {
			facade.close();
		}

		return result;
	}
}
