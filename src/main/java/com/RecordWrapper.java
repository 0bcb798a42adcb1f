package com;

/**
 * Holds a value; the record argument is not kept.
 */
public final class RecordWrapper extends ObjectHolder2 {

    /**
     * Since record is never read, callers may pass null.
     */
    public RecordWrapper(Object value, Food2 record) {
        super(value);
    }

}
