package com;

import java.awt.event.ActionEvent;

/**
 * Copies rows of the table given at construction; holds no other state.
 */
public final class ItemTableAction15 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        ItemTable.copyRows(this.this$0);
    }

    public final ItemTable this$0;
    
    public ItemTableAction15(final ItemTable this$0, final String s) {
        this.this$0 = this$0;
        super(s);
    }
}
