/*
 * Wraps BeaconDao for callers. Both write methods look up the database by the DAO's name, open it,
 * run the DAO write inside a transaction and mark the transaction successful only once that write
 * returns; ending the transaction and closing the database always happen in finally. If the DAO
 * call throws, setTransactionSuccesfull is never reached. getBeacons reads through getAllSafe and
 * keeps only records whose deleted flag is false.
 */
package com.ls.skiresort.domain.events;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class BeaconProxy{

    /**
     * The whole list is written in a single transaction, so it is marked successful only if
     * saveOrUpdateDataSafe returns for every item.
     */
    public void saveBeacons(List<BeaconClass> theList) {
        BeaconDao beaconDao = new BeaconDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(beaconDao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();
            beaconDao.saveOrUpdateDataSafe(theList);
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    public void updateBeacons(BeaconClass beaconClass) {
        BeaconDao beaconDao = new BeaconDao();
        ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup(beaconDao.getDatabaseName());
        try {
            db.open();
            db.beginTransactions();
            beaconDao.saveOrUpdateSafe(beaconClass);
            db.setTransactionSuccesfull();
        } finally {
            db.endTransactions();
            db.close();
        }
    }


    /**
     * Records flagged as deleted stay in storage but are left out here; the result is a new list
     * in the stored order.
     */
    public List<BeaconClass> getBeacons(){
        BeaconDao beaconDao = new BeaconDao();
        List<BeaconClass> beaconClasses = new ArrayList<>();
        List<BeaconClass> beaconClassesTmp = beaconDao.getAllSafe();
        for (int i = 0; i < beaconClassesTmp.size(); i++) {
            if (!beaconClassesTmp.get(i).isDeleted()) {
                beaconClasses.add(beaconClassesTmp.get(i));
            }
        }
        return beaconClasses;
    }
}
