/*
 * Writes a batch of extended location rows inside one transaction. If saveData throws, the success
 * mark is skipped. The finally block still ends the transaction and closes the facade.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.database.ILAPIDBFacade;

import java.util.LinkedList;
import java.util.List;

public class ExtendedLocationDao extends BaseLocationDao {

    @Override
    protected ExtendedLocationVO newInstance() {
       return new ExtendedLocationVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{
          "tracking_time"
        };
    }



    public void saveDataSafeTranzaction(final List<ExtendedLocationVO> theList) {
        final ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            facade.beginTransactions();
            // Java generics do not accept a List of ExtendedLocationVO where the DAO's
            // LightLocationVO list type is expected, so the elements are copied into a new list.
            saveData(new LinkedList<LightLocationVO>(theList));
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }

    }
}
