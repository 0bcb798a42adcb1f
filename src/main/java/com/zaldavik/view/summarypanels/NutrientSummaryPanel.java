/*
 * Shows the loaded day's total nutrient values in the inherited scrollable values panel, and asks
 * the inherited helper to load again whenever food lines change, a day loads or data changes.
 */
package com.zaldavik.view.summarypanels;

import com.DayLoadedEvent;
import com.DataChangedEvent;
import com.FoodLineUpdatedEvent;
import com.EventHandler;
import com.FoodLinesChangedEvent;
import com.ServiceLocator;
import com.ObjectHolder2;
import com.mulberrysoft.utils.IDynamicallyLoaded;
import com.NutrientValues;
import com.ScrollableValuesPanel;

public class NutrientSummaryPanel extends ScrollableValuesPanel implements EventHandler,
        IDynamicallyLoaded {

    public NutrientSummaryPanel() {
        ServiceLocator.getListenerRegistry().register(this, FoodLinesChangedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, FoodLineUpdatedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, DayLoadedEvent.class);
        ServiceLocator.getListenerRegistry().register(this, DataChangedEvent.class);
        this.setBusy(true);
    }

    /**
     * Reads the totals from the day controller on each call, so they always belong to whichever
     * day is loaded at that moment.
     */
    public final NutrientValues getValues() {
        return ServiceLocator.getDayController().getDay().totalNutrients;
    }

    public final void handleEvent(ObjectHolder2 event) {
        this.helper.requestLoad(false);
    }
}
