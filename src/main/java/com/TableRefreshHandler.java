/*
 * Each stateChanged2 call runs owner.refresh() and ignores the event.
 */
package com;

import javax.swing.event.ChangeEvent;

/**
 * Any reported state change refreshes the owning table.
 */
public final class TableRefreshHandler implements ChangeHandler {

    public TableRefreshHandler(final IngredientEditor owner) {
        super();
        // The owner is fixed for this handler's lifetime.
        this.owner = owner;
    }

    @Override
    public void stateChanged2(final ChangeEvent event) {
        this.owner.refresh();
    }

    public final IngredientEditor owner;
}
