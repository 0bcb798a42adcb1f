/*
 * Event built from a source and a user profile; only the source is passed up to ObjectHolder2.
 */
package com;

public final class ObjectHolder extends ObjectHolder2 {
    public ObjectHolder(Object source, UserProfile data) {
        super(source);
    }
}
