/*
 * Passes the edit target to the ObjectHolder2 constructor and adds nothing else.
 */
package com;

public final class IndexedEdit extends ObjectHolder2 {

    public IndexedEdit(Object target, int oldIndex) {
        super(target);
    }
}
