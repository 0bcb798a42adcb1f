/*
 * Action that passes the editor given at construction to IngredientEditor.pasteRows each time it
 * fires, ignoring the event.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction26 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.pasteRows(this.this$0);
    }

    public final IngredientEditor this$0;

    public ItemTableAction26(final IngredientEditor owner, final String s) {
        super(s);
        this.this$0 = owner;
    }
}
