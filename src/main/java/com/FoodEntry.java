/*
 * A serializable food record naming a food, a quantity with a unit and a set of nutrient values.
 * The value -998 marks mealId, foodId and qty as unset. isEmpty tests those markers, and
 * applyNutrients skips lookup while foodId or qty is unset. The constructor always creates the
 * nutrients object and copyFrom fills that existing object instead of taking the other entry's.
 * The CSV methods must write the same columns in the same order.
 */
package com;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * A food entry describing one or more food items including the
 * number of items and different nutrition values.
 * 
 */
public final class FoodEntry implements Serializable, NamedItem2
{
	public int uniqueId;

	public int mealId = -998;

	public int foodId = -998;

	public String name = "";

	public float qty = -998.0F;

	public String unit;

	public NutrientValues nutrients;

	static
	{
		Logger.getLogger(FoodEntry.class.getName());
	}

	public FoodEntry()
	{
		// The default unit follows the chart metric setting: grams when metric, ounces otherwise.
		if (ChartUtils.isMetric())
		{
			this.unit = FoodUnit.gram.name;
		}
		else
		{
			this.unit = FoodUnit.ounce.name;
		}

		this.nutrients = new NutrientValues();
	}
	
	public FoodEntry(FoodEntry rhs)
	{
		this();
		// The no-argument constructor runs first so nutrients exists before copyFrom writes into
		// it.
		copyFrom(rhs);
	}

	/*
	 *  (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		final int prime = 31;
		// Mixes all seven fields compared by equals, starting from 31 + foodId; for example foodId
		// 5 gives 36, then 36 * 31 + mealId.
		int result = prime + this.foodId;
		result = prime * result + this.mealId;
		result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result + ((this.nutrients == null) ? 0 : this.nutrients.hashCode());
		result = prime * result + Float.floatToIntBits(this.qty);
		result = prime * result + this.uniqueId;
		result = prime * result + ((this.unit == null) ? 0 : this.unit.hashCode());
		return result;
	}

	/*
	 *  (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final FoodEntry other = (FoodEntry)obj;
		if (this.foodId != other.foodId)
		{
			return false;
		}
		if (this.mealId != other.mealId)
		{
			return false;
		}
		if (this.name == null)
		{
			if (other.name != null)
			{
				return false;
			}
		}
		else if (!this.name.equals(other.name))
		{
			return false;
		}
		if (this.nutrients == null)
		{
			if (other.nutrients != null)
			{
				return false;
			}
		}
		else if (!this.nutrients.equals(other.nutrients))
		{
			return false;
		}
		// Comparing bit patterns makes NaN equal to NaN and keeps 0.0 and -0.0 apart, matching
		// hashCode.
		if (Float.floatToIntBits(this.qty) != Float.floatToIntBits(other.qty))
		{
			return false;
		}
		if (this.uniqueId != other.uniqueId)
		{
			return false;
		}
		if (this.unit == null)
		{
			if (other.unit != null)
			{
				return false;
			}
		}
		else if (!this.unit.equals(other.unit))
		{
			return false;
		}
		return true;
	}

	/**
	 * Copies values from another food entry
	 * 
	 * @param rhs
	 *            the food entry to copy values from
	 */
	public void copyFrom(FoodEntry rhs)
	{
		this.uniqueId = rhs.uniqueId;
		this.mealId = rhs.mealId;
		this.foodId = rhs.foodId;
		this.name = rhs.name;
		this.qty = rhs.qty;
		this.unit = rhs.unit;
		// Writes into this entry's nutrients object rather than sharing rhs's, so rhs.nutrients
		// must not be null.
		this.nutrients.copyFrom(rhs.nutrients);
	}

	public boolean isEmpty()
	{
		// mealId, unit and uniqueId play no part here; name must be non-null because it is
		// trimmed.
		if (this.foodId == -998 && this.name.trim().length() == 0 && this.qty == -998.0F && this.nutrients.isEmpty())
		{
			return true;
		}

		return false;
	}

	public void applyNutrients()
	{
		if (this.foodId != -998 && this.qty != -998.0F)
		{
			ItemStore2 foodDao = ServiceLocator.getDatabase().getFood();
			Food2 foodItemRecord = foodDao.getItem(this.foodId);
			if (foodItemRecord != null)
			{
				// Overwrites the nutrients with the food record's values scaled to this unit and
				// quantity; a missing record leaves them unchanged.
				foodItemRecord.copyScaledNutrients(this.unit, this.qty, this.nutrients);
			}
		}
	}

	public String getDisplayName()
	{
		return this.name;
	}

	/*
	 *  (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		ToStringBuilder builder = new ToStringBuilder(getClass());
		builder.appendField("uniqueId", this.uniqueId);
		builder.appendField("mealId", this.mealId);
		builder.appendField("foodId", this.foodId);
		builder.appendField("name", this.name);
		builder.appendField("qty", this.qty);
		builder.appendField("unit", this.unit);
		builder.appendField("nutrients", this.nutrients);
		return builder.toString();
	}

	public static void writeHeaders(CsvRowBuilder csv)
	{
		// Five columns, then the nutrient headers, in the same order write emits them; uniqueId is
		// not exported.
		csv.addValue("mealId");
		csv.addValue("foodId");
		csv.addValue("name");
		csv.addValue("qty");
		csv.addValue("unit");
		NutrientValues.writeNutrientHeaders(csv);
	}

	public void write(CsvRowBuilder csv)
	{
		csv.addInt(this.mealId);
		csv.addInt(this.foodId);
		csv.addValue(this.name);
		csv.addFloat(this.qty);
		csv.addValue(this.unit);
		this.nutrients.writeValues(csv);
	}

}
