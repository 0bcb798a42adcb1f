package com;

import java.awt.event.ActionEvent;

/**
 * Pastes rows into the table given at construction; holds no other state.
 */
public final class ItemTableAction26 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        ItemTable.pasteRows(this.this$0);
    }

    public final ItemTable this$0;

    public ItemTableAction26(final ItemTable owner, final String s) {
        this.this$0 = owner;
        super(s);
    }
}
