/*
 * Forwards every kind of document change (insert, remove and attribute change) to
 * ExerciseTable2.onDocumentChanged for the owning table, so the table reacts the same way whatever
 * the change was.
 */
package com;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class DocumentUpdateListener implements DocumentListener
{
	public DocumentUpdateListener(ExerciseTable2 exerciseTable2)
	{
		this.owner = exerciseTable2;
	}

	/**
	 * The table passed back on each notification; it is fixed at construction.
	 */
	public final ExerciseTable2 owner;

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e)
	{
		ExerciseTable2.onDocumentChanged(this.owner);
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e)
	{
		ExerciseTable2.onDocumentChanged(this.owner);
	}

	/*
	 *  (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e)
	{
		ExerciseTable2.onDocumentChanged(this.owner);
	}

}
