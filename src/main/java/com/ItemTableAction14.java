/*
 * Action that, when fired, calls removeRows on the editor supplied at construction; the event
 * itself is not read.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction14 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.removeRows();
    }

    public final IngredientEditor owner;
    
    public ItemTableAction14(final IngredientEditor owner, final String s) {
        super(s);
        this.owner = owner;
    }
}
