package com.ls.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ls.requests.vo.TrailDetailVO;

/**
 * Picks the map's icons for trail data.
 */
public class MapResourceHelper {

    public MapResourceHelper(Context theContext) {
    }

    /**
     * The icon of the difficulty, as the trail details show it; an unknown or missing difficulty
     * gets the novice icon.
     */
    public Drawable getTrailDifficultyIcon(String theDifficulty) {
        TrailDetailVO detail = new TrailDetailVO();
        detail.setDifficulty(theDifficulty == null ? "" : theDifficulty);
        return detail.getImage();
    }
}
