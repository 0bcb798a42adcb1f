/*
 * Tree node for the day a fixed number of days before today. It shows the exercise lines stored
 * for the current user on that day and a label with the date and the line count. refresh rereads
 * the database, and accepts tells whether a given Date falls on that same calendar day.
 */
package com;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.Icon;

public final class DayNode2 extends FilterNode {

	private static final DateFormat dateFormat;
	private int daysAgo;
	private int entryCount;
	private Icon dayIcon;
	
	static {
		dateFormat = new SimpleDateFormat("EEE, MMM dd");
	}
	
	public DayNode2(int daysAgo) {
		this.dayIcon = ServiceLocator.getActionManager().getIcon("DayIcon");
		this.daysAgo = daysAgo;
		this.refresh();
	}
	
	public final Icon getIcon() {
		return this.dayIcon;
	}
	
	public final String getLabel() {
		Date date = this.getDate();
		return dateFormat.format(date) + " (" + this.entryCount + ")";
	}
	
	/**
	 * The date is computed from the current clock on each call, so daysAgo 0 is always today and
	 * the node's day moves forward as the date changes.
	 */
	public final Date getDate() {
		Calendar instance;
		Date time;
		(instance = Calendar.getInstance()).add(Calendar.DAY_OF_MONTH, -this.daysAgo);
		time = instance.getTime();
		return time;
	}
	
	public final void refresh() {
		this.entryCount = 0;
		Date date = this.getDate();
		DailyJournal day;
		this.removeAllChildren();
		DatabaseManager database;
		if ((day = (database = ServiceLocator.getDatabase()).getDay().getDay(ServiceLocator.getDayController().getProfileId(), date)) != null) {
			Iterator iterator;
			iterator = day.exerciseLines.iterator();
			while (iterator.hasNext()) {
				ExerciseEntry2 exerciseEntry2;
				// Lines with an empty name get no child node, yet entryCount below counts every
				// line, so the label count can exceed the number of children.
				if (!(exerciseEntry2 = (ExerciseEntry2) iterator.next()).name.equals("")) {
					this.add(new ObjectTreeNode(exerciseEntry2));
				}
			}
			this.entryCount = day.exerciseLines.size();
		}
		// Set whether or not the day exists in the database; a missing day leaves no children and
		// a count of 0.
		this.checked = true;
	}
	
	/**
	 * The argument must be a Date. Both sides are cut to the start of the day, so any two times on
	 * the same day match.
	 */
	public final boolean accepts(Object object) {
		Date date;
		Date startOfDay = DateUtils.startOfDay(date = this.getDate());
		Date startOfDay2 = DateUtils.startOfDay((Date) object);
		boolean b;
		return (b = startOfDay.getTime() == startOfDay2.getTime());
	}

}
