/*
 * Report row of TYPE_BASE_LOCATION that holds base-depth and wind lists. Both lists start empty,
 * so the getters return null only if a setter was given null; the setters store the passed list
 * itself.
 */
package com.ls.skiresort.ui.adapters.items;

import com.ls.skiresort.domain.report.mammoth.BaseLocation;
import com.ls.skiresort.domain.report.mammoth.Wind;

import java.util.ArrayList;
import java.util.List;

public class BaseLocationItem implements ReportItem {
    List<BaseLocation> mBaseDepths = new ArrayList<BaseLocation>();
    List<Wind> mWinds = new ArrayList<Wind>();

    @Override
    public int getType() {
        return TYPE_BASE_LOCATION;
    }

    public List<BaseLocation> getBaseDepths() {
        return mBaseDepths;
    }

    public void setBaseDepths(List<BaseLocation> baseDepths) {
        mBaseDepths = baseDepths;
    }

    public List<Wind> getWinds() {
        return mWinds;
    }

    public void setWinds(List<Wind> winds) {
        mWinds = winds;
    }
}
