/*
 * Holds a range of whole days as two dates and fills it either from explicit dates or from a
 * preset relative to a given day, then walks it. applyPreset turns a DateRange2 preset into start
 * and end, using the default Calendar's first day of week for the week-based presets. visitDays
 * then steps through the range one day at a time, hands each non-empty journal day to a listener
 * and reports interval starts according to a TimeScale. Both start and end must be set before
 * visitDays is called, or its first date arithmetic fails.
 */
package com;

import java.util.Calendar;
import java.util.Date;

public final class DateRange {
    /**
     * Both bounds are inclusive: visitDays also visits the end day itself.
     */
    public Date start;
    public Date end;

    /**
     * Stored as DateUtils.startOfDay of the given date, like end, so both bounds sit on the same
     * daily grid that visitDays steps along.
     */
    public final void setStart(Date date) {
        this.start = DateUtils.startOfDay(date);
    }

    public final void setEnd(Date date) {
        this.end = DateUtils.startOfDay(date);
    }

    /**
     * CUSTOM leaves both fields untouched. Every other preset first sets end to the start of
     * currentDate's day, and presets that only move start keep that end. lastN is read only by the
     * three LASTN presets.
     */
    public final void applyPreset(Date currentDate, DateRange2 preset, int lastN) {
        if (preset == DateRange2.CUSTOM) {
            return;
        }

        Calendar cal = Calendar.getInstance();
        Date currentDay = DateUtils.startOfDay(currentDate);
        cal.setTime(currentDay);
        int weekStartDay = cal.getFirstDayOfWeek();
        this.end = currentDay;
        // DateRange2 is a retroweaver enum, so the switch goes by its ordinal.
        switch (preset.ordinal()) {
            case 0: // TODAY
                this.start = currentDay;
                this.end = currentDay;
                return;
            case 1: // YESTERDAY
                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.start = cal.getTime();
                this.end = cal.getTime();
                return;
            case 2: // THIS_WEEK
                // Steps back to the week's first day, then forward to the next week start and one
                // day back, giving the full calendar week even though end then lies after today;
                // with Sunday first and today a Wednesday, the range runs Sunday to Saturday.
                while (cal.get(Calendar.DAY_OF_WEEK) != weekStartDay) {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }

                this.start = cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                while (cal.get(Calendar.DAY_OF_WEEK) != weekStartDay) {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }

                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.end = cal.getTime();
                return;
            case 3: // THIS_MONTH
                // Day 1, then one month on and one day back, gives the month's last day; for
                // February in a leap year that is February 29.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                this.start = cal.getTime();
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.end = cal.getTime();
                return;
            case 4: // THIS_YEAR
                cal.set(Calendar.DAY_OF_YEAR, 1);
                this.start = cal.getTime();
                cal.add(Calendar.YEAR, 1);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.end = cal.getTime();
                return;
            case 5: // LAST_WEEK
                // Moves one week earlier, then finds that week's bounds the same way as THIS_WEEK.
                cal.add(Calendar.WEEK_OF_YEAR, -1);
                while (cal.get(Calendar.DAY_OF_WEEK) != weekStartDay) {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }

                this.start = cal.getTime();
                cal.add(Calendar.DAY_OF_YEAR, 1);
                while (cal.get(Calendar.DAY_OF_WEEK) != weekStartDay) {
                    cal.add(Calendar.DAY_OF_YEAR, 1);
                }

                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.end = cal.getTime();
                return;
            case 6: // LAST_MONTH
                // From March 31 this sets March 1 and then February 1 as start; one month on minus
                // a day makes end February's last day.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.MONTH, -1);
                this.start = cal.getTime();
                cal.add(Calendar.MONTH, 1);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.end = cal.getTime();
                return;
            case 7: // LAST_YEAR
                cal.add(Calendar.YEAR, -1);
                cal.set(Calendar.DAY_OF_YEAR, 1);
                this.start = cal.getTime();
                cal.add(Calendar.YEAR, 1);
                cal.add(Calendar.DAY_OF_YEAR, -1);
                this.end = cal.getTime();
                return;
            case 8: // LASTN_DAYS
                // end stays at today, so the range spans lastN + 1 days; with lastN 7 and today
                // the 15th, start is the 8th.
                cal.add(Calendar.DAY_OF_YEAR, -lastN);
                this.start = cal.getTime();
                return;
            case 9: // LASTN_WEEKS
                // Start goes back to this week's first day and then lastN whole weeks more, while
                // end is still today.
                while (cal.get(Calendar.DAY_OF_WEEK) != weekStartDay) {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }

                cal.add(Calendar.DAY_OF_YEAR, -(lastN * 7));
                this.start = cal.getTime();
                return;
            case 10: // LASTN_MONTHS
                // Start becomes the first day of the month lastN months before the current one.
                cal.set(Calendar.DAY_OF_MONTH, 1);
                cal.add(Calendar.MONTH, -lastN);
                this.start = cal.getTime();
                return;
            default:
                return;
        }
    }

    /**
     * Returns the number of intervals reported through onDate. A day comes from dayRecord instead
     * of the data source when userId is the current profile and dayRecord has the same date, so
     * that record takes precedence over the stored one.
     */
    public final int visitDays(DatabaseManager database, DailyJournal dayRecord, int userId, TimeScale timeScale, DateSelectionListener collector) {
        int count = 0;
        DiaryDao dataSource = database.getDay();
        Calendar cal = Calendar.getInstance();
        int weekStartDay = cal.getFirstDayOfWeek();
        cal.setTime(this.start);
        Date currentDate = cal.getTime();
        Date intervalStart = new Date(currentDate.getTime());
        // If start is after end the loop never runs and 0 is returned.
        while (currentDate.getTime() <= this.end.getTime()) {
            DailyJournal day = null;
            if (userId == ServiceLocator.getDayController().getProfileId() && dayRecord != null && DateUtils.isSameDay(currentDate, dayRecord.date)) {
                day = dayRecord;
            } else {
                day = dataSource.getDay(userId, currentDate);
            }

            if (day != null && !day.isEmpty()) {
                collector.onSelection(day);
            }

            cal.add(Calendar.DAY_OF_YEAR, 1);
            currentDate = cal.getTime();
            // After moving to the next day, an interval closes when that day starts a new bucket
            // (every day for DAILY, the week's first day for WEEKLY, day 1 for MONTHLY) or lies
            // past end; any other scale yields one interval for the whole range. WEEKLY from a
            // Wednesday to the next Tuesday, with Sunday first, gives two intervals, starting
            // Wednesday and Sunday.
            boolean isBoundary = false;
            if (timeScale == TimeScale.DAILY) {
                isBoundary = true;
            } else if (timeScale == TimeScale.WEEKLY) {
                isBoundary = cal.get(Calendar.DAY_OF_WEEK) == weekStartDay;
            } else if (timeScale == TimeScale.MONTHLY) {
                isBoundary = cal.get(Calendar.DAY_OF_MONTH) == 1;
            }

            if (isBoundary || currentDate.getTime() > this.end.getTime()) {
                collector.onDate(intervalStart);
                ++count;
                intervalStart = new Date(currentDate.getTime());
            }
        }

        return count;
    }
}
