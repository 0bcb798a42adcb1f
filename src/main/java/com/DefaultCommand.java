package com;

/**
 * Declares no members of its own beyond the source constructor; all behaviour comes from ObjectHolder2.
 */
public final class DefaultCommand extends ObjectHolder2 {

    public DefaultCommand(Object source) {
        super(source);
    }
}
