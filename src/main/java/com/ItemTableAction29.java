package com;

import java.awt.event.ActionEvent;

/**
 * Expands all meals of the table given at construction.
 */
public final class ItemTableAction29 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        ItemTable.expandAll(this.this$0);
    }

    public final ItemTable this$0;
    
    public ItemTableAction29(final ItemTable this$0, final String s) {
        this.this$0 = this$0;
        super(s);
    }
}
