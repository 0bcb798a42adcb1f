/*
 * Action that, when fired, passes the editor given at construction to IngredientEditor.copyRows;
 * the event is not read.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction15 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.copyRows(this.this$0);
    }

    public final IngredientEditor this$0;
    
    public ItemTableAction15(final IngredientEditor this$0, final String s) {
        super(s);
        this.this$0 = this$0;
    }
}
