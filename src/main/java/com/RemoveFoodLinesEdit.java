/*
 * Removes chosen food lines from the current day as an undoable step and restores them on undo.
 * Each entry carries its list position and its line. Removal decrements the food's usage count and
 * undo increments it. Both recalculate the day's totals and notify listeners with the same lines.
 */
package com;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Undoable command that removes food lines from the current day.
 */
public final class RemoveFoodLinesEdit extends StatefulTask {
	private List lines;
	private static final Logger logger = Logger.getLogger(RemoveFoodLinesEdit.class.getName());

	public RemoveFoodLinesEdit(Object target, List lines) {
		super(target);
		this.lines = lines;
	}

	public final String getDescription() {
		return "Remove FoodLine(s)";
	}

	/**
	 * Delete FoodLine.
	 */
	public final void perform() {
		DailyJournal day = ServiceLocator.getDayController().getDay();
		// Walks backward so removing a later position does not shift earlier ones; with positions
		// 2 and 5, removing 5 first leaves 2 in place, which holds only when entries are in
		// ascending position order.
		for (int i = this.lines.size() - 1; i >= 0; i--) {
			FoodPosition entry = (FoodPosition)this.lines.get(i);
			day.foodLines.remove(entry.position);
			ServiceLocator.getDatabase().getFoodUsage().decrement(entry.foodLine.foodId);
		}
		day.recalculateTotals();
		ServiceLocator.getListenerRegistry().notifyListeners(new FoodLinesChangedEvent(this.target, this.savedUserId, this.savedDate, lines,
				NodeChange.REMOVED));
	}

	/**
	 * Undo remove FoodLine.
	 */
	public final void performUndo() {
		DailyJournal day = ServiceLocator.getDayController().getDay();
		// Reinserts forward so each position is valid when it is reached; inserting at 2 and then
		// at 5 rebuilds the original order.
		for (Iterator i = lines.iterator(); i.hasNext();) {
			FoodPosition entry = (FoodPosition)i.next();
			day.foodLines.add(entry.position, entry.foodLine);
			ServiceLocator.getDatabase().getFoodUsage().increment(entry.foodLine.foodId);
		}
		day.recalculateTotals();
		ServiceLocator.getListenerRegistry().notifyListeners(new FoodLinesChangedEvent(this.target, this.savedUserId, this.savedDate, lines,
				NodeChange.ADDED));
	}
}
