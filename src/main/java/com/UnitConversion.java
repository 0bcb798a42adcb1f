/*
 * Holds a from quantity and unit and the equivalent to quantity and unit, as a serializable value
 * whose equality and hash use all four fields. Quantities are compared by float bit pattern, so
 * hashCode and equals agree. The copy constructor starts from the defaults, then takes every field
 * from the given object.
 */
package com;

import java.io.Serializable;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Float_;

/**
 * Conversion of a quantity in one unit into a quantity in another unit.
 */
public final class UnitConversion implements Serializable {
    public float fromQty;
    public String fromUnit;
    public float toQty;
    public String toUnit;
    private static Class ownClass;

    public UnitConversion() {
        super();
        this.fromQty = -998f;
        this.fromUnit = "";
        this.toQty = -998f;
        this.toUnit = "";
    }

    public UnitConversion(UnitConversion that) {
        // The defaults are replaced at once by copyFrom, which assigns all four fields; a null
        // argument fails there with NullPointerException.
        this();
        copyFrom(that);
    }

    public final int hashCode() {
        int prime;
        int result;
        prime = 31;
        result = 1;
        // floatToIntBits matches the test in equals: two NaN quantities count as equal and hash
        // alike, while 0.0f and -0.0f have different bits and count as different.
        result = prime * result + Float.floatToIntBits(fromQty);
        result = prime * result + (fromUnit == null ? 0 : fromUnit.hashCode());
        result = prime * result + Float.floatToIntBits(toQty);
        result = prime * result + (toUnit == null ? 0 : toUnit.hashCode());
        return result;
    }

    public final boolean equals(Object obj) {
        // check for self-comparison
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class is final, so this check is the same as requiring a UnitConversion.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UnitConversion other;
        other = (UnitConversion) obj;
        if (Float.floatToIntBits(fromQty) != Float.floatToIntBits(other.fromQty)) {
            return false;
        }
        // A null unit equals only another null unit; the empty default is not null.
        if (fromUnit == null) {
            if (other.fromUnit != null) {
                return false;
            }
        }
        else if (!fromUnit.equals(other.fromUnit)) {
            return false;
        }
        if (Float.floatToIntBits(toQty) != Float.floatToIntBits(other.toQty)) {
            return false;
        }
        if (toUnit == null) {
            if (other.toUnit != null) {
                return false;
            }
        }
        else if (!toUnit.equals(other.toUnit)) {
            return false;
        }
        return true;
    }

    /**
     * @param that the object to copy.
     */
    private void copyFrom(UnitConversion that) {
        this.fromQty = that.fromQty;
        this.fromUnit = that.fromUnit;
        this.toQty = that.toQty;
        this.toUnit = that.toUnit;
    }

    public final String toString() {
        ToStringBuilder builder;
        builder = new ToStringBuilder(getClass());
        builder.appendField("fromQty", Float_.valueOf(fromQty));
        builder.appendField("fromUnit", fromUnit);
        builder.appendField("toQty", Float_.valueOf(toQty));
        builder.appendField("toUnit", toUnit);
        return builder.toString();
    }

    static {
        String name;
        // Looks up a logger by this class's name without keeping it; ownClass caches the Class
        // object.
        name = ownClass == null ? (ownClass = new UnitConversion[0].getClass().getComponentType()).getName()
                : ownClass.getName();
        Logger.getLogger(name);
    }
}
