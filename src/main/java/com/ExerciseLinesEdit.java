package com;

import java.util.List;
import java.util.logging.Logger;

/** Data about a set of ExerciseLines that were added to a DayRecord. */
public final class ExerciseLinesEdit extends StatefulTask {
    /**
     * ExerciseEntry items; each one holds a line and the index to insert it at.
     */
    private List lines; // list<ExerciseEntry>

    static {
        Logger.getLogger(ExerciseLinesEdit.class.getName());
    }

    public ExerciseLinesEdit(Object target, List lines) {
        super(target);
        this.lines = lines;
    }

    /* 
     (non-Javadoc)
     @see StatefulTask#getDescription()
     */
    public final String getDescription() {
        return "Add ExerciseLine(s)";
    }

    /*
     * (non-Javadoc)
     * 
     * @see StatefulTask#perform()
     */
    public final void perform() {
        DailyJournal day = ServiceLocator.getDayController().getDay();
        List exerciseLines = day.exerciseLines;
        ExerciseEntry entry;
        ExerciseEntry2 line;

        // insert lines, and set new line ids

        for (int i = lines.size() - 1; i >= 0; i--) // go backwards
        {
            entry = (ExerciseEntry) lines.get(i);
            line = entry.exerciseLine;
            // A fresh id is taken from the day before insertion, so a redo gives the line a new
            // id.
            line.uniqueId = day.nextLine();
            exerciseLines.add(entry.position, line);
            // Each recorded usage is released again in performUndo.
            ServiceLocator.getDatabase().getExerciseUsage().increment(
                    entry.exerciseLine.exerciseId);
        }

        // Totals are recalculated once, after all inserts.
        day.recalculateTotals();

        // signal that we're done

        ServiceLocator.getListenerRegistry().notifyListeners(
                new UserEntry(this.target, this.savedUserId, this.savedDate,
                        this.lines, NodeChange.ADDED));
    }

    /*
     * (non-Javadoc)
     * 
     * @see StatefulTask#performUndo()
     */
    public final void performUndo() {
        DailyJournal day = ServiceLocator.getDayController().getDay();
        // delete the added lines

        for (ExerciseEntry entry : (List<ExerciseEntry>) lines) {
            // Removes by index, in list order, which is the opposite of the order perform uses.
            day.exerciseLines.remove(entry.position);
            ServiceLocator.getDatabase().getExerciseUsage().decrement(
                    entry.exerciseLine.exerciseId);
        }

        day.recalculateTotals();

        // signal that we're done

        ServiceLocator.getListenerRegistry().notifyListeners(
                new UserEntry(this.target, this.savedUserId, this.savedDate,
                        this.lines, NodeChange.REMOVED));
    }
}
