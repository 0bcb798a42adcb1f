package com;

import java.awt.event.ActionEvent;

/**
 * Commits the current edit in the table given at construction.
 */
public final class ItemTableAction24 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.commitEdit();
    }

    public final ItemTable owner;
    
    public ItemTableAction24(final ItemTable owner, final String s) {
        this.owner = owner;
        super(s);
    }
}
