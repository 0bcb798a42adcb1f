/*
 * On any change of the selection it watches, asks the owning editor to refresh and then marks that
 * editor dirty.
 */
package com;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SelectionChangeListener implements ListSelectionListener
{
	public void valueChanged(final ListSelectionEvent arg0) {
	    this.owner.refresh();
	    this.owner.dirty=true;
    }

	public final IngredientEditor owner;

	public SelectionChangeListener(final IngredientEditor owner) {
	    this .owner = owner;
    }
}
