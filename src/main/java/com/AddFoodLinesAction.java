/*
 * Undoable command that inserts a batch of food entries into the current day's journal and takes
 * them out again on undo. Each FoodPosition pairs an entry with a list index. perform inserts each
 * entry, gives it a fresh line id, raises its food's usage count, recalculates the day's totals
 * and broadcasts an ADDED change. performUndo reverses those steps and broadcasts REMOVED, acting
 * on whatever day the day controller holds at call time.
 */
package com;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Action class to add food line entries to the food journal.
 *
 */
public final class AddFoodLinesAction extends StatefulTask {

    private static final Class CLASS = new AddFoodLinesAction[0].getClass().getComponentType();

    private static final Logger log = Logger.getLogger(AddFoodLinesAction.CLASS.getName());

    private List lines;

    public AddFoodLinesAction(final Object target, final List lines) {
        super(target);
        this.lines = lines;
    }

    public final String getDescription() {
        return "Add FoodLine(s)";
    }

    public final void perform() {
        final DailyJournal day = ServiceLocator.getDayController().getDay();
        final List foodLines = day.foodLines;
        // Walks the batch from last to first, so with ascending positions each index refers to the
        // list before any insert: with [a,b,c,d] and positions 1 and 3, inserting at 3 then at 1
        // gives [a,X1,b,c,X3,d].
        for (int i = this.lines.size() - 1; i >= 0; i--) {
            final FoodPosition fp = (FoodPosition)this.lines.get(i);
            final FoodEntry line = fp.foodLine;
            line.uniqueId = day.nextLine();
            foodLines.add(fp.position, line);
            ServiceLocator.getDatabase().getFoodUsage().increment(fp.foodLine.foodId);
        }
        day.recalculateTotals();
        ServiceLocator.getListenerRegistry().notifyListeners(
                new FoodLinesChangedEvent(target, savedUserId, this.savedDate, this.lines,
                        NodeChange.ADDED));
    }

    public final void performUndo() {
        final DailyJournal day = ServiceLocator.getDayController().getDay();
        final Iterator iterator = this.lines.iterator();
        while (iterator.hasNext()) {
            final FoodPosition fp = (FoodPosition)iterator.next();
            // Removes in forward order, the reverse of perform: from [a,X1,b,c,X3,d], removing
            // index 1 then index 3 restores [a,b,c,d].
            day.foodLines.remove(fp.position);
            ServiceLocator.getDatabase().getFoodUsage().decrement(fp.foodLine.foodId);
        }
        day.recalculateTotals();
        ServiceLocator.getListenerRegistry().notifyListeners(
                new FoodLinesChangedEvent(target, savedUserId, this.savedDate, this.lines,
                        NodeChange.REMOVED));
    }
}
