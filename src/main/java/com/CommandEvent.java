package com;

/**
 * Event holding a source object together with the view that handles it.
 */
public final class CommandEvent extends com.ObjectHolder2 {
    /**
     * The view handling the command.
     */
    public ViewInfo handler;

    /**
     * The source is stored by the superclass; only the handler is kept here.
     */
    public CommandEvent(Object source, ViewInfo handler) {
        super(source);
        this.handler = handler;
    }
}
