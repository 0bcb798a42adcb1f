package com;

import java.util.EventListener;

/**
 * Receives item selection and item change notifications.
 */
public interface ItemSelectionListener extends EventListener {
    public void itemSelected(CellClickEvent event);
    public void itemChanged(CellClickEvent event);
}
