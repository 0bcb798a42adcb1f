package com;

import java.awt.event.ActionEvent;

/**
 * Deletes rows through ItemTable.deleteRows for the table given at construction.
 */
public final class ItemTableAction34 extends NamedAction {

    public void actionPerformed(final ActionEvent arg0) {
        ItemTable.deleteRows(this.owner);
    }

    public ItemTableAction34(final ItemTable owner, final String s) {
        this.owner = owner;
        super(s);
    }

    public final ItemTable owner;
}
