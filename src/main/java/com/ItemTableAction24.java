/*
 * Action that calls commitEdit on the editor given at construction each time it is performed,
 * ignoring the event.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction24 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.commitEdit();
    }

    public final IngredientEditor owner;
    
    public ItemTableAction24(final IngredientEditor owner, final String s) {
        super(s);
        this.owner = owner;
    }
}
