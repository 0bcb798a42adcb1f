/*
 * Undoable removal of exercise lines from the day held by the day controller. perform deletes each
 * line at its stored position and decrements that exercise's usage, and performUndo reinserts each
 * line and increments its usage. Both recalculate totals and notify listeners with a UserEntry.
 */
package com;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public final class RemoveExerciseLinesEdit extends StatefulTask
{
  public RemoveExerciseLinesEdit(Object target, List exerList)
  {
    super(target);
    lines = exerList;
  }

  public final String getDescription()
  {
    return "Remove ExerciseLine(s)";
  }

  public final void perform()
  {
    DailyJournal day = ServiceLocator.getDayController().getDay();
    // Walking the list from the end keeps earlier stored positions valid when the list is in
    // ascending position order. For positions 2 and 5, removing 5 and then 2 hits both lines,
    // while removing 2 first would shift the other line to 4.
    for (int i = lines.size() - 1; i >= 0; --i)
    {
      ExerciseEntry line = (ExerciseEntry) lines.get(i);
      day.exerciseLines.remove(line.position);
      ServiceLocator.getDatabase().getExerciseUsage().decrement(line.exerciseLine.exerciseId);
    }
    day.recalculateTotals();
    ServiceLocator.getListenerRegistry().notifyListeners(new UserEntry(target, savedUserId, savedDate, lines, NodeChange.REMOVED));
  }

  public final void performUndo()
  {
    DailyJournal day = ServiceLocator.getDayController().getDay();
    // Forward order re-adds the lowest position first, so each later insert lands at its old
    // index.
    for (Iterator iterator = lines.iterator(); iterator.hasNext(); )
    {
      ExerciseEntry line = (ExerciseEntry) iterator.next();
      day.exerciseLines.add(line.position, line.exerciseLine);
      ServiceLocator.getDatabase().getExerciseUsage().increment(line.exerciseLine.exerciseId);
    }
    day.recalculateTotals();
    ServiceLocator.getListenerRegistry().notifyListeners(new UserEntry(target, savedUserId, savedDate, lines, NodeChange.ADDED));
  }

  private List lines;

  private static final Logger logger = Logger.getLogger(RemoveExerciseLinesEdit.class.getName());

}
