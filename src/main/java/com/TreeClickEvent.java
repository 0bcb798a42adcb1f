package com;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.tree.TreePath;

public final class TreeClickEvent extends EventObject {

    public int row;
    public int column;

    /**
     * This form leaves row and column at 0; path and event are not kept by either constructor.
     */
    public TreeClickEvent(Object source, TreePath path, MouseEvent event) {
        super(source);
    }

    public TreeClickEvent(Object source, TreePath path, int row, int column, MouseEvent event) {
        super(source);
        this.row = row;
        this.column = column;
    }
}
