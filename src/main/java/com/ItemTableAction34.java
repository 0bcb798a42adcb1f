package com;

import java.awt.event.ActionEvent;

/**
 * Deletes rows through IngredientEditor.deleteRows for the table given at construction.
 */
public final class ItemTableAction34 extends NamedAction {

    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.deleteRows(this.owner);
    }

    public ItemTableAction34(final IngredientEditor owner, final String s) {
        super(s);
        this.owner = owner;
    }

    public final IngredientEditor owner;
}
