/*
 * A tree node for one calendar day, counted back from today, that lists that day's journal food
 * entries for the current profile. refresh reads the day's journal and adds a meal header node
 * each time the meal id changes, followed by a node per named entry. The label shows the formatted
 * date with the entry count, and accepts matches any date that falls on the same day.
 */
package com;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.Icon;

public final class DayNode extends FilterNode {
  /**
   * An abbreviated weekday, a two-digit day of month and an abbreviated month, shared by every
   * instance.
   */
  private final static DateFormat dateFormat = new SimpleDateFormat("EEE dd MMM");
  private Icon icon = ServiceLocator.getActionManager().getIcon("DayIcon");
  private int daysAgo;
  private int entryCount;

  public DayNode(int daysAgo) {
    this.daysAgo = daysAgo;
    refresh();
  }

  public final Icon getIcon() {
    return icon;
  }

  /**
   * For daysAgo 0 and a journal of 5 lines, this gives today's formatted date followed by " (5)".
   */
  public final String getLabel() {
    Date date = getDate();
    return new StringBuffer().append(dateFormat.format(date)).append(" (").append(entryCount).append(")").toString();
  }

  /**
   * Recomputed from the current clock on each call, so a node's day moves forward after midnight;
   * daysAgo 1 gives yesterday at the current time of day.
   */
  public final Date getDate() {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DATE, -daysAgo);
    Date date = cal.getTime();
    return date;
  }

  public final void refresh() {
    entryCount = 0;

    Date date = getDate();

    removeAllChildren();

    // A null journal leaves the node with no children and a count of 0.
    DailyJournal journal = ServiceLocator.getDatabase().getDay().getDay(ServiceLocator.getDayController().getProfileId(), date);

    if (journal != null) {

      ExerciseTable categories = ServiceLocator.getDatabase().getMeal();

      int lastMealId = -1;
      int groupIndex = 0;

      for (int i = 0; i < journal.foodLines.size(); i++) {
        FoodEntry foodLine = (FoodEntry) journal.foodLines.get(i);

        if (!foodLine.name.equals("")) {
          // A header is added only when the meal id differs from the previous named entry, so a
          // meal appearing twice non-adjacently gets two headers; groupIndex counts from 1.
          if (foodLine.mealId != lastMealId) {
            lastMealId = foodLine.mealId;
            groupIndex++;
            Category group =  categories.findById(lastMealId);
            add(new CategoryHeaderNode(group, lastMealId, groupIndex));
          }
          add(new FoodItemNode(foodLine));
          }
        }

      // Counts all journal lines, including the blank-named ones that got no node.
      entryCount = journal.foodLines.size();
    }

    checked = true;
  }

  @Override
  public final boolean accepts(Object date) {
    Date toDate = getDate();
    toDate = DateUtils.startOfDay(toDate);
    Date value = (Date) date;
    value = DateUtils.startOfDay(value);
    return toDate.getTime() == value.getTime();
  }
}
