package com;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Tree node which displays a set of records from a specified date range.
 */
public final class DayRangeNode extends FilterNode {
    private static final DateFormat dateFormat = new SimpleDateFormat("MMM dd");

    private int dayCount;
    /**
     * The icon associated with this tree node.
     */
    private Icon dayIcon = ServiceLocator.getActionManager().getIcon("DayIcon");
    private String label;
    /**
     * Set only by refresh; it is the count shown in the label.
     */
    private int itemCount;

    /**
     * Creates a new DayRangeNode object.
     * 
     * @param label
     *            Label to display for this node.
     * @param days
     *            Number of days in the node set.
     */
    public DayRangeNode(String label, int days) {
        this.label = label;
        dayCount = days;
        // Fills the children at once, so the label count is valid from construction.
        this.refresh();
    }

    /**
     * Returns the icon for this node.
     * 
     * @return The icon for this node.
     * @see #dayIcon
     */
    public final Icon getIcon() {
        return this.dayIcon;
    }

    /**
     * Returns the current date range.
     * 
     * @return A date range containing the current set of dates.
     */
    private DateRange getRange() {
        Calendar calendar = Calendar.getInstance();

        // the range ends with yesterday
        calendar.add(Calendar.DATE, -1);
        Date startDate = calendar.getTime();

        calendar.add(Calendar.DATE, -this.dayCount + 1);
        Date endDate = calendar.getTime();

        return new DayRangeNode.DateRange(endDate, startDate);
    }

    /**
     * Returns the label for this day range node. The current implementation is
     * a fixed label for the range.
     * 
     * @return String naming the date range.
     */
    public final String getLabel() {
        DateRange dates = this.getRange();

        StringBuffer buff = new StringBuffer();

        buff.append(this.label);
        buff.append(" - ");
        // Earliest day is printed first, then yesterday.
        buff.append(DayRangeNode.dateFormat.format(dates.end));
        buff.append(" - ");
        buff.append(DayRangeNode.dateFormat.format(dates.start));
        buff.append(" (").append(this.itemCount).append(")");

        return buff.toString();
    }

    /**
     * Refreshes the list of exercises in this node.
     */
    public final void refresh() {
        Calendar calendar = Calendar.getInstance();
        DateRange dates = this.getRange();

        calendar.setTime(dates.end);
        this.removeAllChildren();

        Map exerciseMap = new HashMap();

        // Steps one day at a time from the earliest day up to and including yesterday. Both bounds
        // have the same time of day, so the <= test ends on the last day.
        for (
            Date currentDate = calendar.getTime();// start time
            currentDate.getTime() <= dates.start.getTime();// end time
            currentDate = calendar.getTime() // increment time
        ) {
            DailyJournal todayRecord;

            if (
                (
                    todayRecord = ServiceLocator.getDatabase().getDay().
                    getDay(
                        ServiceLocator.getDayController().getProfileId(), 
                        currentDate
                    )
                ) != null
            ) {
                Iterator iterator = todayRecord.exerciseLines.iterator();
                ExerciseEntry2 exerciseEntry;

                while (iterator.hasNext()) {
                    // Entries whose exerciseId is -998 are skipped. Only the first entry per name
                    // is kept, and days run earliest first, so the earliest one wins.
                    if (
                        	(exerciseEntry = 
                        		(ExerciseEntry2) iterator.next()
                     	).exerciseId != -998 && 
                        !exerciseMap.containsKey(
                        	exerciseEntry.name
                        )
                    ) {
                        exerciseMap.put(
                        	exerciseEntry.name, 
                        	exerciseEntry
                        );
                    }
                }
            }

            calendar.add(Calendar.DATE, 1);
        }

        List entries;

        // sort our entries
        Collections.sort(
        	entries = new ArrayList(
        		(exerciseMap.values())
        	), 
        	new ByNameComparator()
        );

        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            this.add(new ObjectTreeNode(
                (ExerciseEntry2) iterator.next()));
        }

        this.checked = true;
        // Counts distinct names, not entries.
        this.itemCount = entries.size();
    }

    /**
     * Checks if the specified date lies within this date range.
     * 
     * @param object
     *            Date to check against.
     * @return True if it does, false otherwise.
     */
    public final boolean accepts(Object object) {
        DateRange days = this.getRange();
        // The argument must be a Date, or the cast throws. Both bounds are inclusive; the earliest
        // day keeps the time of day, so it is compared from its midnight.
        Date date = DateUtils.startOfDay((Date) object);

        return DateUtils.startOfDay(days.end).getTime() <= date.getTime() &&
            date.getTime() <= days.start.getTime();
    }

    /**
     * Object to represent a particular start and end date for the date range.
     */
    private static final class DateRange {
        public Date end;

        public Date start;

        /**
         * Creates a new DayRangeNode.DateRange object.
         */
        DateRange(Date startDate, Date endDate) {
            this.end = startDate;
            this.start = endDate;
        }
    }
}
