package com;

import java.util.ArrayList;
import java.util.List;

/** A Lifecycle interface implementation that simply forwards method invocations
 *  to a list of child Lifecycle objects.
 */
public final class CompositeLifecycle implements Lifecycle {
    private String name;
    /**
     * Lifecycle children, kept in the order they were added.
     */
    private List children;

    public CompositeLifecycle(String name) {
        this.name = name;
        children = new ArrayList();
    }

    public final void addChild(Lifecycle c) {
        children.add(c);
    }

    /**
     * Runs children in add order; an exception from one child stops the rest.
     */
    public final void execute() throws Exception {
        Lifecycle c;
        for (int i = 0; i < children.size(); i++) {
            c = (Lifecycle) children.get(i);
            c.execute();
        }
    }

    public final String getDescription() {
        return name;
    }

    public final void redo() throws Exception {
        Lifecycle c;
        for (int i = 0; i < children.size(); i++) {
            c = (Lifecycle) children.get(i);
            c.redo();
        }
    }

    public final void undo() throws Exception {
        Lifecycle c;
        // undo runs children in reverse add order, unlike execute and redo.
        for (int i = children.size() - 1; i >= 0; i--) {
            c = (Lifecycle) children.get(i);
            c.undo();
        }
    }

}
