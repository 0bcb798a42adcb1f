/*
 * Event wrapping its source; only the source is passed to ObjectHolder2.
 */
package com;

public final class UndoEvent extends ObjectHolder2 {

    public UndoEvent(final Object source, final int action) {
        super(source);
    }

}
