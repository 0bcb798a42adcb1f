package com;

import java.awt.event.ActionEvent;

/**
 * Inserts after the current selection of the table given at construction.
 */
public final class ItemTableAction31 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.insertAfterSelection();
    }

    public final ItemTable owner;
    
    public ItemTableAction31(final ItemTable owner, final String s) {
        this.owner = owner;
        super(s);
    }
}
