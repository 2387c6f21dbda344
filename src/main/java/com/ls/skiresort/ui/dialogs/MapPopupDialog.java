package com.ls.skiresort.ui.dialogs;

/**
 * The map's popup list. Only its list item type is used, by OnMapItemClickListener.
 */
public class MapPopupDialog {

    /**
     * An entry of the popup list.
     */
    public static class ImageListItem {
    }
}
