/*
 * Stores one float per nutrient slot, indexed by nutrient id, with -998 standing for a missing
 * value. Every instance takes its array length from the static size at construction, so setSize
 * must run before any instance is built; size starts at 0. Scaling and the calorie helpers skip or
 * zero out missing slots, and writeValues emits the slots in index order to match the headers from
 * writeNutrientHeaders.
 */
package com;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.util.Arrays_;

public final class NutrientValues implements Serializable
{
    public float[] values;
    private static int size;
    private static Class loggerClass;
    
    static {
        Class cls;
        if ((cls = NutrientValues.loggerClass) == null) {
            cls = (loggerClass = new NutrientValues[0].getClass().getComponentType());
        }
        Logger.getLogger(cls.getName());
        NutrientValues.size = 0;
        new Random(System.currentTimeMillis());
    }
    
    public NutrientValues() {
        // Arrays built before a later setSize keep their old length.
        this.values = new float[NutrientValues.size];
        this.reset();
    }
    
    public NutrientValues(final NutrientValues nutrientValues) {
        this();
        this.copyFrom(nutrientValues);
    }
    
    /**
     * Copies as many slots as this array holds, so the source must be at least as long or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void copyFrom(final NutrientValues nutrientValues) {
        for (int i = 0; i < this.values.length; ++i) {
            this.values[i] = nutrientValues.values[i];
        }
    }
    
    /**
     * Derived from the array contents alone, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return 31 + Arrays_.hashCode(this.values);
    }
    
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
        if (!Arrays.equals(this.values, ((NutrientValues)o).values)) {
            return false;
        }
        return true;
    }
    
    // -998 marks a missing value
    public void reset() {
        for (int i = 0; i < this.values.length; ++i) {
            this.values[i] = -998.0f;
        }
    }
    
    /**
     * True when every slot holds -998, including the zero-length case.
     */
    public boolean isEmpty() {
        final float[] values;
        for (int length = (values = this.values).length, i = 0; i < length; ++i) {
            if (values[i] != -998.0f) {
                return false;
            }
        }
        return true;
    }
    
    public void setValue(final int n, final float n2) {
        this.values[n] = n2;
    }
    
    public float getValue(final int n) {
        return this.values[n];
    }
    
    /**
     * Multiplies present values only, so a missing -998 never becomes a real-looking number such
     * as -499 for a factor of 0.5.
     */
    public void scale(final float n) {
        for (int i = 0; i < this.values.length; ++i) {
            if (this.values[i] != -998.0f) {
                final float[] values = this.values;
                final int n2 = i;
                values[n2] *= n;
            }
        }
    }
    
    /**
     * Combines slot by slot through ChartUtils.sumIgnoringNull and stores the result here; the
     * other array must be at least as long.
     */
    public void merge(final NutrientValues nutrientValues) {
        for (int i = 0; i < this.values.length; ++i) {
            this.values[i] = ChartUtils.sumIgnoringNull(this.values[i], nutrientValues.values[i]);
        }
    }
    
    @Override
    public String toString() {
        final ToStringBuilder toStringBuilder;
        (toStringBuilder = new ToStringBuilder(this.getClass())).appendField("Values", this.values);
        return toStringBuilder.toString();
    }
    
    public void writeValues(final CsvRowBuilder csvRowBuilder) {
        final float[] values;
        for (int length = (values = this.values).length, i = 0; i < length; ++i) {
            csvRowBuilder.addFloat(values[i]);
        }
    }
    
    /**
     * Writes one "name (unit)" header per Nutrient row; the columns line up with writeValues only
     * when the row count equals the array length.
     */
    public static void writeNutrientHeaders(final CsvRowBuilder csvRowBuilder) {
        final ItemTable nutrient;
        for (final Nutrient nutrient2 : (List<Nutrient>) (nutrient = ServiceLocator.getDatabase().getNutrient()).getRows()) {
            csvRowBuilder.addValue(String.valueOf(nutrient2.name) + " (" + nutrient2.unit.name + ")");
        }
    }
    
    public static int getSize() {
        return NutrientValues.size;
    }
    
    public static void setSize(final int size) {
        NutrientValues.size = size;
    }
    
    /**
     * Returns the value times caloriesPerGram, or 0 when missing; 10 at 9 per gram gives 90.
     */
    public float getCalories(final Nutrient nutrient) {
        float n = 0.0f;
        final float value;
        if ((value = this.getValue(nutrient.nutrientId)) != -998.0f) {
            n = value * nutrient.caloriesPerGram;
        }
        return n;
    }
    
    /**
     * Percent of the calories from CARB, PROTEIN, FAT and ALCOHOL that this nutrient supplies, a
     * missing one counting as 0; 90 out of 360 gives 25. Returns 0 when the value is missing or
     * the total is 0.
     */
    public float getPercentOfTotal(final Nutrient nutrient) {
        final float value = this.getValue(nutrient.nutrientId);
        final float n = this.getCalories(Nutrient.CARB) + this.getCalories(Nutrient.PROTEIN) + this.getCalories(Nutrient.FAT) + this.getCalories(Nutrient.ALCOHOL);
        float n2 = 0.0f;
        if (value != -998.0f && n != -998.0f && n != 0.0f) {
            n2 = value * nutrient.caloriesPerGram * 100.0f / n;
        }
        return n2;
    }
}
