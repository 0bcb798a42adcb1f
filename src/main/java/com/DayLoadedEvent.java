/*
 * Event type that carries only its source object through ObjectHolder2.
 */
package com;

public final class DayLoadedEvent extends ObjectHolder2 {
    public DayLoadedEvent(Object source) {
        super(source);
    }
}
