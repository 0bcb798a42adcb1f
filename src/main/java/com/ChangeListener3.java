/*
 * Empty marker interface extending EventListener and declaring no callbacks of its own.
 */
package com;

import java.util.EventListener;

public interface ChangeListener3 extends EventListener {
}
