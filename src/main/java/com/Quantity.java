/*
 * Value object for an amount of food: an id, an amount and a unit string, with a copy constructor
 * and equality and hashing over all three fields.
 */
package com;

import java.util.logging.Logger;

/**
 * Quantity is a measurable portion of food.
 */
public class Quantity {

    private static final Class CLASS = new Quantity[0].getClass().getComponentType();

    private static final Logger log = Logger.getLogger(Quantity.CLASS.getName());

    public Quantity() {
    }

    /** Quantity Id */
    public int id;

    /** Amount of quantity */
    public float value;

    /** Unit of the quantity */
    public String unit;

    /**
     * @param other The quantity to be copied.
     */
    public Quantity(final Quantity other) {
        // Copies each field; a null other throws NullPointerException.
        id = other.id;
        value = other.value;
        unit = other.unit;
    }

    /**
     * Create a quantity specifying information about the food quantity.
     * 
     * @param quantityId
     * @param quantityValue
     * @param quantityUnits
     */
    public Quantity(final int quantityId, final float quantityValue, final String quantityUnits) {
        this.id = quantityId;
        this.value = quantityValue;
        this.unit = quantityUnits;
    }

    public String toString() {
        final ToStringBuilder builder = new ToStringBuilder(getClass());
        builder.appendField("id", Integer.valueOf(id));
        builder.appendField("value", Float.valueOf(value));
        builder.appendField("unit", unit);
        return builder.toString();
    }

    public int hashCode() {
        int result = 0;
        // Uses the same fields as equals, so equal quantities hash alike; the float enters through
        // its bit pattern.
        result = 31 + id;
        result = 31 * result + (unit == null ? 0 : unit.hashCode());
        return 31 * result + Float.floatToIntBits(value);
    }

    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a plain Quantity.
        if (getClass() != obj.getClass())
            return false;
        final Quantity other = (Quantity)obj;
        if (id != other.id)
            return false;
        if (unit == null) {
            if (other.unit != null)
                return false;
        }
        else if (!unit.equals(other.unit))
            return false;
        // Bitwise float comparison: NaN equals NaN while 0.0 and -0.0 differ, matching hashCode.
        if (Float.floatToIntBits(value) != Float.floatToIntBits(other.value))
            return false;
        return true;
    }
}
