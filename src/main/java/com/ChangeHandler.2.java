package com;

import javax.swing.event.ChangeEvent;

/**
 * Any reported state change refreshes the owning table.
 */
public final class ChangeHandler implements ChangeObserver {

    public ChangeHandler(final ItemTable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void stateChanged2(final ChangeEvent event) {
        this.owner.refresh();
    }

    public final ItemTable owner;
}
