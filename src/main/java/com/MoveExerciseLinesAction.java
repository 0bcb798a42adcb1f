/*
 * Undoable command that shifts selected exercise entries one place up or down in the current day's
 * exercise list. It then recalculates the day's totals and broadcasts the change, and undo runs
 * the opposite shift over the same entries. Each shift moves a selected block as a unit. It also
 * drops from the entry list every entry that could not move, so undo reverses only the moves that
 * happened.
 */
package com;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * Undo / Redo action for moving Exercise Lines inside the exercise journal
 * 
 *
 */
public final class MoveExerciseLinesAction extends StatefulTask {

    private static final Class CLASS = new MoveExerciseLinesAction[0].getClass().getComponentType();

    private static final Logger log = Logger.getLogger(MoveExerciseLinesAction.CLASS.getName());

    private List lines;

    /**
     * Direction used by perform; performUndo uses the opposite one.
     */
    private boolean moveUp;

    public MoveExerciseLinesAction(final Object target, final List lines, final boolean moveUp) {
        super(target);
        this.lines = lines;
        this.moveUp = moveUp;
    }

    public final String getDescription() {
        return "Move ExerciseLine(s)";
    }

    public final void perform() {
        final DailyJournal day = ServiceLocator.getDayController().getDay();
        if (moveUp) {
            shiftUp(day.exerciseLines, lines);
        }
        else {
            shiftDown(day.exerciseLines, lines);
        }
        day.recalculateTotals();
        ServiceLocator.getListenerRegistry().notifyListeners(
                new UserEntry(target, savedUserId, this.savedDate, lines, NodeChange.MOVEUP));
    }

    public final void performUndo() {
        final DailyJournal day = ServiceLocator.getDayController().getDay();
        if (!moveUp) {
            shiftUp(day.exerciseLines, lines);
        }
        else {
            shiftDown(day.exerciseLines, lines);
        }
        day.recalculateTotals();
        ServiceLocator.getListenerRegistry().notifyListeners(
                new UserEntry(target, savedUserId, this.savedDate, lines, NodeChange.MOVEDOWN));
    }

    private static void shiftUp(final List exerciseLines, final List entries) {
        // Ids of all selected lines. An entry whose upper neighbour is also selected is blocked,
        // so a block already at the top stays put as a whole.
        final Set idSet = new HashSet();
        for (final Iterator iterator = entries.iterator(); iterator.hasNext();) {
            ExerciseEntry fl = (ExerciseEntry)iterator.next();
            idSet.add(Integer.valueOf(fl.exerciseLine.uniqueId));
        }

        final List badEntries = new ArrayList();
        for (final Iterator iterator = entries.iterator(); iterator.hasNext();) {
            final ExerciseEntry fl = (ExerciseEntry)iterator.next();
            final ExerciseEntry2 line = (ExerciseEntry2)exerciseLines.get(fl.position);

            // cannot move first exercises up
            final int index = exerciseLines.indexOf(line);
            if (index == 0) {
                badEntries.add(fl);
            }
            else {
                final ExerciseEntry2 aboveExercise = (ExerciseEntry2)exerciseLines.get(index - 1);

                // cannot move exercises beyond selection
                final Integer id = Integer.valueOf(aboveExercise.uniqueId);
                if (!idSet.contains(id)) {
                    exerciseLines.remove(index);
                    exerciseLines.add(index - 1, line);
                    // Stores the new position so the next shift, including undo, fetches the line
                    // from its new place.
                    fl.position = index - 1;
                }
                else {
                    badEntries.add(fl);
                }
            }
        }
        // Blocked entries are dropped only after the loop, since removing them during iteration
        // would break the iterator. Because entries is the action's own list, undo and redo then
        // skip them.
        for (final Iterator iterator = badEntries.iterator(); iterator.hasNext();) {
            entries.remove(iterator.next());
        }
    }

    private static void shiftDown(final List exerciseLines, final List entries) {
        final Set idSet = new HashSet();
        for (final Iterator iterator = entries.iterator(); iterator.hasNext();) {
            ExerciseEntry fl = (ExerciseEntry)iterator.next();
            idSet.add(Integer.valueOf(fl.exerciseLine.uniqueId));
        }

        final List badEntries = new ArrayList();
        // Walks entries from last to first, mirroring shiftUp, so the lowest selected line moves
        // first and makes room for the one above it.
        for (int i = entries.size() - 1; i >= 0; i--) {
            final ExerciseEntry fl = (ExerciseEntry)entries.get(i);
            final ExerciseEntry2 line = (ExerciseEntry2)exerciseLines.get(fl.position);

            // cannot move last exercises down
            final int index = exerciseLines.indexOf(line);
            // The last line cannot move down; like a line whose neighbour below is selected, it is
            // recorded as blocked.
            if (index == exerciseLines.size() - 1) {
                badEntries.add(fl);
            }
            else {
                final ExerciseEntry2 belowExercise = (ExerciseEntry2)exerciseLines.get(index + 1);

                // cannot move exercises beyond selection
                final Integer id = Integer.valueOf(belowExercise.uniqueId);
                if (!idSet.contains(id)) {
                    exerciseLines.remove(index);
                    exerciseLines.add(index + 1, line);
                    fl.position = index + 1;
                }
                else {
                    badEntries.add(fl);
                }
            }
        }
        for (final Iterator iterator = badEntries.iterator(); iterator.hasNext();) {
            entries.remove(iterator.next());
        }
    }
}
