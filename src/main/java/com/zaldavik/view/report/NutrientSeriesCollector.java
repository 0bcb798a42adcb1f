/*
 * Gathers each food group's percentage share of one nutrient for each visited date, for
 * FoodGroupChart. onSelection is called with journal days and adds each food line's nutrient value
 * into current at the food's group index. onDate turns current into percentages, stores it with
 * its date and starts a fresh array. getDate, getValue and size read the stored results back by
 * date index.
 */
package com.zaldavik.view.report;

import com.ChartUtils;
import com.DateSelectionListener;
import com.DailyJournal;
import com.Food2;
import com.FoodEntry;
import com.NutrientColumn;
import com.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class NutrientSeriesCollector implements DateSelectionListener {
	
	private List valuesByDate;
	private List dates;
	private NutrientColumn nutrient;
	/**
	 * One slot per food group, set to -998 until a line adds to it; its length comes from the
	 * owner's food group list.
	 */
	private float[] current;
	public final FoodGroupChart owner;
	
	public NutrientSeriesCollector(FoodGroupChart owner, NutrientColumn nutrient) {
		super();
		this.owner = owner;
		this.nutrient = nutrient;
		valuesByDate = new ArrayList();
		current = new float[FoodGroupChart.getFoodList(owner).size()];
		Arrays.fill(current, -998);
		dates = new ArrayList();
	}
	
	public final Date getDate(int index) {
		return (Date)dates.get(index);
	}

	public final int size() {
		return valuesByDate.size();
	}

	public final float getValue(int dateIndex, int itemIndex) {
		return ((float[])valuesByDate.get(dateIndex))[itemIndex];
	}

	public final void onDate(Date date) {
		float total = 0;
		for(int i=0; i<current.length; i++) {
			if (current[i] != -998) {
				total += current[i];
			}
		}
		if (total != 0) {
			for(int i=0; i<current.length; i++) {
				if (current[i] != -998) {
					// Slots still at -998 are left out of the total and keep that value; slots of
					// 30 and 10 give a total of 40 and become 75 and 25. A zero total leaves the
					// values unchanged, avoiding a division by zero.
					current[i] = current[i] * 100 / total;
				}
			}
		}
		// The filled array is stored as is and a new one takes its place, so later days never
		// change stored results.
		valuesByDate.add(current);
		current = new float[FoodGroupChart.getFoodList(owner).size()];
		Arrays.fill(current, -998);
		dates.add(date);
	}

	public final void onSelection(DailyJournal day) {
		for (Iterator i = day.foodLines.iterator(); i.hasNext();) {
			FoodEntry line = (FoodEntry)i.next();
			int foodId = line.foodId;
			Food2 item = null;
			if (foodId != -998) {
				item = ServiceLocator.getDatabase().getFood().getItem(foodId);
			}
			// Lines whose foodId is -998, or whose food the store does not return, add to slot 0.
			if (item == null) {
				current[0] = ChartUtils.sumIgnoringNull(current[0], line.nutrients.getValue(nutrient.nutrient.nutrientId));
				continue;
			}
			// Other lines add to the slot at their food's group id, so every group id must fall
			// within the array.
			current[item.foodGroup] = ChartUtils.sumIgnoringNull(current[item.foodGroup], line.nutrients.getValue(nutrient.nutrient.nutrientId));
		}
	}

}
