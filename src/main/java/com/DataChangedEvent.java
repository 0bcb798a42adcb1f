package com;

/**
 * Event telling the summary panels that the data they show has changed.
 */
public final class DataChangedEvent extends ObjectHolder2 {

    public DataChangedEvent(Object source) {
        super(source);
    }
}
