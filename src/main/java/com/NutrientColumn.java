/*
 * Column exposing one nutrient's raw amount, found by nutrient id either in a day's totals or in a
 * single food entry. Its unit is the nutrient's unit name.
 */
package com;

public final class NutrientColumn implements ValueSource {
    public Nutrient nutrient;

    public NutrientColumn(final Nutrient nutrient) {
        this.nutrient = nutrient;
    }

    /**
     * Keyed by nutrient id, so exactly one column of this kind exists per nutrient.
     */
    public String getKey() {
        return "NUT:" + nutrient.nutrientId;
    }

    public String getDisplayName() {
        return nutrient.name;
    }

    public String getSubtitle() {
        return nutrient.shortName;
    }

    public String getUnitName() {
        return nutrient.unit.name;
    }

    /**
     * The same id lookup as getAmount, applied to one entry's nutrients instead of a day's totals.
     */
    public float getIngredientValue(final FoodEntry line) {
        return line.nutrients.getValue(nutrient.nutrientId);
    }

    public float getAmount(final DailyJournal day) {
        return day.totalNutrients.getValue(nutrient.nutrientId);
    }

    public String toString() {
        return nutrient.name;
    }

}
