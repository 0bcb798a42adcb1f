/*
 * Shows a category breakdown of the nutrients of the food line last reported for
 * LineKind.FOOD_LINE. accept stores the entry and requests a load, and createModel then returns
 * its nutrients, or those of defaultItem until an entry arrives.
 */
package com.zaldavik.view.summarypanels;

import com.PairListener;
import com.CategoryListPanel;
import com.ServiceLocator;
import com.FoodEntry;
import com.LineKind;
import com.mulberrysoft.utils.IDynamicallyLoaded;
import com.NutrientValues;

public class FoodCalorieBreakdownSummaryPanel extends CategoryListPanel implements PairListener, IDynamicallyLoaded {

	private FoodEntry selectedItem;
	public FoodEntry defaultItem = new FoodEntry();
	
	public FoodCalorieBreakdownSummaryPanel() {
		ServiceLocator.getEventDispatcher().addValueListener(this, LineKind.FOOD_LINE);
		setBusy(true);
	}
	
	@Override
	public final NutrientValues createModel() {
		if (selectedItem == null) {
			return	defaultItem.nutrients;
		} else {
			return selectedItem.nutrients;
		}
	}
	
	@Override
	public final void accept(Object key, Object value) {
		// The key is ignored; only the value, cast to FoodEntry, is kept.
		selectedItem = (FoodEntry) value;
		helper.requestLoad(false);
	}
}
