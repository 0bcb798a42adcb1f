package com;

import java.awt.event.KeyEvent;

/**
 * Takes the up and down keys that a KeyNavigableEditor does not handle itself.
 */
public interface KeyNavigator {
    public void navigate(KeyEvent event);
}
