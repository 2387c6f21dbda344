/*
 * Reads and stores basic location rows. It also runs a maximum-speed query whose SQL text comes
 * from the app's string resources.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.skiresort.App;
import com.ls.skiresort.R;
import com.ls.utils.CursorParser;

public class LightLocationDao extends BaseLocationDao {


    @Override
    protected LightLocationVO newInstance() {
        return new LightLocationVO();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{
                "tracking_time"
        };
    }

    @Override
    public void saveOrUpdate(final LightLocationVO theObj) {
        throw new UnsupportedOperationException("Update method isn't supported because of id field leak");
    }

    public float selectMaxSpeed() {
        // Stays -1 when the query returns no rows.
        float result = -1;
        final String query = App.getContext().getString(R.string.select_max_speed_from_location);
        getFacade().open();
        try {
            CursorParser parser = new CursorParser(getFacade().query(query, null));
            // Each row overwrites result, so if the query returns several rows, the last one read
            // is returned.
            for (boolean moved = parser.moveToFirst(); moved; moved = parser.moveToNext()) {
                result = parser.readFloat();
            }
            parser.close();
        } finally {
            // Runs even if the query throws, so the facade is not left open.
            getFacade().close();
        }
        return result;
    }
}
