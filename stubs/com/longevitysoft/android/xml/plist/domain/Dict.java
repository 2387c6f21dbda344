/*
 * Stand-in for the plist library's Dict: a dict element's values by their keys.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {

    private final Map<String, PListObject> configMap = new HashMap<String, PListObject>();

    public Map<String, PListObject> getConfigMap() {
        return configMap;
    }
}
