/*
 * Wraps XForecastDao calls, opening the trail_tap facade before each one and closing it in a
 * finally block. save runs clearData and the saves inside a transaction, delete runs clearData
 * without one, and getForecast returns what getAll yields.
 */
package com.ls.skiresort.domain.report;

import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;

import java.util.ArrayList;
import java.util.List;

public class XForecastProxy {

    public void delete() {
        XForecastDao xForecastDao = new XForecastDao();
        ILAPIDBFacade dataFacade = LAPIDBRegister.getInstance().lookup(xForecastDao.getDatabaseName());

        try {
            dataFacade.open();

            xForecastDao.clearData();
        } finally {
            dataFacade.close();
        }
    }

    public void save(List<Forecast> theList) {
        XForecastDao xForecastDao = new XForecastDao();
        ILAPIDBFacade dataFacade = LAPIDBRegister.getInstance().lookup(xForecastDao.getDatabaseName());

        try {
            dataFacade.open();
            dataFacade.beginTransactions();

            // An empty list skips both clearData and the saves, yet the transaction is still
            // marked successful. With entries, clearData and every saveData share the transaction,
            // so a throw part way through skips the success mark.
            if (theList.size() > 0) {
                xForecastDao.clearData();
                for (Forecast obj : theList) {
                    xForecastDao.saveData(obj);
                }
            }

            dataFacade.setTransactionSuccesfull();
        } finally {
            dataFacade.endTransactions();
            dataFacade.close();
        }
    }

    public List<Forecast> getForecast() {
        List<Forecast> result = new ArrayList<Forecast>();
        XForecastDao xForecastDao = new XForecastDao();
        ILAPIDBFacade dataFacade = LAPIDBRegister.getInstance().lookup(xForecastDao.getDatabaseName());

        try {
            dataFacade.open();
            result = xForecastDao.getAll();
        } finally {
            dataFacade.close();
        }
        return result;
    }
}
