package com.ls.skiresort.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import com.ls.checkin.CheckInFacade;
import com.ls.skiresort.App;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataLoader;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;
import com.ls.checkin.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bundled lookup table of map 1 covers longitudes -116.90..-116.86 and latitudes
 * 34.22..34.25 with a 16x16 table, north at the top of the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTransformTableTest {

    @Test
    public void loadedTableTurnsGpsPositionsIntoMapPoints() {
        new MapDataLoader().doInBackground();

        assertTrue(AppPref.isPlistLoaded(App.getContext()));
        MapTransformTableInfoVO info = Model.INSTANCE.getMapDataProxy().getMapTransformInfoForMap("1");
        assertNotNull(info);
        assertEquals(16, info.getTableWidth());
        assertEquals(-116.90, info.getGa().x, 1e-9);
        assertEquals(34.25, info.getGb().y, 1e-9);

        // The centre of the area is the centre of the map; a quarter in from the south-west corner
        // is a quarter in from the map's bottom-left.
        PointD point = CheckInFacade.INSTANCE.translateLocation(34.235, -116.88, info);
        assertEquals(0.5, point.x, 1e-3);
        assertEquals(0.5, point.y, 1e-3);
        point = CheckInFacade.INSTANCE.translateLocation(34.2275, -116.89, info);
        assertEquals(0.25, point.x, 1e-3);
        assertEquals(0.75, point.y, 1e-3);

        // Outside the area there is no map point.
        assertFalse(MMLookup.isNormalPoint(CheckInFacade.INSTANCE.translateLocation(35.0, -116.89, info)));

        // Check-ins: at the resort inside the area; near it within the circle around the area,
        // where an eastern longitude counts as the same western one.
        assertTrue(CheckInFacade.INSTANCE.isUserAtResort(location(34.2275, -116.89), App.getContext()));
        assertFalse(CheckInFacade.INSTANCE.isUserAtResort(location(35.0, -116.89), App.getContext()));
        assertTrue(CheckInFacade.INSTANCE.isUserNearOrAtResort(location(34.2275, 116.89)));
        assertFalse(CheckInFacade.INSTANCE.isUserNearOrAtResort(location(35.0, -116.89)));
    }

    private static Location location(double theLatitude, double theLongitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(theLatitude);
        location.setLongitude(theLongitude);
        return location;
    }
}
