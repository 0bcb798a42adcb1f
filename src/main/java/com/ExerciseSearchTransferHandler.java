/*
 * Serves as a drag source only: canImport always refuses drops, createTransferable wraps the
 * owner's selected items under exerciseFlavor, and getSourceActions offers COPY only when
 * something is selected. The selection comes from the owning table, not from the list given to the
 * superclass.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * The list transfer handler.
 * 
 */
public final class ExerciseSearchTransferHandler extends SelectedItemsTransferHandler
{
	public ExerciseSearchTransferHandler(ExerciseTable2 owner, JList list)
	{
		super(list);
		this.owner = owner;
	}

	public final ExerciseTable2 owner;

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.TransferHandler#canImport(javax.swing.JComponent, java.awt.datatransfer.DataFlavor[])
	 */
	public boolean canImport(JComponent c, DataFlavor[] dataFlavors)
	{
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
	 */
	public Transferable createTransferable(JComponent c)
	{
		List items = this.owner.getSelectedItems();
		return new ExerciseListTransferable(items, ExerciseListTransferable.exerciseFlavor);
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
	 */
	public int getSourceActions(JComponent c)
	{
		List items = this.owner.getSelectedItems();

		if (items.size() == 0)
		{
			// With nothing selected no drag starts.
			return NONE;
		}

		return COPY;
	}
}
