/*
 * One row of the meal table, which is a meal heading, a food line or a total, holding its kind,
 * position, count, food entry, nutrient values and meal id.
 */
package com;

public final class MealLine
{
	public MealLine(LineType lineType, int index, int count, FoodEntry foodLine, NutrientValues nutrientValues, int mealId)
	{
		super();
		this.lineType = lineType;
		this.index = index;
		this.foodLine = foodLine;
		this.nutrientValues = nutrientValues;
		this.mealId = mealId;
		this.count = count;
	}

	/**
	 * Returns the text or number shown in the row header for this line.
	 */
	public Object getLabel()
	{
		// The value stays null only when lineType is null, since the three branches cover every
		// LineType constant.
		Object value=null;
		if (lineType == LineType.MEAL) {
			value = "Meal " + mealId;
		} else if (lineType == LineType.FOODLINE) {
			// FOODLINE rows need a non-null foodLine here.
			value = Integer.valueOf(foodLine.uniqueId);
		} else if (lineType == LineType.TOTAL) {
			value = "Total";
		}
		return value;
	}

	/**
	 * count is left out of this text.
	 */
	public String toString()
	{
		ToStringBuilder tsb=new ToStringBuilder(getClass());
		tsb.appendField("lineType", lineType);
		tsb.appendField("index", Integer.valueOf(index));
		tsb.appendField("foodLine", foodLine);
		tsb.appendField("nutrientValues", nutrientValues);
		tsb.appendField("mealId", Integer.valueOf(mealId));
		return tsb.toString();
	}

	public LineType lineType;

	public int index;

	public FoodEntry foodLine;

	public NutrientValues nutrientValues;

	public int mealId;

	public int count;

}
