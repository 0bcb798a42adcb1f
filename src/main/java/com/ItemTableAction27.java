/*
 * Action that calls showEditor on the editor supplied at construction each time it fires; the
 * event is ignored.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction27 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.showEditor();
    }

    public final IngredientEditor owner;
    
    public ItemTableAction27(final IngredientEditor owner, final String s) {
        super(s);
        this.owner = owner;
    }
}
