package com;

import java.awt.event.ActionEvent;

/**
 * Clears the selected lines of the table given at construction.
 */
public final class ItemTableAction21 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.clearLines();
    }

    public final IngredientEditor owner;
    
    public ItemTableAction21(final IngredientEditor owner, final String s) {
        super(s);
        this.owner = owner;
    }
}
