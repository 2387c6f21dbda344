/*
 * Builds asset paths under maps/<id>/ for a map's files, such as maps/abc/map for id "abc", and
 * checks whether that map folder exists in the assets.
 */
package com.ls.skiresort;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public abstract class AppSettings {

    public static String getMapRootFolder(String theMapId) {
        return "maps/" + theMapId + "/map";
    }

    public static String getSvgsPath(String theMapId) {
        return "maps/" + theMapId + "/svgs/";
    }

    public static String getPlistPath(String theMapId) {
        return "maps/" + theMapId + "/lookup_table.plist";
    }
    
    public static String getMapDetailsPath(String theMapId) {
        return "maps/" + theMapId + "/map_details.xml";
    }

    public static boolean doesMapExists(Context theContext, String theMapId) {
        boolean toReturn = false;
        AssetManager assetManager = theContext.getAssets();
        try {
            // An empty listing means the folder is missing, and an IOException is treated the same
            // way, so either case returns false.
            String[] assetList = assetManager.list("maps/" + theMapId);
            if (assetList.length > 0)
                toReturn = true;
            else
                toReturn = false;
        } catch (IOException e) {
            toReturn = false;
        }
        return toReturn;
    }

}
