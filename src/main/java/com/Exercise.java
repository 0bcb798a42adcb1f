package com;

import java.util.logging.Logger;

/**
 * An exercise and its calorie rate.
 */
public final class Exercise implements Comparable, NamedItem2 {

    public int id;
	/** Activity name. */
	public String name;
	/** Calories burned over {@link #minutes} at body weight {@link #weight}. */
	public float calories;
	/** Minutes that the calories are measured over. */
	public float minutes;
	/** Body weight that the calories are measured at. */
	public float weight;
	/** Unit of the body weight. */
	public FoodUnit weightUnit;

	/** Exercise notes. */
	public String notes;

	public boolean added;
	public boolean modified;

	/**
	 * Constructs a new empty exercise.
	 */
	public Exercise() {
	    id = -998;
	    name = "";
	    calories = 0;
	    minutes = 0;
	    weight = 0;
	    // The default unit follows the metric setting at construction; copyFrom overwrites it.
	    if (ChartUtils.isMetric()) {
            weightUnit = FoodUnit.kilogram;
	    } else {
            weightUnit = FoodUnit.pound;
	    }
	    notes = "";
	    added = false;
	    modified = false;
	}

	/**
	 * Make a copy of the given exercise.
	 * @param s current exercise.
	 */
	public Exercise(Exercise s) {
	    this();
	    copyFrom(s);
	}

	/**
	 * Copy values from the given exercise.
	 * @param other exercise to copy.
	 */
	public void copyFrom(Exercise other) {
	    id = other.id;
		name = other.name;
		calories = other.calories;
		minutes = other.minutes;
		weight = other.weight;
		// References are shared, not duplicated; the unit and the strings are the same objects as
		// in other.
		weightUnit = other.weightUnit;
		notes = other.notes;
		added = other.added;
		modified = other.modified;
	}

	public String getDisplayName() {
	    return name;
	}

	/**
	 * Returns a string representation of the object. In general, the toString
	 * method returns a string that "textually represents" this object.
	 * 
	 * @return a string representation of the object.
	 */
	public String toString() {
	    ToStringBuilder b = new ToStringBuilder(this.getClass());
	    b.appendField("id", id);
	    b.appendField("name", name);
	    b.appendField("calories", calories);
	    b.appendField("minutes", minutes);
	    b.appendField("weight", weight);
	    b.appendField("weightUnit", weightUnit);
	    b.appendField("notes", notes);
	    b.appendField("added", added);
	    b.appendField("modified", modified);
	    return b.toString();
	}

	/**
	 * Returns a hash code value for the object.
	 * 
	 * @return a hash code value for this object.
	 */
	public int hashCode() {
	    // Uses exactly the fields equals compares, so equal exercises hash alike. Floats go
	    // through their bit patterns, so NaN equals NaN and 0.0 differs from -0.0.
	    final int PRIME = 31;
	    int result = 1;
	    result = PRIME * result + (added ? 1231 : 1237);
	    result = PRIME * result + Float.floatToIntBits(calories);
	    result = PRIME * result + id;
	    result = PRIME * result + Float.floatToIntBits(minutes);
	    result = PRIME * result + (modified ? 1231 : 1237);
	    result = PRIME * result + ((name == null) ? 0 : name.hashCode());
	    result = PRIME * result + ((notes == null) ? 0 : notes.hashCode());
	    result = PRIME * result + Float.floatToIntBits(weight);
	    result = PRIME * result
	            + ((weightUnit == null) ? 0 : weightUnit.hashCode());
	    return result;
	}

	public boolean equals(Object obj) {
	    if (this == obj) {
	        return true;
	    }
	    if (obj == null) {
	        return false;
	    }
	    if (getClass() != obj.getClass()) {
	        return false;
	    }
	    final Exercise other = (Exercise)obj;
	    if (added != other.added) {
	        return false;
	    }
	    if (Float.floatToIntBits(calories) != Float.floatToIntBits(other.calories)) {
	        return false;
	    }
	    if (id != other.id) {
	        return false;
	    }
	    if (Float.floatToIntBits(minutes) != Float.floatToIntBits(other.minutes)) {
	        return false;
	    }
	    if (modified != other.modified) {
	        return false;
	    }
	    if (name == null) {
	        if (other.name != null) {
	            return false;
	        }
	    }
	    else if (!name.equals(other.name)) {
	        return false;
	    }
	    if (notes == null) {
	        if (other.notes != null) {
	            return false;
	        }
	    }
	    else if (!notes.equals(other.notes)) {
	        return false;
	    }
	    if (Float.floatToIntBits(weight) != Float.floatToIntBits(other.weight)) {
	        return false;
	    }
	    if (weightUnit == null) {
	        if (other.weightUnit != null) {
	            return false;
	        }
	    }
	    else if (!weightUnit.equals(other.weightUnit)) {
	        return false;
	    }
	    return true;
	}

	/**
	 * Calories burned for the given minutes at the given body weight.
	 * A body weight of 0 is taken as 150 lb.
	 */
	public float caloriesFor(float minutes2, float weight2,
			FoodUnit weightUnit2) {
	    // Substitutes the default before any conversion, so the unit given by the caller is
	    // ignored when the weight is 0.
	    if (weight2 == 0) {
	    	weight2 = 150f;
	    	weightUnit2 = FoodUnit.pound;
	    }
		float result = 0;
		// A zero stored minutes or weight would divide by zero, so the result stays 0 instead.
		if (minutes != 0 && weight != 0) {
			weight2 = FoodUnit.convert(weight2, weightUnit2, weightUnit);
			// Linear in time and weight. For example, 300 calories over 60 minutes at 150 lb gives
			// 0.5 × (200/150) × 300 = 200 for 30 minutes at 200 lb.
			result = (minutes2 / minutes) * (weight2 / weight) * calories;
		}
		return result;
	}

    /**
     * Write out the field headings for
     * the text format this exercise is written in.
     *
     * @param b the builder to write to
     */
	public static void writeHeader(CsvRowBuilder b) {
        // The column order must match writeTo.
        b.addValue("id");
        b.addValue("name");
	    b.addValue("calories");
	    b.addValue("minutes");
	    b.addValue("weight");
	    b.addValue("units");
	    b.addValue("notes");
	}

	/**
	 * Write out the values of this exercise, in the
	 * same order as the headings written by writeHeader.
	 *
	 * @param b the builder to write to
	 */
	public void writeTo(CsvRowBuilder b) {
        b.addInt(id);
        b.addValue(name);
        b.addValue(calories);
        b.addValue(minutes);
        b.addValue(weight);
        // weightUnit must be non-null here.
        b.addValue(weightUnit.name);
        b.addValue(notes);
	}

	/**
	 * Case-sensitive order from String.compareTo; a null name, or a non-Exercise passed to
	 * compareTo, throws.
	 */
	private int compareByName(Exercise exercise) {
	    // OK to throw a null pointer if this is null
	    return name.compareTo(exercise.name);
	}

    public int compareTo(Object exe) {
        return compareByName((Exercise)exe);
    }

    private static final Logger logger = Logger
            .getLogger(Exercise.class.getName());
}
