/*
 * A serializable, mutable record for one exercise log line: ids, name, minutes, calories, distance
 * and weight with their units, reps, sets and notes. Unset numbers hold -998, which setDefaults
 * writes and isEmpty tests for. Equality and hashing cover all twelve fields, uniqueId included,
 * and compare floats by their bit patterns. declareFields writes the CSV header names and
 * writeFields writes the matching values in the same order, leaving uniqueId out of both.
 */
package com;

import java.io.Serializable;

/**
 * One line of the exercise log. -998 marks an unset id or value.
 */
public final class ExerciseEntry2 implements Serializable, NamedItem2
{
	public int uniqueId;

	public int exerciseId;

	public String name;

	public float minutes;

	public float calories;

	public float distance;

	public FoodUnit distUnits;

	public float weight;

	public FoodUnit weightUnits;

	public float reps;

	public float sets;

	public String notes;

	public ExerciseEntry2()
	{
		// uniqueId keeps the int default 0 here, since setDefaults does not set it.
		setDefaults();
	}

	public ExerciseEntry2(ExerciseEntry2 rhs)
	{
		// Field-by-field copy; name, notes and the unit references are shared with rhs rather than
		// duplicated.
		this.uniqueId = rhs.uniqueId;
		this.exerciseId = rhs.exerciseId;
		this.name = rhs.name;
		this.minutes = rhs.minutes;
		this.calories = rhs.calories;
		this.distance = rhs.distance;
		this.distUnits = rhs.distUnits;
		this.weight = rhs.weight;
		this.weightUnits = rhs.weightUnits;
		this.reps = rhs.reps;
		this.sets = rhs.sets;
		this.notes = rhs.notes;
	}

	/**
	 * Clears every value except uniqueId; the units follow the metric setting.
	 */
	public void setDefaults()
	{
		this.exerciseId = -998;
		this.name = "";
		this.minutes = -998.0F;
		this.calories = -998.0F;
		this.distance = -998.0F;
		this.weight = -998.0F;
		this.reps = -998.0F;
		this.sets = -998.0F;
		this.notes = "";
		// The units are picked when this runs, so a later change of the metric setting leaves
		// existing entries as they are.
		if (ChartUtils.isMetric())
		{
			this.distUnits = FoodUnit.kilometer;
			this.weightUnits = FoodUnit.kilogram;
		}
		else
		{
			this.distUnits = FoodUnit.mile;
			this.weightUnits = FoodUnit.pound;
		}
	}

	public boolean isEmpty()
	{
		// uniqueId and both unit fields are not checked, so a defaulted entry counts as empty in
		// either unit system. name is trimmed without a null check, while a null notes counts as
		// empty.
		return this.exerciseId == -998 && this.name.trim().length() == 0 && this.minutes == -998.0F
				&& this.calories == -998.0F && this.distance == -998.0F && this.weight == -998.0F
				&& this.reps == -998.0F && this.sets == -998.0F
				&& (this.notes == null || this.notes.trim().length() == 0);
	}

	public String getDisplayName()
	{
		return this.name;
	}

	public int hashCode()
	{
		final int prime = 31;
		// Each field folds in as result = 31 * result + h; for a defaulted entry with uniqueId 0,
		// result starts at 31 and becomes 31 * 31 + (-998) = -37 after exerciseId.
		int result = prime + this.uniqueId;
		result = prime * result + this.exerciseId;
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		// floatToIntBits keeps hashing consistent with equals, which compares bits, so 0.0 and
		// -0.0 differ and NaN equals NaN.
		result = prime * result + Float.floatToIntBits(this.minutes);
		result = prime * result + Float.floatToIntBits(this.calories);
		result = prime * result + Float.floatToIntBits(this.distance);
		result = prime * result + ((this.distUnits == null) ? 0 : this.distUnits.hashCode());
		result = prime * result + Float.floatToIntBits(this.weight);
		result = prime * result + ((this.weightUnits == null) ? 0 : this.weightUnits.hashCode());
		result = prime * result + Float.floatToIntBits(this.reps);
		result = prime * result + Float.floatToIntBits(this.sets);
		result = prime * result + ((this.notes == null) ? 0 : this.notes.hashCode());
		return result;
	}

	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		// An exact class match is required, not instanceof.
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		final ExerciseEntry2 other = (ExerciseEntry2)obj;
		return this.uniqueId == other.uniqueId
				&& this.exerciseId == other.exerciseId
				&& equal(this.name, other.name)
				&& Float.floatToIntBits(this.minutes) == Float.floatToIntBits(other.minutes)
				&& Float.floatToIntBits(this.calories) == Float.floatToIntBits(other.calories)
				&& Float.floatToIntBits(this.distance) == Float.floatToIntBits(other.distance)
				&& equal(this.distUnits, other.distUnits)
				&& Float.floatToIntBits(this.weight) == Float.floatToIntBits(other.weight)
				&& equal(this.weightUnits, other.weightUnits)
				&& Float.floatToIntBits(this.reps) == Float.floatToIntBits(other.reps)
				&& Float.floatToIntBits(this.sets) == Float.floatToIntBits(other.sets)
				&& equal(this.notes, other.notes);
	}

	private static boolean equal(Object a, Object b)
	{
		// Null-tolerant comparison: two nulls are equal, and a null against a non-null is not.
		return (a == null) ? b == null : a.equals(b);
	}

	public String toString()
	{
		ToStringBuilder builder = new ToStringBuilder(getClass());
		builder.appendField("uniqueId", this.uniqueId);
		builder.appendField("exerciseId", this.exerciseId);
		builder.appendField("name", this.name);
		builder.appendField("minutes", this.minutes);
		builder.appendField("calories", this.calories);
		builder.appendField("distance", this.distance);
		builder.appendField("distUnits", this.distUnits);
		builder.appendField("weight", this.weight);
		builder.appendField("weightUnits", this.weightUnits);
		builder.appendField("reps", this.reps);
		builder.appendField("sets", this.sets);
		builder.appendField("notes", this.notes);
		return builder.toString();
	}

	/**
	 * The column order here must match writeFields.
	 */
	public static void declareFields(CsvRowBuilder csv)
	{
		// uniqueId has no column, so it is not carried through the CSV output.
		csv.addValue("exerciseId");
		csv.addValue("name");
		csv.addValue("minutes");
		csv.addValue("calories");
		csv.addValue("distance");
		csv.addValue("distUnits");
		csv.addValue("weight");
		csv.addValue("weightUnits");
		csv.addValue("reps");
		csv.addValue("sets");
		csv.addValue("notes");
	}

	public void writeFields(CsvRowBuilder csv)
	{
		csv.addInt(this.exerciseId);
		csv.addValue(this.name);
		csv.addFloat(this.minutes);
		csv.addFloat(this.calories);
		csv.addFloat(this.distance);
		// Both unit fields must be non-null here, as setDefaults and the copy constructor from a
		// defaulted entry leave them.
		csv.addValue(this.distUnits.name);
		csv.addFloat(this.weight);
		csv.addValue(this.weightUnits.name);
		csv.addFloat(this.reps);
		csv.addFloat(this.sets);
		csv.addValue(this.notes);
	}
}
