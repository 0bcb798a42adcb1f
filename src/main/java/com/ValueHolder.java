package com;

/**
 * Application event carrying only its source, with no extra data.
 */
public final class ValueHolder extends ObjectHolder2 {
    public ValueHolder(Object source) {
        super(source);
    }
}
