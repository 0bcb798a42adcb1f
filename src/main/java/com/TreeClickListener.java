package com;

import java.util.EventListener;

/**
 * Receives the popup trigger and the double click on a selected tree node.
 */
public interface TreeClickListener extends EventListener {
    public void onPopup(TreeClickEvent event);
    public void onDoubleClick();
}
