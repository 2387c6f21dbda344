/*
 * Immutable challenges heading holding a title and a subtitle, identified to the list adapter as
 * TYPE_TITLE.
 */
package com.ls.skiresort.ui.adapters.items;

/**
 * Challenges list heading with its count line, returned as TYPE_TITLE.
 */
public class ChallengesTitleItem implements ChallengesItem {

    private final String mTitle;
    private final String mSubTitle;

    public ChallengesTitleItem(String title, String subTitle) {
        mTitle = title;
        mSubTitle = subTitle;
    }

    @Override
    public int getType() {
        return TYPE_TITLE;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubTitle() {
        return mSubTitle;
    }
}
