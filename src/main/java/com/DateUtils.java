package com;

import java.util.Calendar;
import java.util.Date;

/**
 * Collection of utilities for date time calculations
 *
 */
public final class DateUtils {

    /**
     * Return the first instant of the day specified by <code>date</code>.
     * 
     * @param date the date specifying the day
     * @return a new date representing the first instant of the day.
     */
    public static Date startOfDay(final Date date) {
        // Uses the default time zone, so the day boundary is local midnight.
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        clearTime(cal);
        return cal.getTime();
    }

    /**
     * Zero out the time portion of the given <code>calendar</code>.
     * 
     * @param calendar the calendar to clear the time portion of
     */
    private static void clearTime(final Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** milleseconds between <code>first</code> and <code>second</code>. */
    private static long millisBetween(final Date first, final Date second) {
        final long a = first.getTime();
        final long b = second.getTime();
        return b - a;
    }

    /**
     * Example: a 23-hour day is 82,800,000 ms, or 0.958 days, which rounds to 1; truncation would
     * give 0.
     */
    private static int millisToDays(final long millis) {
        // rounded so that a daylight saving shift of an hour does not lose a day
        return (int)Math.round((double)millis / (1000 * 3600 * 24));
    }

    /**
     * Compare two dates for less than, equal to or greater than equality based on DAY. Hours,
     * minutes and other fields are ignored in the comparison.
     * 
     * @param date1 the left-hand side of the comparison
     * @param date2 the right-hand side of the comparison
     * @return -1 if date1 is less than date2. 1 if date1 is greater than date2. 0 if date1 and date2
     * are equal with respect to day.
     */
    public static int compareDays(final Date date1, final Date date2) {
        // Both dates are cut to local midnight first, so any two times on the same day compare
        // equal.
        final Date d1 = DateUtils.startOfDay(date1);
        final Date d2 = DateUtils.startOfDay(date2);
        final long diff = d1.getTime() - d2.getTime();
        if (diff == 0) {
            return 0;
        }
        else if (diff < 0) {
            return -1;
        }
        else {
            // diff > 0
            return 1;
        }
    }

    /**
     * The number of days between <code>earlyDate</code> and <code>laterDate</code>.
     * 
     * @param earlyDate the earlier date
     * @param laterDate the later date
     */
    public static int daysBetween(final Date earlyDate, final Date laterDate) {
        // Negative when laterDate is actually earlier; zero means the same local day.
        final Date ed = DateUtils.startOfDay(earlyDate);
        final Date ld = DateUtils.startOfDay(laterDate);
        return millisToDays(millisBetween(ed, ld));
    }

    /**
     * Test for dates on the same day.
     * 
     * @param date1 date value to compare
     * @param date2 date value to compare
     * @return true if <code>date1</code> and <code>date2</code> represent dates on the same
     *         day.
     */
    public static boolean isSameDay(final Date date1, final Date date2) {
        // Compares the two midnight instants, the same rule under which compareDays returns 0.
        final Date d1 = startOfDay(date1);
        final Date d2 = startOfDay(date2);
        return d1.equals(d2);
    }

}
