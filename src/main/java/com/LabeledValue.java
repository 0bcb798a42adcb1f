package com;

/**
 * An interface that wraps a value label pair.
 *
 */
public interface LabeledValue {

    /** Return the label. */
    String getLabel();

    /** Return the value. */
    Object getValue();

}
