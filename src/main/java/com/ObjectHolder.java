package com;

/**
 * Application event built from a source and a FoodData value.
 */
public final class ObjectHolder extends AppEvent {
    public ObjectHolder(Object source, FoodData data) {
        super(source);
    }
}
