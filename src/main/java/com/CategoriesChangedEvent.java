package com;

/**
 * Event carrying nothing but the object that raised it.
 */
public final class CategoriesChangedEvent extends ObjectHolder2 {

    /**
     * @param target the Object that is the source of this event
     */
    public CategoriesChangedEvent(final Object target) {
        super(target);
    }
}
