/*
 * Pairs a Quantity's nutrient id, amount and unit with a Date; toString nests the parent's text
 * under the field name mv, after the date.
 */
package com;

import java.util.Date;
import java.util.logging.Logger;

/**
 * A quantity together with a date.
 */
public final class DatedValue extends Quantity {
    public Date date;
    private static Class ownClass;

    public DatedValue(Date date, int nutrientId, float quantity, String unit) {
        super(nutrientId, quantity, unit);
        this.date = date;
    }

    public final String toString() {
        ToStringBuilder builder;
        builder = new ToStringBuilder(getClass());
        builder.appendField("date", this.date);
        builder.appendField("mv", super.toString());
        return builder.toString();
    }

    static {
        String name;
        // Looks up a logger by this class's name without keeping it; ownClass caches the Class
        // object on first use.
        name = ownClass == null ? (ownClass = new DatedValue[0].getClass().getComponentType()).getName()
                : ownClass.getName();
        Logger.getLogger(name);
    }
}
