package com;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Encapsulates a node in a tree.
 */
public final class ObjectTreeNode extends DefaultMutableTreeNode {
    
    public ExerciseEntry2 item;

    /**
     * Constructs a new instance of the class <code>ObjectTreeNode</code>.
     * 
     * @param item the item that is to be encapsulated in this node
     */
    public ObjectTreeNode(ExerciseEntry2 item) {
        super();
        // The item is kept in this field; the node's user object stays null.
        this.item = item;
    }
}
