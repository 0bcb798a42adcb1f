package com;

import java.awt.event.ActionEvent;

/**
 * Resets the selection of the table given at construction.
 */
public final class ItemTableAction21 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.resetSelection();
    }

    public final ItemTable owner;
    
    public ItemTableAction21(final ItemTable owner, final String s) {
        this.owner = owner;
        super(s);
    }
}
