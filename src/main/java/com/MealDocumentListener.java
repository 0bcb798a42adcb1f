/*
 * Forwards every document change, whether insertion, removal or attribute change, to
 * IngredientEditor.onDocumentChanged for the owning editor, so all three kinds of edit get the
 * same handling.
 */
package com;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public final class MealDocumentListener implements DocumentListener
{
    public void insertUpdate(final DocumentEvent e) {
        IngredientEditor.onDocumentChanged(this.owner);
    }

    public void removeUpdate(final DocumentEvent e) {
        IngredientEditor.onDocumentChanged(this.owner);
    }

    public void changedUpdate(final DocumentEvent e) {
        IngredientEditor.onDocumentChanged(this.owner);
    }

    public final IngredientEditor owner;
    
    public MealDocumentListener(final IngredientEditor owner) {
        this.owner = owner;
    }
}
