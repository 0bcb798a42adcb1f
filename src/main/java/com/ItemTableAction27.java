package com;

import java.awt.event.ActionEvent;

/**
 * Opens the editor of the table given at construction.
 */
public final class ItemTableAction27 extends NamedAction
{
    public void actionPerformed(final ActionEvent arg0) {
        this.owner.showEditor();
    }

    public final ItemTable owner;
    
    public ItemTableAction27(final ItemTable owner, final String s) {
        this.owner = owner;
        super(s);
    }
}
