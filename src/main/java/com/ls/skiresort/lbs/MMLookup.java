package com.ls.skiresort.lbs;

import android.graphics.Point;

import com.ls.skiresort.config.Model;
import com.ls.skiresort.database.MapDataProxy;
import com.ls.skiresort.database.model.MapTransformTableRowVO;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.utils.PointD;

import java.nio.ByteBuffer;

/**
 * Translates normalized geo coordinates into normalized map coordinates
 * using the map transform table.
 */
public class MMLookup {

    /**
     * Raw table value meaning "no mapping". After pointFromVtoS it becomes 65535/65534, just above
     * 1, so isNormal rejects it.
     */
    public static final int INVALID_SHORT =   0xFFFF;   // 65535
    /**
     * Divisor for raw values: 65534 maps to exactly 1.0 and 32767 to about 0.5.
     */
    public static final int MAX_VALID_SHORT = 0xFFFE;   // 0xFFFF - 1, 65534
    /**
     * Its fields are assignable (see lerpNormalPoints), so this instance is never returned
     * directly.
     */
    public static final PointD INVALID_POINTD = new PointD(-1,-1);
    /**
     * Inclusive at both ends; NaN fails both comparisons and counts as out of range.
     */
    public static boolean isNormal(double v) {
        return ((v >= 0) && (v <= 1));
    }

    public static boolean isNormalPoint(PointD p) {
        return (isNormal(p.x) && isNormal(p.y));
    }

    /**
     * Masking to 16 bits means a coordinate of -1 also counts as invalid.
     */
    public static boolean isInvPoint(Point pt) {
        int i = INVALID_SHORT;
        return ((pt.x    & 0xFFFF) == i) || ((pt.y    & 0xFFFF) == i);
    }

    public static PointD pointFromVtoS(PointD pt) {
        int s = MAX_VALID_SHORT;
        return new PointD(pt.x/s, pt.y/s);
    }

    public static double lerp(double t, double a, double b) {
        return ((b - a) * t + a );
    }

    /**
     * Uses t only when both ends are in 0..1. If just one is, that one is returned whatever t is;
     * if neither is, the result is (-1,-1).
     */
    public static PointD lerpNormalPoints(double t, PointD a, PointD b) {
        PointD temp = new PointD(INVALID_POINTD);
        if (isNormalPoint(a)) {
            if (isNormalPoint(b)) {
                temp.x = lerp(t, a.x, b.x);
                temp.y = lerp(t, a.y, b.y);
            } else {
                temp.x = a.x;
                temp.y = a.y;
            }
        } else if (isNormalPoint(b)) {
            temp.x = b.x;
            temp.y = b.y;
        }
        return temp;
    }

    /**
     * Look up a geo point (0~1 both x and y) into a point on a specific map
     * Returns a copy of INVALID_POINTD if out of range or the map lookup is invalid in anyway.
     * @param usePoint Need to pass in geo coordinates : 0..1 both x and y
     */
    public static PointD lookupPoint(PointD usePoint, MapTransformTableInfoVO mapInfo) {
        if (isNormal(usePoint.x) && isNormal(usePoint.y)) {
            Point tableMax = new Point(mapInfo.getTableWidth(), mapInfo.getTableHeight());

            // Example: width 100 and x 0.537 give tempx 53.7, column 53 and tx 0.7.
            double tempx = (usePoint.x * tableMax.x);
            double tempy = (usePoint.y * tableMax.y);
            double x = Math.floor(tempx);
            double tx = tempx - x;
            // Keeps x+1 inside the table. At x = 1.0 the column is width-2 with tx = 1, which
            // lands exactly on the last column. Needs a width and height of at least 2.
            if (x > tableMax.x - 2) {
                x = tableMax.x - 2;
                tx = 1;
            }
            double y = Math.floor(tempy);
            double ty = tempy - y;
            if (y > tableMax.y - 2) {
                y = tableMax.y - 2;
                ty = 1;
            }

            // Four surrounding table entries: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right
            PointD key0 = getKeyValue(mapInfo.getMapId(), (int)x,   (int)y);
            PointD key1 = getKeyValue(mapInfo.getMapId(), (int)x+1, (int)y);
            PointD key2 = getKeyValue(mapInfo.getMapId(), (int)x,   (int)y+1);
            PointD key3 = getKeyValue(mapInfo.getMapId(), (int)x+1, (int)y+1);

            // Convert to double 0..1
            key0 = pointFromVtoS(key0);
            key1 = pointFromVtoS(key1);
            key2 = pointFromVtoS(key2);
            key3 = pointFromVtoS(key3);

            // Bilinear blend: the top pair and the bottom pair by tx, then between those two by
            // ty. A corner that is invalid or whose row is missing falls outside 0..1, so its
            // neighbour is used instead.
            PointD a = lerpNormalPoints(tx, key0, key1);
            PointD b = lerpNormalPoints(tx, key2, key3);
            PointD ret = lerpNormalPoints(ty, a, b);

            // Fails only when all four corners were invalid.
            if (isNormalPoint(ret)) {
                // Invert Y
                ret.y = 1 - ret.y;
                return ret;
            }
        }
        return new PointD(INVALID_POINTD);

    }

    /**
     * Returns the table cell that contains the geo point, or null if the point is out of range.
     */
    public static PointD getPointCell(PointD usePoint, MapTransformTableInfoVO mapInfo) {
        if (isNormal(usePoint.x) && isNormal(usePoint.y)) {

            Point tableMax = new Point(mapInfo.getTableWidth(), mapInfo.getTableHeight());
            double tempx = (usePoint.x * tableMax.x);
            double tempy = (usePoint.y * tableMax.y);
            double x = Math.floor(tempx);
            double tx = tempx - x;
            // Same clamping as lookupPoint, so the result is the top-left of the four entries that
            // lookupPoint reads.
            if (x > tableMax.x - 2) {
                x = tableMax.x - 2;
            }
            double y = Math.floor(tempy);
            double ty = tempy - y;
            if (y > tableMax.y - 2) {
                y = tableMax.y - 2;
            }
            return new PointD(x, y);
        }
        return null;
    }

    /**
     * Get the key value at the given column of the given table row.
     * Reads two little-endian 16bit values (key and value).
     * Returns a copy of INVALID_POINTD if the row or its data is missing.
     */
    public static PointD getKeyValue(String theMapId, int X, int Y) {
        MapDataProxy proxy = Model.INSTANCE.getMapDataProxy();
        MapTransformTableRowVO row = proxy.getRowForMap(Y, theMapId);
        if (row != null){
            byte[] keyM = new byte[2];
            byte[] valueM = new byte[2];

            byte[] data = row.getData();
            if (data != null) {
                // Each column takes 4 bytes, key then value; X*4+4 must not exceed data.length or
                // arraycopy throws.
                System.arraycopy(data, X*4    , keyM,   0, 2);
                System.arraycopy(data, X*4 + 2, valueM, 0, 2);

                // ByteBuffer reads big-endian by default, so the little-endian pair is reversed
                // first: bytes 34 12 read as 0x1234.
                keyM = swapBytes(keyM);
                valueM = swapBytes(valueM);

                ByteBuffer bbKey   = ByteBuffer.wrap(keyM);
                ByteBuffer bbValue = ByteBuffer.wrap(valueM);
                // Masking keeps the value unsigned, so 0xFFFF stays 65535 instead of -1.
                int key   = bbKey.getShort(0)   & 0xFFFF;
                int value = bbValue.getShort(0) & 0xFFFF;
                PointD point = new PointD(key, value);
                return point;
            }else{
                return new PointD(INVALID_POINTD);
            }
        }

        return new PointD(INVALID_POINTD);
    }

    /**
     * Returns a new reversed array; the input is left unchanged.
     */
    public static byte[] swapBytes(byte[] data){
        byte[] result = new byte[data.length];
        int j=0;
        for (int i=data.length-1; i>=0; i--,j++) {
            result[j]=data[i];
        }
        return result;
    }
}
