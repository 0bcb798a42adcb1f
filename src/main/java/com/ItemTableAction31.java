/*
 * Action that calls insertAfterSelection on the editor given at construction each time it fires,
 * ignoring the event.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction31 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.insertAfterSelection();
    }

    public final IngredientEditor owner;
    
    public ItemTableAction31(final IngredientEditor owner, final String s) {
        super(s);
        this.owner = owner;
    }
}
