package com;

import java.awt.event.ActionEvent;

/**
 * Expands the selected recipe lines of the table given at construction into their ingredients.
 */
public final class ItemTableAction5 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        IngredientEditor.expandIngredients(this.this$0);
    }

    public final IngredientEditor this$0;
    
    public ItemTableAction5(final IngredientEditor this$0, final String s) {
        super(s);
        this.this$0 = this$0;
    }
}
