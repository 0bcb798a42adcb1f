package com;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every kind of document change, attribute changes included, triggers the same handler.
 */
public final class MealDocumentListener implements DocumentListener
{
    public void insertUpdate(final DocumentEvent e) {
        ItemTable.onDocumentChanged(this.owner);
    }

    public void removeUpdate(final DocumentEvent e) {
        ItemTable.onDocumentChanged(this.owner);
    }

    public void changedUpdate(final DocumentEvent e) {
        ItemTable.onDocumentChanged(this.owner);
    }

    public final ItemTable owner;
    
    public MealDocumentListener(final ItemTable owner) {
        this.owner = owner;
    }
}
