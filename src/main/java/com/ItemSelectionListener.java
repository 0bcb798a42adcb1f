package com;

import java.util.EventListener;

/**
 * Receives item selection and item change notifications.
 */
public interface ItemSelectionListener extends EventListener {
    public void itemSelected(ClickEvent event);
    public void itemChanged(ClickEvent event);
}
