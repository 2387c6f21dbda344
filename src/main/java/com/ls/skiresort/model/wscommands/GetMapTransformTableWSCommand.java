/*
 * Loads a map's transform table from a plist asset chosen by map id and turns it into a
 * MapTransformTableInfoVO. The base doExecute streams the asset through the plist handler, then
 * getData reads the two ga and gb points and the table size from the parsed root dictionary.
 * getMethodUrl returns null, so this command works only through the asset path.
 */
package com.ls.skiresort.model.wscommands;

import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.Real;
import com.ls.skiresort.AppSettings;
import com.ls.skiresort.lbs.SkiResortMapTablePlistParser;
import com.ls.skiresort.model.xml.getmaptransformtable.MapTransformTableInfoVO;
import com.ls.skiresort.model.xml.getmaptransformtable.TransformTableDataParseListener;
import com.ls.skiresort.utils.PointD;

import java.util.Map;

import org.xml.sax.ContentHandler;

public class GetMapTransformTableWSCommand extends AbstractWSCommand {

    private MapTransformTableInfoVO data;
    /**
     * Created once in the constructor; the instance that SAX fills during doExecute is the one
     * getData reads afterwards.
     */
    private final SkiResortMapTablePlistParser handler;

    private final String mMapId;

    public GetMapTransformTableWSCommand(String mapId) {
        mMapId = mapId;
        handler = new SkiResortMapTablePlistParser();
    }

    @Override
    public WSResult doExecute() {
        return super.doExecute();
    }

    public WSMethod getWsMethod() {
        return WSMethod.GET_TRANSFORM_TABLE;
    }

    public String getStatusMsg() {
        return "Loading transformation table...";
    }

    /**
     * Expects a root dict with Real entries ga.x, ga.y, gb.x, gb.y and Integer entries table.width
     * and table.height; a missing key or another type throws, which doExecute reports as
     * UNKNOWN_EXCEPTION. Each call builds a new value object.
     */
    public Object getData() {
        PList plist = handler.getPlist();
        Dict rootDict = (Dict) plist.getRootElement();
        Map<String, PListObject> dictMap = rootDict.getConfigMap();

        data = new MapTransformTableInfoVO();
        double y, x;

        y = ((Real) dictMap.get("ga.y")).getValue();
        x = ((Real) dictMap.get("ga.x")).getValue();
        data.setGa(new PointD(x, y));
        y = ((Real) dictMap.get("gb.y")).getValue();
        x = ((Real) dictMap.get("gb.x")).getValue();
        data.setGb(new PointD(x, y));

        data.setTableWidth(((com.longevitysoft.android.xml.plist.domain.Integer) dictMap.get("table.width")).getValue());
        data.setTableHeight(((com.longevitysoft.android.xml.plist.domain.Integer) dictMap.get("table.height")).getValue());
        return data;
    }

    public String getMethodUrl() {
        return null;
    }

    @Override
    public boolean useAssets() {
        return true;
    }

    @Override
    public String getAssetsPath() {
        return AppSettings.getPlistPath(mMapId);
    }

    public ContentHandler getContentHandler() {
        return handler;
    }

    /**
     * Registers a listener on the plist handler that this command's parse drives.
     */
    public void setDataParserListener(TransformTableDataParseListener listener) {
        if (handler == null) {
            throw new IllegalStateException("Parser is not initialized");
        }
        handler.setDataParseListener(listener);
    }
}
