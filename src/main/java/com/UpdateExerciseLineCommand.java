/*
 * Undoable command that replaces one exercise line of the current day. The constructor copies both
 * the new line and the line currently at that index, so later edits to either object do not change
 * what perform and performUndo write. Both directions move the exercise usage count from the
 * outgoing line's exercise to the incoming one, recompute the day totals, and announce the update.
 */
package com;

import java.util.logging.Logger;

public final class UpdateExerciseLineCommand extends StatefulTask {
	
	private static Class loggerClass;
	private int lineIndex;
	private ExerciseEntry2 newLine, oldLine;
	
	static {
		if (loggerClass == null) { loggerClass = (new UpdateExerciseLineCommand[0]).getClass().getComponentType(); }
		
		Logger.getLogger(loggerClass.getName());
	}
	
	public UpdateExerciseLineCommand(Object object, int n, ExerciseEntry2 line) {
		super(object);
		
		this.lineIndex = n;
		this.newLine = new ExerciseEntry2(line);
		DailyJournal day;
		// The index must be valid for the current day's exercise lines at construction time; the
		// copy made here is what undo restores.
		this.oldLine = new ExerciseEntry2((ExerciseEntry2) (day = ServiceLocator.getDayController().getDay()).exerciseLines.get(n));
	}
	
	public final String getDescription() {
		return "Update ExerciseLine";
	}
	
	public final void perform() {
		RefCountCache dao;
		DailyJournal dayEntry = ServiceLocator.getDayController().getDay();
		(dao = ServiceLocator.getDatabase().getExerciseUsage()).decrement(this.oldLine.exerciseId);
		dayEntry.exerciseLines.set(this.lineIndex, this.newLine);
		dayEntry.recalculateTotals();
		ServiceLocator.getDatabase().getExerciseUsage().increment(this.newLine.exerciseId);
		
		ServiceLocator.getListenerRegistry().notifyListeners(new ExerciseLineUpdatedEvent(this.target, this.savedUserId, this.savedDate, this.lineIndex, this.newLine));
	}
	
	public final void performUndo() {
		RefCountCache dao;
		DailyJournal dayEntry = ServiceLocator.getDayController().getDay();
		(dao = ServiceLocator.getDatabase().getExerciseUsage()).decrement(this.newLine.exerciseId);
		dayEntry.exerciseLines.set(this.lineIndex, this.oldLine);
		dayEntry.recalculateTotals();
		ServiceLocator.getDatabase().getExerciseUsage().increment(this.oldLine.exerciseId);
		
		ServiceLocator.getListenerRegistry().notifyListeners(new ExerciseLineUpdatedEvent(this.target, this.savedUserId, this.savedDate, this.lineIndex, this.oldLine));
	}

}
