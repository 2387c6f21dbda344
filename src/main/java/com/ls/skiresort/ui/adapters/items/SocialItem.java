/*
 * Plain holder for three ints: an id, a title id and a drawable id. All three are set by the
 * constructor and can be changed later through setters. Unlike the report rows, it has no type
 * code.
 */
package com.ls.skiresort.ui.adapters.items;

public class SocialItem {

    private int mTitleId;
    private int mDrawableId;
    private int mId;

    public SocialItem(int id, int titleId, int drawableId){
        this.mId = id;
        this.mTitleId = titleId;
        this.mDrawableId = drawableId;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int titleId) {
        mTitleId = titleId;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(int drawableId) {
        mDrawableId = drawableId;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }
}
