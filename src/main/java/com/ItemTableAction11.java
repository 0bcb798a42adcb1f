/*
 * Action that ignores its event and calls IngredientEditor.collapseAll on the editor passed to its
 * constructor, under the given action name.
 */
package com;

import java.awt.event.ActionEvent;

public final class ItemTableAction11 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.collapseAll(this.this$0);
    }

    public final IngredientEditor this$0;
    
    public ItemTableAction11(final IngredientEditor this$0, final String s) {
        super(s);
        this.this$0 = this$0;
    }
}
