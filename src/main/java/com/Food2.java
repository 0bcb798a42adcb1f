/*
 * Models a food with a reference quantity in a unit, notes, a food group, nutrient values for that
 * quantity, a list of ingredient entries and a list of unit conversions. The conversion methods
 * resolve unit names through the StandardUnitDao from ServiceLocator: conversionFactor expresses
 * one unit of a name in the food's own unit, scaleFactor turns an amount into a multiplier of the
 * reference quantity, and copyScaledNutrients and getScaledIngredients apply that multiplier. The
 * value -998 is treated as an unset id, quantity or nutrient. copyFrom builds new NutrientValues,
 * FoodEntry and UnitConversion objects rather than sharing the source's.
 */
package com;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Boolean_;
import net.sourceforge.retroweaver.runtime.java.lang.Float_;
import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public final class Food2 implements Comparable, NamedItem2 {
    public int id;
    public String name;
    public float qty;
    public String unit;
    public int foodGroup;
    public String notes;
    public NutrientValues nutrientValues;
    public List ingredients;
    public List portions;
    public boolean added;
    public boolean modified;
    private static Class loggerClass;

    static {
        Class cls;
        if ((cls = Food2.loggerClass) == null) {
            cls = (loggerClass = new Food2[0].getClass().getComponentType());
        }
        Logger.getLogger(cls.getName());
    }

    /**
     * The defaults leave the food without an id and with zero quantity, so getUnitNames offers the
     * standard list and conversionFactor returns 0 until qty is set.
     */
    public Food2() {
        this.id = -998;
        this.name = "";
        this.qty = 0.0F;
        this.unit = "";
        this.foodGroup = 0;
        this.notes = "";
        this.nutrientValues = new NutrientValues();
        this.ingredients = new ArrayList();
        this.portions = new ArrayList();
        this.added = false;
        this.modified = false;
    }

    /**
     * Runs the default constructor first so the lists exist before copyFrom clears and refills
     * them.
     */
    public Food2(final Food2 food) {
        this();
        this.copyFrom(food);
    }

    /**
     * Scalar fields are assigned directly; the nutrient values and each ingredient and portion are
     * copied into new objects, and this object's own list instances are cleared and reused rather
     * than replaced. Both objects' lists must be non-null.
     */
    public void copyFrom(final Food2 food) {
        this.id = food.id;
        this.name = food.name;
        this.qty = food.qty;
        this.unit = food.unit;
        this.foodGroup = food.foodGroup;
        this.notes = food.notes;
        this.nutrientValues = new NutrientValues(food.nutrientValues);
        this.ingredients.clear();
        FoodEntry foodEntry;
        for (Iterator<FoodEntry> iterator = (Iterator<FoodEntry>) food.ingredients.iterator(); iterator.hasNext(); this.ingredients.add(new FoodEntry(foodEntry))) {
            foodEntry = iterator.next();
        }
        this.portions.clear();
        UnitConversion unitConversion;
        for (Iterator<UnitConversion> iterator2 = (Iterator<UnitConversion>) food.portions.iterator(); iterator2.hasNext(); this.portions.add(new UnitConversion(unitConversion))) {
            unitConversion = iterator2.next();
        }
        this.added = food.added;
        this.modified = food.modified;
    }

    /**
     * Folds all eleven instance fields with the usual 31 multiplier, the same fields equals
     * compares; booleans add 1231 or 1237 and qty its raw float bits.
     */
    @Override
    public int hashCode() {
        return 31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 * (31 + (this.added ? 1231 : 1237)) + this.foodGroup) + this.id) + ((this.ingredients == null) ? 0 : this.ingredients.hashCode())) + (this.modified ? 1231 : 1237)) + ((this.name == null) ? 0 : this.name.hashCode())) + ((this.notes == null) ? 0 : this.notes.hashCode())) + ((this.nutrientValues == null) ? 0 : this.nutrientValues.hashCode())) + ((this.portions == null) ? 0 : this.portions.hashCode())) + Float.floatToIntBits(this.qty)) + ((this.unit == null) ? 0 : this.unit.hashCode());
    }

    /**
     * qty is compared through floatToIntBits, so NaN equals NaN while 0.0 and -0.0 differ.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (this.getClass() != o.getClass()) {
            return false;
        }
        final Food2 food2;
        if ((food2 = (Food2)o).added != this.added) {
            return false;
        }
        if (food2.foodGroup != this.foodGroup) {
            return false;
        }
        if (food2.id != this.id) {
            return false;
        }
        if (this.ingredients == null) {
            if (food2.ingredients != null) {
                return false;
            }
        }
        else if (!this.ingredients.equals(food2.ingredients)) {
            return false;
        }
        if (food2.modified != this.modified) {
            return false;
        }
        if (this.name == null) {
            if (food2.name != null) {
                return false;
            }
        }
        else if (!this.name.equals(food2.name)) {
            return false;
        }
        if (this.notes == null) {
            if (food2.notes != null) {
                return false;
            }
        }
        else if (!this.notes.equals(food2.notes)) {
            return false;
        }
        if (this.nutrientValues == null) {
            if (food2.nutrientValues != null) {
                return false;
            }
        }
        else if (!this.nutrientValues.equals(food2.nutrientValues)) {
            return false;
        }
        if (this.portions == null) {
            if (food2.portions != null) {
                return false;
            }
        }
        else if (!this.portions.equals(food2.portions)) {
            return false;
        }
        if (Float.floatToIntBits(this.qty) != Float.floatToIntBits(food2.qty)) {
            return false;
        }
        if (this.unit == null) {
            if (food2.unit != null) {
                return false;
            }
        }
        else if (!this.unit.equals(food2.unit)) {
            return false;
        }
        return true;
    }

    public String getDisplayName() {
        return this.name;
    }

    /**
     * Collects names in a LinkedHashSet so the first occurrence fixes the order and repeats are
     * dropped, then copies them into a new ArrayList.
     */
    public ArrayList getUnitNames() {
        final Set set = new LinkedHashSet();
        final StandardUnitDao standardUnit = ServiceLocator.getDatabase().getStandardUnit();
        if (this.id == -998) {
            // a food without an id offers the standard units
            set.add(FoodUnit.gram.name);
            set.add(FoodUnit.MILLIGRAM.name);
            set.add(FoodUnit.KCAL.name);
            set.add(FoodUnit.KJ.name);
            set.add(FoodUnit.kilogram.name);
            set.add(FoodUnit.MICROGRAM.name);
            set.add(FoodUnit.pound.name);
            set.add("portion");
            set.add("slice");
            set.add("piece");
            set.add("bar");
            set.add("glass");
        }
        else {
            // For a stored food, its own unit comes first, followed by every unit flagged foodUnit
            // that shares its type.
            final FoodUnit portion = standardUnit.getUnit(this.unit);
            set.add(portion.name);
            for (final FoodUnit foodUnit : (List<FoodUnit>) standardUnit.getUnits()) {
                if (foodUnit.type == portion.type && foodUnit.foodUnit) {
                    set.add(foodUnit.name);
                }
            }
            // A portion adds its fromUnit and all foodUnit units of that unit's type only when its
            // target is calories or compatible with the food's unit and its fromQty is nonzero,
            // since conversionFactor divides by fromQty.
            for (final UnitConversion conv : (List<UnitConversion>) this.portions) {
                final FoodUnit portion2;
                if ((portion2 = standardUnit.getUnit(conv.toUnit)) != FoodUnit.calories && !FoodUnit.isCompatible(portion2, portion)) {
                    continue;
                }
                if (conv.fromQty == 0.0f) {
                    continue;
                }
                final FoodUnit portion3 = standardUnit.getUnit(conv.fromUnit);
                set.add(conv.fromUnit);
                for (final FoodUnit portion4 : (List<FoodUnit>) standardUnit.getUnits()) {
                    if (portion4.type == portion3.type && portion4.foodUnit) {
                        set.add(portion4.name);
                    }
                }
            }
        }
        final ArrayList list = new ArrayList();
        String s;
        for (final Iterator<String> iterator4 = (Iterator<String>)set.iterator(); iterator4.hasNext(); list.add(s)) {
            s = iterator4.next();
        }
        return list;
    }

    /**
     * Overwrites the caller's NutrientValues with this food's values multiplied by the factor for
     * amount n of unit s; missing values stay -998 because scale skips them.
     */
    public void copyScaledNutrients(final String s, final float n, final NutrientValues nutrientValues) {
        final float factor = this.scaleFactor(s, n);
        nutrientValues.copyFrom(this.nutrientValues);
        nutrientValues.scale(factor);
    }

    /**
     * Returns scaled copies of the ingredients and leaves this food untouched; the parameter f is
     * reused to hold each scaled quantity.
     */
    public List getScaledIngredients(final String s, float f) {
        final float n = this.scaleFactor(s, f);
        final ArrayList list = new ArrayList();
        for (final FoodEntry foodEntry : (List<FoodEntry>) this.ingredients) {
            final FoodEntry foodEntry2;
            // Quantities above 0.01 are rounded to two decimals, so 3 × 0.333 = 0.999 becomes 1.0;
            // smaller ones stay unrounded so they don't collapse to 0.
            if ((f = (foodEntry2 = new FoodEntry(foodEntry)).qty * n) > 0.01f) {
                foodEntry2.qty = Math.round(f * 100.0f) / 100.0f;
            }
            else {
                foodEntry2.qty = f;
            }
            foodEntry2.nutrients.scale(n);
            list.add(foodEntry2);
        }
        return list;
    }

    /**
     * Returns how many units of s2 make one unit of s, or 0 when no path links them; directly
     * compatible units divide their factors, so factors 1000 and 1 give 1000.
     */
    public float getUnitRatio(final String s, final String s2) {
        final StandardUnitDao standardUnit = ServiceLocator.getDatabase().getStandardUnit();
        final FoodUnit portion;
        final FoodUnit portion2 = portion = standardUnit.getUnit(s);
        final FoodUnit portion3 = standardUnit.getUnit(s2);
        final FoodUnit portion4 = standardUnit.getUnit(this.unit);
        float n = 0.0f;
        if (FoodUnit.isCompatible(portion3, portion2)) {
            n = portion.factor / portion3.factor;
        }
        else {
            // When only s matches the food's unit, s is expressed in that unit and divided by what
            // one s2 is worth there; the next branch mirrors this for s2.
            if (FoodUnit.isCompatible(portion, portion4)) {
                final float n2 = portion.factor / portion4.factor;
                final float conversionFactor;
                if ((conversionFactor = this.conversionFactor(s2)) != 0.0f) {
                    n = n2 / conversionFactor;
                }
            }
            else if (FoodUnit.isCompatible(portion3, portion4)) {
                final float n3 = portion3.factor / portion4.factor;
                final float conversionFactor2;
                if ((conversionFactor2 = this.conversionFactor(s)) != 0.0f) {
                    n = conversionFactor2 / n3;
                }
            }
            // Falls back to expressing both names through the portion list, which also covers a
            // compatible branch that found no conversion.
            if (n == 0.0f) {
                final float conversionFactor3 = this.conversionFactor(s2);
                final float conversionFactor4 = this.conversionFactor(s);
                if (conversionFactor3 != 0.0f && conversionFactor4 != 0.0f) {
                    n = conversionFactor4 / conversionFactor3;
                }
            }
        }
        return n;
    }

    /**
     * Returns how much of the food's unit one unit of s equals, or 0 when qty is 0 or -998 or
     * nothing applies. Compatible units divide their factors; otherwise the first portion with a
     * nonzero fromQty, a fromUnit compatible with s and a usable toUnit decides the result.
     */
    private float conversionFactor(final String s) {
        float n = 0.0f;
        if (this.qty != 0.0f && this.qty != -998.0f) {
            final StandardUnitDao standardUnit = ServiceLocator.getDatabase().getStandardUnit();
            final FoodUnit portion;
            final FoodUnit portion2 = portion = standardUnit.getUnit(this.unit);
            final FoodUnit portion3 = standardUnit.getUnit(s);
            if (FoodUnit.isCompatible(portion3, portion2)) {
                n = portion3.factor / portion.factor;
            }
            else {
                for (final UnitConversion unitConversion : (List<UnitConversion>) this.portions) {
                    final FoodUnit portion4 = standardUnit.getUnit(unitConversion.fromUnit);
                    final FoodUnit portion5 = standardUnit.getUnit(unitConversion.toUnit);
                    if (unitConversion.fromQty == 0.0f) {
                        continue;
                    }
                    if (!FoodUnit.isCompatible(portion3, portion4)) {
                        continue;
                    }
                    // n3 is one s in the portion's toUnit: with equal factors, a portion of 2
                    // pieces to 300 g gives 1 × 300 / 2 = 150.
                    final float n2 = portion3.factor / portion4.factor;
                    final float n3 = n2 * unitConversion.toQty / unitConversion.fromQty;
                    // units defined through a nutrient are converted via that nutrient's value per qty
                    if (unitConversion.toUnit.equals(FoodUnit.calories.name) && this.nutrientValues.getValue(Nutrient.ENERGY.nutrientId) != -998.0f) {
                        // With qty 100, energy 250 and a portion of 1 bar to 200 calories, one bar
                        // is 200 / 250 × 100 = 80 of the food's unit.
                        return n3 / this.nutrientValues.getValue(Nutrient.ENERGY.nutrientId) * this.qty;
                    }
                    // A portion whose toUnit passes neither test is skipped and the scan goes on.
                    if (FoodUnit.isCompatible(portion5, portion2)) {
                        return n3 * portion5.factor / portion.factor;
                    }
                }
            }
        }
        return n;
    }

    /**
     * Computes f × conversionFactor(s) / qty, so 2 bars at 80 per bar on a food of qty 100 give
     * 1.6; an amount of 0 or -998 gives 0.
     */
    private float scaleFactor(final String s, final float f) {
        float n = 0.0f;
        if (f != 0.0f && f != -998.0f) {
            n = f * this.conversionFactor(s) / this.qty;
        }
        return n;
    }

    /**
     * True for an empty list or when every entry reports isEmpty; the scan stops at the first
     * non-empty entry.
     */
    public boolean hasNoIngredients() {
        boolean b = true;
        final Iterator iterator = this.ingredients.iterator();
        while (iterator.hasNext()) {
            if (!((FoodEntry) iterator.next()).isEmpty()) {
                b = false;
                break;
            }
        }
        return b;
    }

    @Override
    public String toString() {
        final ToStringBuilder toStringBuilder;
        (toStringBuilder = new ToStringBuilder(this.getClass())).appendField("id", Integer_.valueOf(this.id));
        toStringBuilder.appendField("name", this.name);
        toStringBuilder.appendField("qty", Float_.valueOf(this.qty));
        toStringBuilder.appendField("foodgroup", Integer_.valueOf(this.foodGroup));
        toStringBuilder.appendField("notes", this.notes);
        toStringBuilder.appendField("nutrientValues", this.nutrientValues.toString());
        toStringBuilder.appendField("ingredients", this.ingredients);
        toStringBuilder.appendField("portions", this.portions);
        toStringBuilder.appendField("added", Boolean_.valueOf(this.added));
        toStringBuilder.appendField("modified", Boolean_.valueOf(this.modified));
        return toStringBuilder.toString();
    }

    /**
     * Must keep the column order writeTo emits: six food columns, then one per nutrient row.
     */
    public static void writeColumnHeaders(final CsvRowBuilder csvRowBuilder) {
        csvRowBuilder.addValue("id");
        csvRowBuilder.addValue("name");
        csvRowBuilder.addValue("qty");
        csvRowBuilder.addValue("unit");
        csvRowBuilder.addValue("foodGroup");
        csvRowBuilder.addValue("notes");
        NutrientValues.writeNutrientHeaders(csvRowBuilder);
    }

    public void writeTo(final CsvRowBuilder csvRowBuilder) {
        csvRowBuilder.addInt(this.id);
        csvRowBuilder.addValue(this.name);
        csvRowBuilder.addValue(Float_.valueOf(this.qty));
        csvRowBuilder.addValue(this.unit);
        csvRowBuilder.addValue(Integer_.valueOf(this.foodGroup));
        csvRowBuilder.addValue(this.notes);
        this.nutrientValues.writeValues(csvRowBuilder);
    }

    /**
     * Ordering uses the name alone, so sorting ignores every other field; a null name on either
     * side throws NullPointerException.
     */
    private int compareByName(final Food2 food2) {
        return this.name.compareTo(food2.name);
    }

    public int compareTo(final Object o) {
        return this.compareByName((Food2)o);
    }
}
