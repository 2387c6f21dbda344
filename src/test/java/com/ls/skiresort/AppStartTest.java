/*
 * Runs on Robolectric, where App is already started, and checks what startup leaves behind. One
 * test checks that each of four databases is registered and holds its tables. The other checks
 * that the profile proxy stores a profile parsed from bundled data and reads it back.
 */
package com.ls.skiresort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ls.database.DBInfo;
import com.ls.database.ILAPIDBFacade;
import com.ls.database.LAPIDBRegister;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDatabaseInfo;
import com.ls.skiresort.domain.MainDatabaseInfo;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.domain.simulation.database.SimulationDatabaseInfo;
import com.ls.skiresort.domain.tracerecord.database.TraceRecordDatabaseInfo;
import com.ls.skiresort.model.parser.LocalParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startRegistersEveryDatabaseWithItsTables() {
        App app = App.getContext();
        for (DBInfo info : Arrays.asList(new MainDatabaseInfo(app), new MapDatabaseInfo(),
                new TraceRecordDatabaseInfo(app), new SimulationDatabaseInfo(app))) {
            // Each facade is looked up by the database name that startup registered; open and
            // close bracket that database's checks.
            ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup(info.getDatabaseName());
            facade.open();
            try {
                // A database that lists no creation queries gets no table checks, so only
                // databases that create their own tables are held to their table names.
                for (String table : info.getTableCreationQueries().isEmpty()
                        ? Collections.<String>emptyList() : info.getTableNameList()) {
                    // sqlite_master has one row per table, so a count of 1 means the table exists.
                    Cursor cursor = facade.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                            new String[]{table});
                    assertEquals(info.getDatabaseName() + " has " + table, 1, cursor.getCount());
                    cursor.close();
                }
            } finally {
                facade.close();
            }
        }
    }

    @Test
    public void bundledProfileIsStoredAndReadBack() {
        ProfileProxy proxy = Model.INSTANCE.getProfileProxy();
        // No profile is stored at the start, so the later true result can only come from save.
        assertFalse(proxy.isProfileInitialized());

        proxy.save(new LocalParser(App.getContext()).parseProfile());

        // A new proxy, as after a restart, reads the stored profile.
        ProfileProxy restarted = new ProfileProxy();
        assertTrue(restarted.isProfileInitialized());
        assertEquals(Collections.singletonList("1"), restarted.getAllExistedMapIds());
        assertTrue(restarted.getFeatures().getDirectory().isEnabled());
        assertFalse(restarted.getFeatures().getDealsRedirect().isEnabled());
        // The expected ascent colour is an opaque ARGB int, compared with what the saved profile
        // gives back.
        assertEquals(0xFF1E6EDC, restarted.getAscentColor());
        assertEquals(300 * 1000, restarted.getNLFUInForeground());
    }
}
