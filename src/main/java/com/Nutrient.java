/*
 * Describes one nutrient: its id, database column, full and short names, USDA id, unit, daily
 * reference value and calories per gram. Equality and hashing depend only on nutrientId, so two
 * objects with the same id but different names are equal and hash alike. The static ID_ numbers
 * and the static Nutrient slots are shared program-wide, and every slot starts out null.
 */
package com;

import java.util.logging.Logger;

public final class Nutrient implements NamedItem2 {
    public int nutrientId;
    public String columnName;
    public String name;
    public String shortName;
    private int usdaId;
    public FoodUnit unit;
    public float dailyReferenceValue;
    public float caloriesPerGram;
    /**
     * Ids of the NUTRIENT rows named; 5 to 7 and 10 have no field here. These fields are not final,
     * so they can be reassigned.
     */
    public static int ID_ENERGY = 0;
    public static int ID_FAT = 1;
    public static int ID_SATFAT = 2;
    public static int ID_MONOFAT = 3;
    public static int ID_POLYFAT = 4;
    public static int ID_CARB = 8;
    public static int ID_WATER = 9;
    public static int ID_PROTEIN = 11;
    public static int ID_ALCOHOL = 12;
    /**
     * Each slot holds null until something assigns it, so any read before that sees null.
     */
    public static Nutrient ALCOHOL = null;
    public static Nutrient ENERGY = null;
    public static Nutrient FAT = null;
    public static Nutrient SATFAT = null;
    public static Nutrient PROTEIN = null;
    public static Nutrient SUGAR = null;
    public static Nutrient MONOFAT = null;
    public static Nutrient CARB = null;
    public static Nutrient WATER = null;
    public static Nutrient POLYFAT = null;
    public static Nutrient DIETARY_FIBER = null;
    /**
     * Resolves to Nutrient.class by taking the component type of an empty Nutrient array.
     */
    private final static Class logClass = (new Nutrient[0]).getClass().getComponentType();
    static {
        Logger.getLogger(logClass.getName());
    }

    public Nutrient(int nutrientId, String columnName, String name, String shortName, int usdaId, FoodUnit unit, float dailyReferenceValue, float caloriesPerGram) {
        this.nutrientId = nutrientId;
        this.columnName = columnName;
        this.name = name;
        this.shortName = shortName;
        this.usdaId = usdaId;
        this.unit = unit;
        this.dailyReferenceValue = dailyReferenceValue;
        this.caloriesPerGram = caloriesPerGram;
    }

    /**
     * The display text is the full name; shortName is not used here.
     */
    public final String getDisplayName() {
        return (this.name);
    }

    // ------------------------------------------------------------------------
    // Overridden methods from the Object class
    // ------------------------------------------------------------------------
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        // Fields are appended in declaration order, with primitive values boxed first.
        ToStringBuilder builder = (new ToStringBuilder(getClass()));
        builder.appendField("id", Integer.valueOf(this.nutrientId));
        builder.appendField("columnName", columnName);
        builder.appendField("name", name);
        builder.appendField("shortName", shortName);
        builder.appendField("USDAId", Integer.valueOf(usdaId));
        builder.appendField("unit", unit);
        builder.appendField("drv", Float.valueOf(dailyReferenceValue));
        builder.appendField("caloriesPerGram", Float.valueOf(caloriesPerGram));
        return (builder.toString());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        // Only nutrientId contributes, matching equals: id 8 gives 31 * 1 + 8 = 39.
        final int prime = 31;
        int result = 1;
        result = prime * result + this.nutrientId;
        return (result);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return (true);
        }
        if (obj == null) {
            return (false);
        }
        // Requires an exact class match; Nutrient is final, so no subclass can appear.
        if (getClass() != obj.getClass()) {
            return (false);
        }
        final Nutrient other = (Nutrient) obj;
        // Names, unit and amounts are ignored; the id alone decides equality.
        if (this.nutrientId != other.nutrientId) {
            return (false);
        }
        return (true);
    }
}
