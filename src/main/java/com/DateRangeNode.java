/*
 * Builds a tree node that lists the distinct foods logged over the dayCount days that end
 * yesterday. refresh walks those days one at a time, reads each day's journal for the current
 * profile and keeps the first entry per food name, skipping entries whose foodId is -998. The
 * entries are sorted by name and become child FoodItemNodes. getLabel and accepts both compute the
 * range again from the current time, so they follow the calendar, while the children and the count
 * change only when refresh runs.
 */
package com;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * This sub tree node shows logged foods for a date range.
 * 
 * Nodes are ordered by food name, and unique.
 *
 */

public final class DateRangeNode extends FilterNode {
	private static final DateFormat dateFormat = new SimpleDateFormat("MMM dd");
	
	/**
	 * Every node shares the same day icon, taken from the action manager.
	 */
	private Icon dayIcon = ServiceLocator.getActionManager().getIcon("DayIcon");
	private int dayCount;
	private String title;
	private int  entryCount;
	
	private static class DateRange {
		public Date start, end;
	}
	
	public DateRangeNode(String title,int dayCount) {
		this.title = title;
		this.dayCount = dayCount;
		refresh();
	}
	
	@Override
	public Icon getIcon() {
		return dayIcon;
	}
	
	/**
	 * The end is yesterday at the current time of day, and the start is dayCount-1 days before it.
	 * With dayCount 7, the end is one day ago and the start is seven days ago, so the range holds
	 * seven days and leaves out today.
	 */
	private DateRange dateRange() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE,-1);
		final Date endDate = cal.getTime();
		cal.add(Calendar.DATE,-dayCount+1);
		final Date startDate = cal.getTime();
		
		return new DateRange() {{
			this.start = startDate;
			this.end = endDate;
		}};
	}
	
	public String getLabel() {
		DateRange range = dateRange();						
		// The count in parentheses comes from the last refresh, while the dates are worked out
		// from the current time.
		return title + " - " + dateFormat.format(range.start) + " - " + dateFormat.format(range.end) + " (" + entryCount + ")";
	}
	
	@Override
	public void refresh() {
		Calendar cal = Calendar.getInstance();
		DateRange dateRange = dateRange();
		cal.setTime(dateRange.start);
		
		removeAllChildren();
		
		Map<String,FoodEntry> names = new HashMap<String,FoodEntry>();
		Date date = cal.getTime();
		// The start and end share the same time of day, so stepping one day at a time lands
		// exactly on the end and the last day is included.
		while (date.getTime() <= dateRange.end.getTime()) {
			DailyJournal journal = ServiceLocator.getDatabase().getDay().getDay(ServiceLocator.getDayController().getProfileId(),date);
			if (journal != null) 
				for(FoodEntry entry : (List<FoodEntry>) journal.foodLines) {
					// Names are compared exactly, so the first entry met for a name, in date
					// order, is the one that is kept.
					if (entry.foodId != -998 && !names.containsKey(entry.name)) 
						names.put(entry.name, entry);
				}
			cal.add(Calendar.DATE,1);
			date = cal.getTime();
		}
		
		List<FoodEntry> list = new ArrayList<FoodEntry>(names.values());
		Collections.sort(list,new ByNameComparator());
		
		for(FoodEntry entry : list) {
			FoodItemNode node = new FoodItemNode(entry);
			add(node);
		}
		
		checked = true;
		// Number of distinct food names, shown in the label.
		entryCount = list.size();
	}
	
	public boolean accepts(Object obj) {
		DateRange dateRange = dateRange();
		// The candidate is taken to midnight, so any time yesterday stays at or before the end,
		// which is yesterday at the current time, while today's midnight falls after it.
		Date date = DateUtils.startOfDay((Date)obj);
		// The start keeps the time of day, so it is compared from its midnight; the first day counts.
		return (DateUtils.startOfDay(dateRange.start).getTime() <= date.getTime() && date.getTime() <= dateRange.end.getTime());
	}
}
