/*
 * Listener with one argumentless callback, changed(), used to announce that something changed.
 */
package com;

import java.util.EventListener;

public interface ChangeListener2 extends EventListener {
    public abstract void changed();
}
