/*
 * Lists the current day's total nutrient values. It registers for food-line changes and updates,
 * day loads and user switches, and each of these events requests a reload. Each reload takes as
 * its model the totals of whatever day the day controller holds at that moment.
 */
package com.zaldavik.view.summarypanels;

import com.ServiceLocator;
import com.CategoryListPanel;
import com.FoodLineUpdatedEvent;
import com.EventHandler;
import com.UserSwitchedEvent;
import com.NutrientValues;
import com.ObjectHolder2;
import com.FoodLinesChangedEvent;
import com.DayLoadedEvent;
import com.mulberrysoft.utils.IDynamicallyLoaded;

/**
 * A panel to display the nutrient breakdown for the current day.
 */
public class CalorieBreakdownSummaryPanel extends CategoryListPanel implements EventHandler, IDynamicallyLoaded {

	public CalorieBreakdownSummaryPanel() {
        ServiceLocator.getListenerRegistry().register(this, FoodLinesChangedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, FoodLineUpdatedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, DayLoadedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, UserSwitchedEvent.class);
		// The panel starts busy until the first load completes.
		setBusy(true);
	}
	
    public final NutrientValues createModel() {
        // Read fresh on each call, so a reload after a day load or user switch shows the new day's
        // totals.
        return ServiceLocator.getDayController().getDay().totalNutrients; 
    }

    public final void handleEvent(ObjectHolder2 event) {
        helper.requestLoad(false);
    }

}
