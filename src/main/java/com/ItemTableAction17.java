package com;

import java.awt.event.ActionEvent;

/**
 * Adds a new row to the table given at construction; holds no other state.
 */
public final class ItemTableAction17 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        ItemTable.newRow(this.this$0);
    }

    public final ItemTable this$0;
    
    public ItemTableAction17(final ItemTable this$0, final String s) {
        this.this$0 = this$0;
        super(s);
    }
}
