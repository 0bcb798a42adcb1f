package com;

import java.util.logging.Logger;

/**
 * Undoable replacement of one food line in the current day that keeps food usage counts in step.
 */
public final class UpdateFoodLineCommand extends StatefulTask {

	private static final Logger logger = Logger.getLogger(UpdateFoodLineCommand.class.getName());
	private int lineIndex;
	private FoodEntry newLine, oldLine;

	/**
	 * Both lines are captured now. n must be a valid index into the current day's foodLines.
	 */
	public UpdateFoodLineCommand(Object object, int n, FoodEntry line) {
		super(object);
		this.lineIndex = n;
		this.newLine = new FoodEntry(line);
		this.oldLine = new FoodEntry((FoodEntry) ServiceLocator.getDayController().getDay().foodLines.get(n));
	}

	public final String getDescription() {
		return "Update FoodLine";
	}

	public final void perform() {
		DailyJournal day = ServiceLocator.getDayController().getDay();
		ServiceLocator.getDatabase().getFoodUsage().decrement(this.oldLine.foodId);
		day.foodLines.set(this.lineIndex, this.newLine);
		day.recalculateTotals();
		ServiceLocator.getDatabase().getFoodUsage().increment(this.newLine.foodId);
		ServiceLocator.getListenerRegistry().notifyListeners(new FoodLineUpdatedEvent(this.target, this.savedUserId, this.savedDate, this.lineIndex, this.newLine));
	}

	public final void performUndo() {
		DailyJournal day = ServiceLocator.getDayController().getDay();
		ServiceLocator.getDatabase().getFoodUsage().decrement(this.newLine.foodId);
		day.foodLines.set(this.lineIndex, this.oldLine);
		day.recalculateTotals();
		ServiceLocator.getDatabase().getFoodUsage().increment(this.oldLine.foodId);
		ServiceLocator.getListenerRegistry().notifyListeners(new FoodLineUpdatedEvent(this.target, this.savedUserId, this.savedDate, this.lineIndex, this.oldLine));
	}
}
