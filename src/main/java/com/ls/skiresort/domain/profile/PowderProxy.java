/*
 * Wraps PowderDao so that the stored powder settings are handled as a single record.
 */
package com.ls.skiresort.domain.profile;

import java.util.List;

public class PowderProxy {

    private PowderDao powderDao;

    public PowderProxy() {
        powderDao = new PowderDao();
    }

    /**
     * Returns the first stored row, or a new Powder with its defaults when the list is empty, so
     * an empty table still yields a usable object.
     */
    public Powder getSettings() {
        List<Powder> powderList = powderDao.getAllSafe();
        Powder storedPowder = new Powder();

        if (!powderList.isEmpty()) {
            storedPowder = powderList.get(0);
        }

        return storedPowder;
    }

    public void save(Powder powder) {
        powderDao.saveOrUpdateSafe(powder);
    }

    public void clearPowder() {
        powderDao.deleteAllSafe();
    }

}
