package com;

import java.util.EventListener;

/**
 * Extending EventListener lets instances be kept in Swing listener lists.
 */
public interface CommandListener extends EventListener {
    public void onStart();

    public void onStop();
}
