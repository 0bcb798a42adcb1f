package com;

/**
 * Event for an indexed edit. The constructor passes only the target to AppEvent.
 */
public final class IndexedEdit extends AppEvent {

    public IndexedEdit(Object target, int oldIndex) {
        super(target);
    }
}
