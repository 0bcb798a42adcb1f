/*
 * Fires IngredientEditor.newRow on the editor given at construction whenever the action is
 * performed, regardless of the event's contents.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction17 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.newRow(this.this$0);
    }

    public final IngredientEditor this$0;
    
    public ItemTableAction17(final IngredientEditor this$0, final String s) {
        super(s);
        this.this$0 = this$0;
    }
}
