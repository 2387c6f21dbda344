/*
 * Stores and reads wall posts through WallDao. save opens the database, deletes every stored post
 * and writes the given list, so the table holds only the latest batch. getWallItems returns the
 * stored posts in a new list.
 */
package com.ls.skiresort.domain.wall;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.domain.events.WallDao;

import java.util.ArrayList;
import java.util.List;

public class WallProxy {

	public void save(List<WallVO> theList) {
        WallDao dao = new WallDao();
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(dao.getDatabaseName());
        try {
            facade.open();
            dao.clearData();
        	dao.saveData(theList);
        } finally {
            facade.close();
        }
	}
	
	public List<WallVO> getWallItems() {
		List<WallVO> result = new ArrayList<WallVO>();
		WallDao dao = new WallDao();
		result.addAll(dao.getAllSafe());
		return result;
	}

}
