/*
 * Maps geographic locations onto normalised positions on each given map through that map's
 * transform table, all within the constructor. Locations are first filed only by table row. Each
 * map's rows are then read in order from the MapDataProxy, and each filed location's cell is
 * computed and interpolated between the current and next row. Only points that isNormalPoint
 * accepts are stored, so getLocationForMap returns null for any location that was rejected or
 * failed.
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
public class TraceRecordMapLocationsTranslator2 implements TraceRecordImageDatasetManager.ITraceRecordMapLocaitonsTranslator {

    private Map<String, Map<LightLocationVO, PointD>> locationMapping = new HashMap<String, Map<LightLocationVO, PointD>>();

    public TraceRecordMapLocationsTranslator2(List<LightLocationVO> locations, List<MapTransformTableInfoVO> mapInfos) {
        // Per map, one list of locations per table row, indexed by the upper row of the cell's row
        // pair.
        Map<String, List<List<LightLocationVO>>>  locationRowKeys = new HashMap<String, List<List<LightLocationVO>>>();
        for (MapTransformTableInfoVO info : mapInfos) {
            locationMapping.put(info.getMapId(), new HashMap<LightLocationVO, PointD>());
            List<List<LightLocationVO>> mapRows = new ArrayList<List<LightLocationVO>>(info.getTableHeight());
            for (int counter = 0; counter < info.getTableHeight(); counter++) {
                mapRows.add(new LinkedList<LightLocationVO>());
            }
            locationRowKeys.put(info.getMapId(), mapRows);
        }
        for (LightLocationVO location : locations) {
            for (MapTransformTableInfoVO info : mapInfos) {
                String mapId = info.getMapId();
                int row = getPointRow(location, info);
                // -1 means isNormal rejected the location for this map; otherwise the row is at
                // most tableHeight - 2, so each filled bucket has a following row.
                if (row >= 0) {
                    // Creating the buckets for each location.
                    locationRowKeys.get(mapId).get(row).add(location);
                }
            }
        }
        MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
        for (MapTransformTableInfoVO info : mapInfos) {
            String mapId = info.getMapId();
            // Each nextRow becomes the following currentRow, so each row is fetched from the proxy
            // once per map.
            MapTransformTableRowVO currentRow = proxy.getRowForMap(0, mapId);

            List<List<LightLocationVO>> rowsForMap = locationRowKeys.get(mapId);
            for (int counter = 0; counter < info.getTableHeight() - 1; counter++) {
                MapTransformTableRowVO nextRow = proxy.getRowForMap(counter + 1, mapId);
                List<LightLocationVO> points = rowsForMap.get(counter);
                for (LightLocationVO pointLoc : points) {
                    // The cell is recomputed here instead of being kept from bucketing; it is
                    // non-null because getPointRow applied the same isNormal test to the same
                    // values.
                    PointData data = lookupPointCell(pointLoc, info);
                    updatePointWithData(data, currentRow, nextRow);
                    // A failed interpolation leaves INVALID_POINTD coordinates, so such locations
                    // are left out of the map.
                    if (MMLookup.isNormalPoint(data.resultingPoint)) {
                        locationMapping.get(mapId).put(pointLoc, data.resultingPoint);
                    }
                }
                currentRow = nextRow;
            }
        }
    }

    /**
     * Bilinear interpolation within one cell: the corner entries at columns x and x + 1 of both
     * rows are blended by tx along each row, then by ty between the rows. A normal result has its
     * y inverted (0.25 becomes 0.75), and otherwise INVALID_POINTD is used; the coordinates are
     * copied into resultingPoint rather than replacing it.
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
     * Computes only the row part of lookupPointCell, with the same normalisation against ga..gb
     * and the same clamp. E.g. a latitude halfway between ga.y and gb.y on a 6-row table gives 3,
     * and a latitude at gb.y gives 6, which is clamped to 4. Returns -1 when isNormal rejects
     * either coordinate.
     */
    public static int getPointRow(LightLocationVO location, MapTransformTableInfoVO mapInfo) {
        PointD ga = mapInfo.getGa();
        PointD gb = mapInfo.getGb();
        PointD gs = new PointD(gb.x - ga.x, gb.y - ga.y);

        PointD geo = new PointD((location.getLongitude() - ga.x) / gs.x, (location.getLatitude() - ga.y) / gs.y);
        int rowIndex;
        if (MMLookup.isNormal(geo.x) && MMLookup.isNormal(geo.y)) {
            double tempy = geo.y * mapInfo.getTableHeight();
            double y = Math.floor(tempy);
            if (y > mapInfo.getTableHeight() - 2){
                y = mapInfo.getTableHeight() - 2;
            }
            rowIndex = (int) y;
        } else {
            rowIndex = -1;
        }
        return rowIndex;
    }

    /**
     * Splits the scaled coordinates into a floored cell index and a fraction, clamping so that x +
     * 1 and y + 1 exist, with the fraction set to 1.0 at the clamp. E.g. geo (0.25, 0.5) on an 8
     * by 6 table gives x 2, tx 0, y 3, ty 0. Returns null when isNormal rejects either coordinate.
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
     * Reads the two-byte key and the two-byte value at byte offset x * 4, each passed through
     * swapBytes and then read as a big-endian short; returns null if the row or its data is null.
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
                // Masking with 0xffff makes the short unsigned, so -2 becomes 65534.
                key &= 0xffff;

                value = bbValue.getShort(0);
                value &= 0xffff;

                return new PointD(key, value);
            }
        }
        return null;
    }

    /**
     * Cell for one location: the floored, clamped column and row, the in-cell fractions tx and ty,
     * and its own resultingPoint, which starts at INVALID_POINTD's coordinates.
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
