/*
 * Exposes one nutrient's share of a day's calories as a percentage column, keyed by nutrient id
 * and read from the day's nutrient totals.
 */
package com;

public final class CaloriesColumn implements ValueSource {
    private Nutrient nutrient;

    public CaloriesColumn(final Nutrient nutrient) {
        this.nutrient = nutrient;
    }

    public String getKey() {
        // The "%Cals:" prefix keeps these keys apart from NutrientColumn's "NUT:" keys for the
        // same nutrient.
        return "%Cals:" + nutrient.nutrientId;
    }

    public String getDisplayName() {
        return "Calories from " + nutrient.name;
    }

    public String getSubtitle() {
        return "%cals-" + nutrient.shortName;
    }

    public String getUnitName() {
        return "%";
    }

    /**
     * The percentage comes from the day's totals, which compute this nutrient's share of the
     * total.
     */
    public float getAmount(final DailyJournal day) {
        return day.totalNutrients.getPercentOfTotal(nutrient);
    }

    public String toString() {
        return "Calories from " + nutrient.name;
    }

}
