/*
 * Callback interface for reporting a click on a map popup item.
 */
package com.ls.skiresort.ui.dialogs.interfaces;

import com.ls.skiresort.ui.dialogs.MapPopupDialog;

public interface OnMapItemClickListener {
    
    public void onItemClick(MapPopupDialog.ImageListItem item);
    
}
