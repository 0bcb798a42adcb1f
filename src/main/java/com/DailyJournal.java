/*
 * Holds one user's record for one calendar day: food lines, exercise lines, measurements keyed by
 * id, and free journal text. Food nutrient totals and exercise calorie and minute sums are derived
 * from the lines by recalculateTotals. The date is cut to the start of the day on construction,
 * and missing exercise sums use the -998 marker. The copy constructor builds a copy through
 * copyFrom, write emits one CSV row whose columns follow writeHeader, and equals and hashCode
 * cover every field.
 */
package com;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Stores client recorded information for a specified calendar date.
 */
public final class DailyJournal {

	public int userId;

	public Date date;

	/**
	 * Measurements keyed by their id as an Integer; putMeasurement keeps at most one per id.
	 */
	public Map measurementMap;

	/**
	 * Derived from foodLines only by recalculateTotals; editing lines does not update it.
	 */
	public NutrientValues totalNutrients;

	/**
	 * Sum of the exercise lines' calories, or -998 when there are no lines or none has a value;
	 * set by recalculateTotals.
	 */
	public float exerciseCalories;

	public float exerciseMinutes;

	public String journalText;

	/** Always increasing. */
	public int nextLineId;

	public List<FoodEntry> foodLines;

	public List<ExerciseEntry2> exerciseLines;

	static {
		Logger.getLogger(DailyJournal.class.getName());
	}

	/**
	 * Exercise sums start as the marker and all collections start empty, so a new journal is empty
	 * by isEmpty.
	 */
	public DailyJournal(int userId, Date date) {
		this.userId = userId;
		setNormalizedDate(date);
		measurementMap = new HashMap();
		totalNutrients = new NutrientValues();
		journalText = "";
		exerciseCalories = -998.0F;
		exerciseMinutes = -998.0F;
		foodLines = new ArrayList();
		exerciseLines = new ArrayList();
	}

	/**
	 * Only food lines, exercise lines, measurements and non-blank journal text count; totals are
	 * ignored. A single exercise line that is itself empty still counts as empty, so a day holding
	 * just one blank exercise entry is reported empty, while a day holding two blank entries is
	 * not.
	 */
	public final boolean isEmpty() {
		boolean exerciseEmpty = exerciseLines.size() == 0;
		if (exerciseLines.size() == 1) {
			ExerciseEntry2 singleLine = (ExerciseEntry2) exerciseLines.get(0);
			if (singleLine.isEmpty()) {
				exerciseEmpty = true;
			}
		}

		if (foodLines.size() != 0 || !exerciseEmpty || measurementMap.size() != 0
				|| journalText.trim().length() != 0) {
			return false;
		}
		return true;
	}

	public DailyJournal(DailyJournal source) {
		// Runs the normal constructor for fresh collections, then fills them from source.
		this(source.userId, source.date);
		copyFrom(source);
	}

	/**
	 * Food lines, exercise lines and measurements are copied entry by entry as new objects built
	 * by their copy constructors. The date is assigned from source directly, replacing the value
	 * the constructor normalized.
	 */
	private void copyFrom(DailyJournal source) {
		this.userId = source.userId;
		this.date = source.date;
		measurementMap.clear();
		this.totalNutrients = new NutrientValues(source.totalNutrients);
		this.exerciseCalories = source.exerciseCalories;
		this.exerciseMinutes = source.exerciseMinutes;
		this.journalText = source.journalText;
		// The counter is copied so line ids issued by the copy continue from the source's
		// sequence.
		this.nextLineId = source.nextLineId;

		foodLines.clear();
		exerciseLines.clear();

		Iterator i;
		FoodEntry foodLine;
		for (i = source.foodLines.iterator(); i.hasNext();) {
			foodLine = (FoodEntry) i.next();
			foodLines.add(new FoodEntry(foodLine));
		}
		ExerciseEntry2 exerciseLine;
		for (i = source.exerciseLines.iterator(); i.hasNext();) {
			exerciseLine = (ExerciseEntry2) i.next();
			exerciseLines.add(new ExerciseEntry2(exerciseLine));
		}
		Quantity measurement;
		for (i = source.measurementMap.values().iterator(); i.hasNext();) {
			measurement = (Quantity) i.next();
			// Going through putMeasurement rekeys each copy by its own id.
			putMeasurement(new Quantity(measurement));
		}
	}

	/**
	 * Rebuilds the derived totals from scratch: nutrients are reset and merged from each food
	 * line, and exercise sums restart at the marker so lines with no value are skipped. Example:
	 * lines with 200 and -998 calories give 200, and no lines leave -998.
	 */
	public final void recalculateTotals() {
		totalNutrients.reset();
		FoodEntry foodLine;
		NutrientValues nutrients;
		for (Iterator i = foodLines.iterator(); i.hasNext();) {
			foodLine = (FoodEntry) i.next();
			nutrients = foodLine.nutrients;
			totalNutrients.merge(nutrients);
		}
		exerciseCalories = -998.0F;
		exerciseMinutes = -998.0F;
		ExerciseEntry2 exerciseLine;
		for (Iterator i = exerciseLines.iterator(); i.hasNext();) {
			exerciseLine = (ExerciseEntry2) i.next();
			exerciseCalories = ChartUtils.sumIgnoringNull(exerciseCalories, exerciseLine.calories);
			exerciseMinutes = ChartUtils.sumIgnoringNull(exerciseMinutes, exerciseLine.minutes);
		}
	}

	private void setNormalizedDate(Date newDate) {
		date = DateUtils.startOfDay(newDate);
	}

	public final Quantity getMeasurement(int id) {
		return (Quantity) measurementMap.get(Integer.valueOf(id));
	}

	/**
	 * Uses measurement id 2 from this day if present; otherwise the earlier one the diary table
	 * returns for the day controller's current profile; otherwise that profile's default metabolic
	 * rate. The earlier lookup uses the controller's profile id, not this journal's userId.
	 */
	public final float getMetabolicRate() {
		float measurementValue = 0;
		Quantity measurement;
		measurement = getMeasurement(2);
		if (measurement != null) {
			measurementValue = measurement.value;
		} else {
			DiaryDao dao = ServiceLocator.getDatabase().getDay();
			int userId = ServiceLocator.getDayController().getProfileId();
			Date date = this.date;
			measurement = dao.getPreviousMeasurement(2, userId, date);
			if (measurement != null) {
				measurementValue = measurement.value;
			} else {
				UserProfile defaults = ServiceLocator.getDayController().getProfile();
				measurementValue = defaults.metabolicRate;
			}
		}
		return measurementValue;
	}

	public final void putMeasurement(Quantity measurement) {
		measurementMap.put(Integer.valueOf(measurement.id), measurement);
	}

	public final void removeMeasurement(int key) {
		measurementMap.remove(Integer.valueOf(key));
	}

	public final int nextLine() {
		// Returns the current id and then advances the counter, so each call hands out a new id.
		int result = nextLineId;
		nextLineId++;
		return result;
	}

	public final String toString() {
		ToStringBuilder builder;
		builder = new ToStringBuilder(getClass());
		builder.appendField("userid", Integer.valueOf(userId));
		builder.appendField("date", date);
		builder.appendField("measurementMap", measurementMap);
		builder.appendField("totalNutrients", totalNutrients);
		builder.appendField("journalText", journalText);
		builder.appendField("nextLineId", Integer.valueOf(nextLineId));
		builder.appendField("foodLines", foodLines);
		builder.appendField("exerciseCalories", Float.valueOf(exerciseCalories));
		builder.appendField("exerciseMinutes", Float.valueOf(exerciseMinutes));
		builder.appendField("exerciseLines", exerciseLines);
		return builder.toString();
	}

	/**
	 * Column order here must match write: user, date, exercise calories, exercise minutes, then
	 * the nutrient columns.
	 */
	public static void writeHeader(CsvRowBuilder row) {
		row.addValue("user");
		row.addValue("date");
		row.addValue("exercise calories");
		row.addValue("exercise minutes");
		NutrientValues.writeNutrientHeaders(row);
	}

	/**
	 * The user column holds the profile name when the user is found, or else the numeric id.
	 * Totals are written as they stand, so recalculateTotals must run first if lines changed.
	 */
	public final void write(CsvRowBuilder row) {
		UserDao userDao = ServiceLocator.getDatabase().getUser();
		UserProfile user = userDao.findById(userId);
		if (user != null) {
			row.addValue(user.name);
		} else {
			row.addValue(Integer.valueOf(userId));
		}
		row.addDate(date);
		row.addFloat(exerciseCalories);
		row.addFloat(exerciseMinutes);
		totalNutrients.writeValues(row);
	}

	/**
	 * Combines the same fields that equals compares, so equal journals hash alike; floats use
	 * their bit patterns to match equals.
	 */
	public final int hashCode() {
		int prime = 31;
		int result = 1;
		result = 31 * result + (date == null ? 0 : date.hashCode());
		result = 31 * result + Float.floatToIntBits(exerciseCalories);
		result = 31 * result + (exerciseLines == null ? 0 : exerciseLines.hashCode());
		result = 31 * result + Float.floatToIntBits(exerciseMinutes);
		result = 31 * result + (foodLines == null ? 0 : foodLines.hashCode());
		result = 31 * result + (measurementMap == null ? 0 : measurementMap.hashCode());
		result = 31 * result + nextLineId;
		result = 31 * result + (journalText == null ? 0 : journalText.hashCode());
		result = 31 * result + (totalNutrients == null ? 0 : totalNutrients.hashCode());
		result = 31 * result + userId;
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
		DailyJournal that = (DailyJournal) obj;
		if (this.date == null) {
			if (that.date != null) {
				return false;
			}
		} else if (!this.date.equals(that.date)) {
			return false;
		}
		// Bit-pattern comparison treats two -998 markers, or two NaN values, as equal.
		if (Float.floatToIntBits(this.exerciseCalories) != Float.floatToIntBits(that.exerciseCalories)) {
			return false;
		}
		if (this.exerciseLines == null) {
			if (that.exerciseLines != null) {
				return false;
			}
		} else if (!this.exerciseLines.equals(that.exerciseLines)) {
			return false;
		}
		if (Float.floatToIntBits(this.exerciseMinutes) != Float.floatToIntBits(that.exerciseMinutes)) {
			return false;
		}
		if (this.foodLines == null) {
			if (that.foodLines != null) {
				return false;
			}
		} else if (!this.foodLines.equals(that.foodLines)) {
			return false;
		}
		if (this.measurementMap == null) {
			if (that.measurementMap != null) {
				return false;
			}
		} else if (!this.measurementMap.equals(that.measurementMap)) {
			return false;
		}
		if (this.nextLineId != that.nextLineId) {
			return false;
		}
		if (this.journalText == null) {
			if (that.journalText != null) {
				return false;
			}
		} else if (!this.journalText.equals(that.journalText)) {
			return false;
		}
		if (this.totalNutrients == null) {
			if (that.totalNutrients != null) {
				return false;
			}
		} else if (!this.totalNutrients.equals(that.totalNutrients)) {
			return false;
		}
		if (this.userId != that.userId) {
			return false;
		}
		return true;
	}
}
