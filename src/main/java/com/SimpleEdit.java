package com;

/** An AppEvent subclass carrying only its target */
public final class SimpleEdit extends ObjectHolder2 {

    /**
     * Event that carries only its target and no other data.
     */
    public SimpleEdit(Object target) {
        super(target);
    }
}
