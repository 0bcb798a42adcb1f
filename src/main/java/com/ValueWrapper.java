package com;

/**
 * Event that carries only its source.
 */
public final class ValueWrapper extends AppEvent {

    public ValueWrapper(Object source) { super(source); }
}
