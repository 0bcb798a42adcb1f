/*
 * Fires IngredientEditor.selectAll on the editor given at construction each time the action is
 * performed, without reading the event.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction3 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.selectAll(this.this$0);
    }

    public final IngredientEditor this$0;
    
    public ItemTableAction3(final IngredientEditor this$0, final String s) {
        super(s);
        this.this$0 = this$0;
    }
}
