package com;

import java.awt.event.ActionEvent;

/**
 * Duplicates a row of the table given at construction.
 */
public final class ItemTableAction5 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        ItemTable.duplicateRow(this.this$0);
    }

    public final ItemTable this$0;
    
    public ItemTableAction5(final ItemTable this$0, final String s) {
        this.this$0 = this$0;
        super(s);
    }
}
