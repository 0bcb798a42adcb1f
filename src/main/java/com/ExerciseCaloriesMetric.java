/*
 * Exposes a daily journal record's exercise calories as a value source, keyed "EXCALS" and
 * measured in kcal, read straight from its exerciseCalories field.
 */
package com;

public final class ExerciseCaloriesMetric implements ValueSource {
	public final String getKey() {
		return "EXCALS";
	}

	public final String getDisplayName() {
		return "Exercise Calories";
	}

	public final String getSubtitle() {
		return "Ex Cals";
	}
	
	public final String getUnitName() {
		return "kcal";
	}

	public final float getAmount(DailyJournal dayRecord) {
		return dayRecord.exerciseCalories;
	}

	public final String toString(){
		return "Exercise Calories";
	}
}
