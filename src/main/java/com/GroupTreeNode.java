/*
 * Swing tree node that carries an Exercise in its public group field.
 */
package com;

import javax.swing.tree.DefaultMutableTreeNode;

public final class GroupTreeNode extends DefaultMutableTreeNode
{
    public Exercise group;
    
    public GroupTreeNode(final Exercise group) {
        this.group = group;
    }
}
