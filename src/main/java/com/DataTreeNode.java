/*
 * Tree node that carries a Food2 object in a public field.
 */
package com;

import javax.swing.tree.DefaultMutableTreeNode;

public final class DataTreeNode extends DefaultMutableTreeNode {
	
	public Food2 data;
	
	public DataTreeNode(Food2 n) {
		this.data = n;
	}

}
