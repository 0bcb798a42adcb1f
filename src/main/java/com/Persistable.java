package com;

import java.util.EventListener;

/**
 * Receives the row double clicks and popup requests of a ClickableTable.
 */
public interface Persistable extends EventListener
{
    public void onDoubleClick(CellClickEvent event);
    public void onPopup(CellClickEvent event);
}
