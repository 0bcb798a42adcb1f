/*
 * Fires IngredientEditor.expandAll on the editor given at construction each time the action is
 * performed, without reading the event.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction29 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.expandAll(this.this$0);
    }

    public final IngredientEditor this$0;
    
    public ItemTableAction29(final IngredientEditor this$0, final String s) {
        super(s);
        this.this$0 = this$0;
    }
}
