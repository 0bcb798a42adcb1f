/*
 * Emulates an enum of date-range choices on the retroweaver runtime Enum base class. Each constant
 * has a name, an ordinal from 0 to 11 and a display label. The static block registers the
 * constants with the base class so that valueOf can resolve names.
 */
package com;

public final class DateRange2 extends net.sourceforge.retroweaver.runtime.java.lang.Enum {
	
	private static Class enumClass;
	
	/**
	 * Returns a new array in ordinal order on every call, so one caller changing its array does
	 * not affect another.
	 */
	public static final DateRange2[] values() {
		return new DateRange2[]{
			TODAY, YESTERDAY, THIS_WEEK, THIS_MONTH, THIS_YEAR, LAST_WEEK,
			LAST_MONTH, LAST_YEAR, LASTN_DAYS, LASTN_WEEKS, LASTN_MONTHS, CUSTOM
		};
	}
	
	public static final DateRange2 TODAY = new DateRange2("TODAY", 0, "Today");
	public static final DateRange2 YESTERDAY = new DateRange2("YESTERDAY", 1, "Yesterday");
	public static final DateRange2 THIS_WEEK = new DateRange2("THIS_WEEK", 2, "This week");
	public static final DateRange2 THIS_MONTH = new DateRange2("THIS_MONTH", 3, "This month");
	public static final DateRange2 THIS_YEAR = new DateRange2("THIS_YEAR", 4, "This year");
	public static final DateRange2 LAST_WEEK = new DateRange2("LAST_WEEK", 5, "Last week");
	public static final DateRange2 LAST_MONTH = new DateRange2("LAST_MONTH", 6, "Last month");
	public static final DateRange2 LAST_YEAR = new DateRange2("LAST_YEAR", 7, "Last year");
	public static final DateRange2 LASTN_DAYS = new DateRange2("LASTN_DAYS", 8, "Last N days");
	public static final DateRange2 LASTN_WEEKS = new DateRange2("LASTN_WEEKS", 9, "Last N weeks");
	public static final DateRange2 LASTN_MONTHS = new DateRange2("LASTN_MONTHS", 10, "Last N months");
	public static final DateRange2 CUSTOM = new DateRange2("CUSTOM", 11, "Custom range");
	
	/**
	 * Text shown to the user, for example "Last N days" for LASTN_DAYS.
	 */
	public String label;

	static {
		// This block must stay after the constant declarations. Static initialization runs in text
		// order, so placed earlier, values() would hand nulls to the base class.
		setEnumValues(values(), (enumClass == null) ? (enumClass = ((DateRange2[]) ((Object[]) (new DateRange2[0]))).getClass().getComponentType()) : enumClass);
	}
	
	/**
	 * Resolves a name among the registered constants; for example, "CUSTOM" gives CUSTOM. The
	 * class key is cached on first use.
	 */
	public static DateRange2 valueOf(String name) {
		return (DateRange2) net.sourceforge.retroweaver.runtime.java.lang.Enum.valueOf((enumClass == null) ? (enumClass = (new DateRange2[0]).getClass().getComponentType()) : enumClass, name);
	}
	
	private DateRange2(String name, int ordinal, String label) {
		super(name, ordinal);
		this.label = label;
	}
	
}
