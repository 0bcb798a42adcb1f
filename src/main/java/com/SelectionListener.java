/*
 * Selection listener that keeps a reference to an IngredientEditor and takes no action when a
 * selection changes.
 */
package com;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SelectionListener implements ListSelectionListener
{
	public void valueChanged(final ListSelectionEvent e) {
	}

	public final IngredientEditor this$0;

	public SelectionListener(final IngredientEditor this$0) {
		this.this$0 = this$0;
	}
}
