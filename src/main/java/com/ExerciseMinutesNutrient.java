/*
 * Value source that reports a daily journal's exercise minutes under the key EXMINS, with fixed
 * display labels and the unit 'mins'.
 */
package com;

public final class ExerciseMinutesNutrient implements ValueSource {
    public final String getKey() {
        return "EXMINS";
    }


    public final String getDisplayName() {
        return "Exercise Minutes";
    }


    public final String getSubtitle() {
        return "Ex Mins";
    }


    public final String getUnitName() {
        return "mins";
    }


    public final float getAmount(DailyJournal record) {
        // Reads the journal field directly, with no conversion.
        return record.exerciseMinutes;
    }


    public final String toString() {
        return "Exercise Minutes";
    }
}
