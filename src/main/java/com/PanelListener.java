package com;

import java.awt.Point;
import java.util.EventListener;

/**
 * Hears a RoundedItemPanel title strip: its close button and its popup trigger.
 */
public interface PanelListener extends EventListener {
    void onHide();

    void onPopup(RoundedItemPanel itemPanel, Point location);
}
