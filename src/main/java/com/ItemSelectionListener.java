package com;

import java.util.EventListener;

/**
 * Receives the popup trigger and the double click on a list row.
 */
public interface ItemSelectionListener extends EventListener {
    public void onPopup(CellClickEvent event);
    public void onDoubleClick(CellClickEvent event);
}
