package com.zaldavik.view.report;

import com.DailyJournal;
import com.DateSelectionListener;
import com.ChartUtils;
import com.Nutrient;
import com.NutrientValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Collects one array of percentage shares per date, indexed like FatChart's nutrient list.
 */
public final class FatChartListener implements DateSelectionListener {
	protected FatChart owner;
	private List dates;
	private List dayValues;
	private float[] currentValues;

	public FatChartListener(FatChart owner) {
		this.owner = owner;
		dayValues = new ArrayList();
		currentValues = new float[owner.getNutrients().size()];
		// Every slot starts at -998.0f, which FatChart plots as an empty day.
		Arrays.fill(currentValues, -998.0f);
		dates = new ArrayList();
	}
	
	public final Date getDate(int pos) {
		return (Date)dates.get(pos);
	}
	
	public final int getDayCount() {
		return dayValues.size();
	}
	
	/**
	 * nutrientId is the position in the owner's nutrient list, as FatChart passes it.
	 */
	public final float getValue(int day, int nutrientId) {
		return ((float[])dayValues.get(day))[nutrientId];
	}
	
	/**
	 * Stores the values gathered since the previous date under this date, then starts a fresh
	 * array. A date with no selection keeps -998.0f in every slot, so the total stays 0 and
	 * nothing is divided.
	 */
	public final void onDate(Date date) {
		float total = 0.0f;

		for (int i = 0; i < currentValues.length; ++i) {
			if (currentValues[i] != -998.0f) {
				total += currentValues[i];
			}
		}

		// turn the values into percentages
		if (total != 0.0f) {
			for (int i = 0; i < currentValues.length; ++i) {
				if (currentValues[i] != -998.0f) {
					currentValues[i] = (currentValues[i] * 100.0f) / total; 
				}
			}
		}
		
		// save for subsequent use
		dayValues.add(currentValues);
		currentValues = new float[owner.getNutrients().size()];
		Arrays.fill(currentValues, -998.0f);
		dates.add(date);
	}

	/**
	 * Turns the day's totals into shares, so 20, 30 and 50 give 20%, 30% and 50%, and adds them to
	 * the shares of the period's earlier days. A -998.0f value or a zero total becomes 0, so only
	 * dates without a selection keep -998.0f.
	 */
	public final void onSelection(DailyJournal day) {
		NutrientValues vals = day.totalNutrients;
		float total = 0.0f;
		float[] shares = new float[currentValues.length];

		for (int i = 0; i < owner.getNutrients().size(); ++i) {
			shares[i] = vals.getValue(
					((Nutrient)owner.getNutrients().get(i)).nutrientId);

			total = ChartUtils.sumIgnoringNull(total, shares[i]);
		}

		for (int i = 0; i < owner.getNutrients().size(); ++i) {
			if (shares[i] != -998.0f && total != 0.0f) {
				// turn the values into percentages
				shares[i] = (shares[i] * 100.0f) / total; 
			}
			else {
				shares[i] = 0.0f;
			}
			currentValues[i] = ChartUtils.sumIgnoringNull(currentValues[i], shares[i]);
		}
	}
}
