/*
 * Abstract tree node for a filter: subclasses supply label, icon, refresh and accept test, and
 * checked records selection.
 */
package com;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public abstract class FilterNode extends DefaultMutableTreeNode {
	public boolean checked = false;
	abstract public String getLabel();
	abstract public Icon getIcon();
	abstract public void refresh();
	abstract public boolean accepts(Object o);	
	public Icon getDisplayIcon(){return getIcon();}
}
