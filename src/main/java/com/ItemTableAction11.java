package com;

import java.awt.event.ActionEvent;

/**
 * Has no state of its own; each invocation collapses meals in the table given at construction.
 */
public final class ItemTableAction11 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        ItemTable.collapseAll(this.this$0);
    }

    public final ItemTable this$0;
    
    public ItemTableAction11(final ItemTable this$0, final String s) {
        this.this$0 = this$0;
        super(s);
    }
}
