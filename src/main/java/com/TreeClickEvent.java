package com;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.tree.TreePath;

public final class TreeClickEvent extends EventObject {

    public int x;
    public int y;

    /**
     * This form leaves x and y at 0; path and event are not kept by either constructor.
     */
    public TreeClickEvent(Object source, TreePath path, MouseEvent event) {
        super(source);
    }

    public TreeClickEvent(Object source, TreePath path, int x, int y, MouseEvent event) {
        super(source);
        this.x = x;
        this.y = y;
    }
}
