/*
 * Final subclass of ObjectHolder2 whose constructor passes its first argument up.
 */
package com;

import java.util.Date;

public final class DatedEvent extends ObjectHolder2
{
    public DatedEvent(final Object o, final int n, final Date date, final int n2, final Quantity quantity) {
        super(o);
    }
}
