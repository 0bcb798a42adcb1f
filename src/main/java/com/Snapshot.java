/*
 * Pairs one domain value, a date in DataCollector's use, with that snapshot's per-item float
 * values. The array is kept by reference, not copied.
 */
package com;

/**
 * Container for referencing a snapshot date with value collection.
 */
public final class Snapshot {

    public Object domainValue;
    public float[] values;

    public Snapshot(DataCollector collector, Object value, float[] values) {
        this.domainValue = value;
        this.values = values;
    }


    public String toString() {
        ToStringBuilder builder = new ToStringBuilder("data");
        builder.appendField("domainValue", domainValue);
        builder.appendField("values", values);
        return builder.toString();
    }

}
