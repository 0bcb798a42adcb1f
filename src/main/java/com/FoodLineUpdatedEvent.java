/*
 * Posted after a food line changes; only the source reaches the superclass, not the line details.
 */
package com;

import java.util.Date;

public final class FoodLineUpdatedEvent extends ObjectHolder2 {

    // -- Constructors --

    public FoodLineUpdatedEvent(final Object source, final int userId, final Date date, final int id, final FoodEntry line) {
        super(source);
    }

}
