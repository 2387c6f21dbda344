/*
 * Maps geographic locations onto normalised positions on each given map through that map's
 * transform table. The constructor does all the work: it files each location's table cell under
 * its row, then walks each map's rows in order from the MapDataProxy and interpolates the filed
 * points between each pair of adjacent rows. Results are written in place into PointD objects
 * already stored in locationMapping, which getLocationForMap only reads.
 */
package com.ls.skiresort.domain.tracerecord.database;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.database.model.MapTransformTableRowVO;
import com.ls.skiresort.lbs.MMLookup;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Translates location VO to a point on a map (if exists).
 *
 */
public class TraceRecordMapLocationsTranslator implements TraceRecordImageDatasetManager.ITraceRecordMapLocaitonsTranslator {

    private Map<String, Map<LightLocationVO, PointD>> locationMapping = new HashMap<String, Map<LightLocationVO, PointD>>();

    public TraceRecordMapLocationsTranslator(List<LightLocationVO> locations, List<MapTransformTableInfoVO> mapInfos) {
        // Per map, one bucket per table row; a point goes in the bucket of the upper row of the
        // pair it lies between.
        Map<String, List<List<PointData>>>  locationRowKeys = new HashMap<String, List<List<PointData>>>();
        for (MapTransformTableInfoVO info : mapInfos) {
            locationMapping.put(info.getMapId(), new HashMap<LightLocationVO, PointD>());
            List<List<PointData>> mapRows = new ArrayList<List<PointData>>(info.getTableHeight());
            for (int counter = 0; counter < info.getTableHeight(); counter++) {
                mapRows.add(new LinkedList<PointData>());
            }
            locationRowKeys.put(info.getMapId(), mapRows);
        }
        for (LightLocationVO location : locations) {
            for (MapTransformTableInfoVO info : mapInfos) {
                String mapId = info.getMapId();
                PointData pointData = lookupPointCell(location, info);
                if (pointData != null) {
                    // Creating the buckets for each location.
                    locationRowKeys.get(mapId).get((int)pointData.y).add(pointData);
                    // Stored while it still holds invalid coordinates; the row pass overwrites
                    // this same object, so a failed interpolation leaves the location mapped to
                    // invalid coordinates rather than absent.
                    locationMapping.get(mapId).put(location, pointData.resultingPoint);
                }
            }
        }
        MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
        for (MapTransformTableInfoVO info : mapInfos) {
            String mapId = info.getMapId();
            // Each nextRow becomes the following currentRow, so every row is fetched once per map.
            MapTransformTableRowVO currentRow = proxy.getRowForMap(0, mapId);

            List<List<PointData>> rowsForMap = locationRowKeys.get(mapId);
            for (int counter = 0; counter < info.getTableHeight() - 1; counter++) {
                MapTransformTableRowVO nextRow = proxy.getRowForMap(counter + 1, mapId);
                List<PointData> points = rowsForMap.get(counter);
                for (PointData pointData : points) {
                    updatePointWithData(pointData, currentRow, nextRow);
                }
                currentRow = nextRow;
            }
        }
    }

    /**
     * Bilinear interpolation in one cell: the corners come from columns x and x + 1 of both rows,
     * are blended by tx along each row, then by ty between the rows. A normal result has its y
     * flipped (0.3 becomes 0.7) and anything else becomes INVALID_POINTD; the fields are copied so
     * every holder of resultingPoint sees the result.
     */
    public void updatePointWithData(PointData pointData, MapTransformTableRowVO currentRow, MapTransformTableRowVO nextRow) {
        double x = pointData.x;
        double tx = pointData.tx;
        double ty = pointData.ty;

        PointD topLeft = MMLookup.pointFromVtoS(getKeyValueFromRow(currentRow, (int) x));
        PointD topRight = MMLookup.pointFromVtoS(getKeyValueFromRow(currentRow, (int) x + 1));
        PointD bottomLeft = MMLookup.pointFromVtoS(getKeyValueFromRow(nextRow, (int) x));
        PointD bottomRight = MMLookup.pointFromVtoS(getKeyValueFromRow(nextRow, (int) x + 1));

        PointD topEdge = MMLookup.lerpNormalPoints(tx, topLeft, topRight);
        PointD bottomEdge = MMLookup.lerpNormalPoints(tx, bottomLeft, bottomRight);
        PointD point = MMLookup.lerpNormalPoints(ty, topEdge, bottomEdge);

        if (MMLookup.isNormalPoint(point)) {
            point.y = 1.0 - point.y;
        } else {
            point = MMLookup.INVALID_POINTD;
        }

        pointData.resultingPoint.x = point.x;
        pointData.resultingPoint.y = point.y;
    }

    @Override
    public PointD getLocationForMap(LightLocationVO theLocation, String theMapId) {
        Map<LightLocationVO, PointD> locationsForMap = locationMapping.get(theMapId);
        return locationsForMap != null ? locationsForMap.get(theLocation) : null;
    }



    /**
     * Normalises the location against the bounds ga..gb, longitude as x and latitude as y, then
     * scales to table units. E.g. ga (10, 40), gb (12, 44) and location (11, 41) give (0.5, 0.25);
     * on a 10 by 8 table that is x 5, tx 0, y 2, ty 0. Returns null when isNormal rejects either
     * coordinate.
     */
    public static PointData lookupPointCell(LightLocationVO location, MapTransformTableInfoVO mapInfo) {
        PointD ga = mapInfo.getGa();
        PointD gb = mapInfo.getGb();
        PointD gs = new PointD(gb.x - ga.x, gb.y - ga.y);

        PointD geo = new PointD((location.getLongitude() - ga.x) / gs.x, (location.getLatitude() - ga.y) / gs.y);

        PointData data = null;

        if (MMLookup.isNormal(geo.x) && MMLookup.isNormal(geo.y)) {
            double tempx = geo.x * mapInfo.getTableWidth();
            double tempy = geo.y * mapInfo.getTableHeight();

            double x = Math.floor(tempx);
            double tx = tempx - x;

            // Keeps column x + 1 in range: geo.x 1.0 on a 10-wide table gives x 10, which is
            // clamped to 8 with tx 1.0, so the point sits on column 9.
            if (x > mapInfo.getTableWidth() - 2){
                x = mapInfo.getTableWidth() - 2;
                tx = 1.0;
            }

            double y = Math.floor(tempy);
            double ty = tempy - y;

            if (y > mapInfo.getTableHeight() - 2){
                y = mapInfo.getTableHeight() - 2;
                ty = 1.0;
            }
            data = new PointData(x, y, tx, ty);
        }
        return data;
    }


    /**
     * Entries take four bytes per column, a two-byte key followed by a two-byte value; each is
     * passed through swapBytes and read as a big-endian short. Returns null when the row or its
     * data is null.
     */
    public static PointD getKeyValueFromRow(MapTransformTableRowVO rowVO, int x) {
        if (rowVO != null) {
            int key;
            int value;

            byte[] keyM = new byte[2];
            byte[] valueM = new byte[2];
            byte[] data = rowVO.getData();
            if (data != null) {
                System.arraycopy(data, x * 4, keyM, 0, 2);
                System.arraycopy(data, x * 4 + 2, valueM, 0, 2);

                byte[] keySwapped = MMLookup.swapBytes(keyM);
                byte[] valueSwapped = MMLookup.swapBytes(valueM);

                ByteBuffer bbKey = ByteBuffer.wrap(keySwapped);
                ByteBuffer bbValue = ByteBuffer.wrap(valueSwapped);

                key = bbKey.getShort(0);
                // Undoes sign extension, giving 0..65535; a short of -1 becomes 65535.
                key &= 0xffff;

                value = bbValue.getShort(0);
                value &= 0xffff;

                return new PointD(key, value);
            }
        }
        return null;
    }

    /**
     * x and y are the floored, clamped cell column and row, and tx and ty the fraction inside the
     * cell; resultingPoint is a separate PointD that starts from INVALID_POINTD's coordinates.
     */
    private static final class PointData {
        double x;
        double y;
        double tx;
        double ty;
        PointD resultingPoint;
        PointData(double theX, double theY, double theTx, double theTy) {
            x = theX;
            y = theY;
            tx = theTx;
            ty = theTy;

            resultingPoint = new PointD(MMLookup.INVALID_POINTD);
        }
    }
}
