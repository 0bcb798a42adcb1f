/*
 * Thin ObjectHolder2 subclass that only passes its source object to the superclass constructor.
 */
package com;

public final class SimpleEntry extends ObjectHolder2 {

    // -- Constructors --

    public SimpleEntry(final Object source) {
        super(source);
    }
}
