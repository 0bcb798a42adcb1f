/*
 * ObjectHolder2 subclass that passes its source straight to the parent constructor.
 */
package com;

public final class ValueWrapper extends ObjectHolder2 {

    public ValueWrapper(Object source) { super(source); }
}
