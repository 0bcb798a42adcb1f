package com.zaldavik.view.summarypanels;

import com.DayLoadedEvent;
import com.DataChangedEvent;
import com.DatedEntry;
import com.EventHandler;
import com.UserChangeEvent;
import com.AppContext;
import com.AppEvent;
import com.mulberrysoft.utils.IDynamicallyLoaded;
import com.NutrientValues;
import com.ScrollableValuesPanel;

public class NutrientSummaryPanel extends ScrollableValuesPanel implements EventHandler,
        IDynamicallyLoaded {

    public NutrientSummaryPanel() {
        AppContext.getPreferences().register(this, UserChangeEvent.class);
        AppContext.getPreferences().register(this, DatedEntry.class);
        AppContext.getPreferences().register(this, DayLoadedEvent.class);
        AppContext.getPreferences().register(this, DataChangedEvent.class);
        this.setBusy(true);
    }

    public final NutrientValues getValues() {
        // The totals are read from the currently loaded day on every call, so the values follow
        // whichever day is loaded.
        return AppContext.getRegistry().getDay().totalNutrients;
    }

    /**
     * Every registered event type leads to the same update, whatever its kind.
     */
    public final void handleEvent(AppEvent event) {
        this.updater.update(false);
    }
}
