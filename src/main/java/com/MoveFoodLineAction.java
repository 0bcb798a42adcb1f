/*
 * Undoable task that moves the selected food lines of the current day one step up or down. Each
 * step either swaps a line with its neighbour in the same meal or, at a meal boundary or list end,
 * changes the line's meal id to the adjacent id in a merged ascending list of meal ids from the
 * food lines and the meal captions. perform moves in the direction given at construction and
 * performUndo in the other; both recompute the day's totals and notify listeners. Lines that could
 * not move are removed from the shared lines list, so undo acts only on lines still listed.
 */
package com;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

/**
 *
 * Move selected lines up and down.
 * 
 */
public final class MoveFoodLineAction extends StatefulTask {
   /**
    * FoodPosition entries pairing each selected FoodEntry with its index in the day's foodLines;
    * the move routines update those indexes and drop entries that could not move.
    */
   private List lines;
   private boolean moveUp;
   
   private static Class componentType;
   
   static {
      Class type = componentType;
      if (type == null) {
         type = new MoveFoodLineAction[0].getClass().getComponentType();
         componentType = type;
      }
      Logger.getLogger(type.getName());
   }
   
   /**
    * target is handed to StatefulTask and later sent, with the inherited savedUserId and
    * savedDate, in the change event.
    */
   public MoveFoodLineAction(Object target, List lines, boolean up) {
      super(target);
      this.lines = lines;
      moveUp = up;
   }
   
   public final String getDescription() {
      return "Move FoodLine(s)";
   }
   
   public final void perform() {
      DailyJournal day = ServiceLocator.getDayController().getDay();
      // find positions
      List positions = collectSortedPositions(day.foodLines);
      if (moveUp) {
         moveLinesUp(day.foodLines, lines, positions);
      }
      else {
         moveLinesDown(day.foodLines, lines, positions);
      }
      day.recalculateTotals();
      ServiceLocator.getListenerRegistry().notifyListeners(new FoodLinesChangedEvent(target, savedUserId, savedDate, lines, NodeChange.MOVEUP));
   }
   
   public final void performUndo() {
      DailyJournal day = ServiceLocator.getDayController().getDay();
      // find positions
      List positions = collectSortedPositions(day.foodLines);
      
      // Undo runs the opposite routine on the same lines list.
      if (!moveUp) {
         moveLinesUp(day.foodLines, lines, positions);
      }
      else {
         moveLinesDown(day.foodLines, lines, positions);
      }
      day.recalculateTotals();
      ServiceLocator.getListenerRegistry().notifyListeners(new FoodLinesChangedEvent(target, savedUserId, savedDate, lines, NodeChange.MOVEDOWN));
   }
   
   /**
    * Merge the meal ids of the food lines and of the captions into one
    * ascending list without repeats.
    */
   private static List collectSortedPositions(List foodLines) {
      List positions = new ArrayList();
      ExerciseTable table = ServiceLocator.getDatabase().getMeal();
      List captions = table.findAll();
      
      // Walks both lists like a merge step; values not above the last one added are skipped, so
      // repeats are dropped and the result rises only as far as both lists are ordered by meal id.
      int prev = -1;
      int foodLine = 0;
      int captionLine = 0;
      while (foodLine < foodLines.size() || captionLine < captions.size()) {
         int lineMeal;
         if (foodLine < foodLines.size()) {
            FoodEntry entry = (FoodEntry) foodLines.get(foodLine);
            lineMeal = entry.mealId;
         }
         else {
            // An exhausted list yields 9999, so min takes the other list's id while that id is
            // below 9999.
            lineMeal = 9999;
         }
         
         int captionId;
         if (captionLine < captions.size()) {
            Category entry = (Category) captions.get(captionLine);
            captionId = entry.itemId;
         }
         else {
            captionId = 9999;
         }
         // Trace: food line meals 1, 1, 3 and caption ids 1, 2, 3 give 1 (both advance), 1 again
         // skipped, then 2, then 3, so the result is 1, 2, 3.
         int next = Math.min(captionId, lineMeal);
         if (next > prev) {
            prev = next;
            positions.add(Integer_.valueOf(prev));
         }
         // When both ids are equal, both lists advance.
         if (next == captionId) {
            captionLine++;
         }
         
         if (next == lineMeal) {
            foodLine++;
         }
      }
      
      return positions;
   }
   
   /**
    * Linear search; returns -1 when value is absent.
    */
   private static int indexOfValue(final List list, final int value) {
      int index = -1;
      for (int i = 0, cnt = list.size(); i < cnt; i++) {
         int intValue = ((Integer) list.get(i)).intValue();
         if (intValue == value) {
            index = i;
            break;
         }
      }
      
      return index;
   }
   
   /**
    * The first pass gathers the ids of every selected line so that a line never swaps with another
    * selected line.
    */
   private void moveLinesUp(List lines, List linePositions, List sortedPositions) {
      Set positions = new HashSet();
      Iterator posIterator = linePositions.iterator();
      while (posIterator.hasNext()) {
         FoodPosition target = (FoodPosition) posIterator.next();
         FoodEntry line = target.foodLine;
         positions.add(Integer_.valueOf(line.uniqueId));
      }
      List movedAssignments = new ArrayList();
      posIterator = linePositions.iterator();
      // Lines are handled in list order; when linePositions is in ascending position order the
      // topmost selected line moves first and frees the slot for the next, so a block of adjacent
      // lines moves together.
      while (posIterator.hasNext()) {
         FoodPosition target = (FoodPosition) posIterator.next();
         FoodEntry line = (FoodEntry) lines.get(target.position);
         int fromPos = lines.indexOf(line);
         // At index 0 the line cannot swap, so it only changes meal, unless it already has the
         // first meal id.
         if (fromPos == 0) { // at the top
            if (line.mealId != ((Integer) sortedPositions.get(0)).intValue()) {
               // assign to previous meal
               line.mealId = ((Integer) sortedPositions.get(indexOfValue(sortedPositions, line.mealId) - 1)).intValue();
            }
            else { // cannot move, drop from the moved lines
               movedAssignments.add(target);
            }
         }
         else {
            // The line above decides the move: same meal means a swap, another meal means the line
            // stays put but takes the preceding id in sortedPositions, even one with only a
            // caption; with ids 1, 2, 3 and a meal-3 line below a meal-1 line, it becomes meal 2.
            FoodEntry nextUp = (FoodEntry) lines.get(fromPos - 1);
            if (nextUp.mealId == line.mealId) {
               if (!positions.contains(Integer_.valueOf(nextUp.uniqueId))) {
                  // swap positions with previous line
                  lines.remove(fromPos);
                  lines.add(fromPos - 1, line);
                  // Keeps the stored position in step with the line's new index.
                  target.position = fromPos - 1;
               }
               else { // cannot move, drop from the moved lines
                  movedAssignments.add(target);
               }
            }
            else {
               // assign to previous meal
               line.mealId = ((Integer) sortedPositions.get(indexOfValue(sortedPositions, line.mealId) - 1)).intValue();
            }
         }
      }
      // Dropped entries are removed after the loop, since removing from linePositions while
      // iterating it would break the iterator.
      posIterator = movedAssignments.iterator();
      while (posIterator.hasNext()) {
         linePositions.remove(posIterator.next());
      }
   }
   
   private void moveLinesDown(List lines, List linePositions, List sortedPositions) {
      Set positions = new HashSet();
      Iterator posIterator = linePositions.iterator();
      while (posIterator.hasNext()) {
         FoodPosition target = (FoodPosition) posIterator.next();
         FoodEntry line = target.foodLine;
         int lineId = line.uniqueId;
         positions.add(Integer_.valueOf(lineId));
      }
      List movedAssignments = new ArrayList();
      // Walks linePositions from the end so, with ascending positions, the lowest selected line
      // moves first and clears room for the ones above.
      for (int i = linePositions.size() - 1; i >= 0; i--) {
         FoodPosition target = (FoodPosition) linePositions.get(i);
         FoodEntry line = (FoodEntry) lines.get(target.position);
         int fromPos = lines.indexOf(line);
         // At the last index the line cannot swap, so it takes the next meal id unless it already
         // has the last one.
         if (fromPos == lines.size() - 1) { // at the bottom
            if (line.mealId != ((Integer) sortedPositions.get(sortedPositions.size() - 1)).intValue()) {
               // assign to next meal
               line.mealId = ((Integer) sortedPositions.get(indexOfValue(sortedPositions, line.mealId) + 1)).intValue();
            }
            else { // cannot move, drop from the moved lines
               movedAssignments.add(target);
            }
         }
         else {
            FoodEntry nextDown = (FoodEntry) lines.get(fromPos + 1);
            if (nextDown.mealId == line.mealId) {
               // A selected neighbour blocks the swap, keeping selected lines in their order.
               if (!positions.contains(Integer_.valueOf(nextDown.uniqueId))) {
                  // swap positions with next line
                  lines.remove(fromPos);
                  lines.add(fromPos + 1, line);
                  target.position = fromPos + 1;
               }
               else { // cannot move, drop from the moved lines
                  movedAssignments.add(target);
               }
            }
            else { // assign to next meal
               line.mealId = ((Integer) sortedPositions.get(indexOfValue(sortedPositions, line.mealId) + 1)).intValue();
            }
         }
      }
      posIterator = movedAssignments.iterator();
      while (posIterator.hasNext()) {
         linePositions.remove(posIterator.next());
      }
   }
}
