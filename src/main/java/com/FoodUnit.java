/*
 * Describes a unit of measure by name, measure type and conversion factor, with a flag that marks
 * food units, and converts quantities between units through those factors. Public static fields
 * hold shared unit instances. isCompatible decides whether two units can be converted, and convert
 * scales a quantity by the ratio of the two factors. Equality and hashing cover all four instance
 * fields.
 */
package com;

import java.io.Serializable;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Boolean_;
import net.sourceforge.retroweaver.runtime.java.lang.Float_;

public final class FoodUnit implements Serializable, NamedItem2 {

    public static FoodUnit gram;
    public static FoodUnit ounce;
    public static FoodUnit pound;
    public static FoodUnit kilogram;
    public static FoodUnit milliliter;
    public static FoodUnit fluidOunce;
    public static FoodUnit cup;
    public static FoodUnit tablespoon;
    public static FoodUnit teaspoon;
    public static FoodUnit calories;
    public static FoodUnit centimeter;
    public static FoodUnit inch;
    public static FoodUnit mile;
    public static FoodUnit kilometer;
    public static FoodUnit meter;
    public static FoodUnit KCAL;
    public static FoodUnit KJ;
    public static FoodUnit MILLIGRAM;
    public static FoodUnit MICROGRAM;

    public String name;
    public MeasureType type;
    /**
     * Multiplier to a base shared by units of the same measure type; convert gives a meaningful
     * result only when both units share that base.
     */
    public float factor;
    public boolean foodUnit;

    static {
        Logger.getLogger(FoodUnit.class.getName());
    }


    public FoodUnit(String name, MeasureType type, float factor, boolean foodUnit) {
        this.name = name;
        this.type = type;
        this.factor = factor;
        this.foodUnit = foodUnit;
    }


    public final String getDisplayName() {
        return name;
    }


    /**
     * A matching name is always compatible; otherwise both units must be WEIGHT or both VOLUME, so
     * a weight unit and a volume unit are not. Both names must be non-null, because u1.name.equals
     * is called directly.
     */
    public static boolean isCompatible(FoodUnit u1, FoodUnit u2) {
        if (u1.name.equals(u2.name)) {
            return true;
        } else if (u1.type == MeasureType.WEIGHT && u2.type == MeasureType.WEIGHT) {
            return true;
        } else if (u1.type == MeasureType.VOLUME && u2.type == MeasureType.VOLUME) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Converts through the common base: with factors 1 and 1000, a quantity of 2500 in the first
     * unit becomes 2500 * 1 / 1000 = 2.5 in the second. No compatibility check is made, and a zero
     * toUnit.factor gives infinity or NaN.
     */
    public static float convert(float fromQty, FoodUnit fromUnit, FoodUnit toUnit) {
        return fromQty * fromUnit.factor / toUnit.factor;
    }


    public final int hashCode() {
        // Combines the same four fields that equals compares, using floatToIntBits so that hash
        // and equality agree on NaN and on 0.0 versus -0.0.
        int result = 31 + Float.floatToIntBits(this.factor);
        result = 31 * result + (this.foodUnit ? 1231 : 1237);
        result = 31 * result + (this.name == null ? 0 : this.name.hashCode());
        result = 31 * result + (this.type == null ? 0 : this.type.hashCode());
        return result;
    }


    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        FoodUnit other = (FoodUnit) obj;
        // Comparing bits treats two NaN factors as equal and 0.0 and -0.0 as different, which
        // matches hashCode.
        if (Float.floatToIntBits(this.factor) != Float.floatToIntBits(other.factor)) {
            return false;
        }
        if (this.foodUnit != other.foodUnit) {
            return false;
        }
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!this.type.equals(other.type)) {
            return false;
        }
        return true;
    }


    public final String toString() {
        ToStringBuilder b = new ToStringBuilder(getClass());
        b.appendField("name", this.name);
        b.appendField("type", this.type);
        b.appendField("factor", Float_.valueOf(this.factor));
        b.appendField("foodUnit", Boolean_.valueOf(this.foodUnit));
        return b.toString();
    }
}
