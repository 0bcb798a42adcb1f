/*
 * Calendar cell used as a week summary row: it labels itself with a week number, never reports
 * itself as the selected day, and shows per-column averages with an "Avg" suffix. doLayout gives
 * the cell manager's component all space above the footer, docks the footer to the bottom, and
 * puts the small gray week label near the bottom-right corner.
 */
package com;

import com.zaldavik.view.CalendarView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.Calendar;
import java.util.Date;

public final class WeekRowView extends CalendarCellPanel {

    public WeekRowView(CalendarView view, CalendarGrid picker) {
        super(view, picker);
        dayLabel.setFont(new Font("SansSerif", 0, 10));
        dayLabel.setForeground(Color.GRAY);
    }

    public final void setDate(Date date) {
        calendar.setTime(date);
        // The week number comes from seven days before the given date; e.g. a date in week 10 is
        // labelled week 9.
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        dayLabel.setText("week " + String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR)));
    }

    public final boolean isSelectedDay() { return false; }

    public final void showAverage(float[] totals, int[] counts) {
        if (totals != null) {
            for (int i = 0; i < totals.length; i++) {
                // Divides in place, so the caller's totals array now holds averages. Entries equal
                // to -998 or with a zero count stay unchanged, e.g. a total of 300 over 4 entries
                // becomes 75.
                if (totals[i] != -998F && counts[i] != 0) {
                    totals[i] = totals[i] / (float) counts[i];
                }
            }
        }
        // Values are set even when totals is null.
        cellManager.setSuffix("Avg");
        cellManager.setValues(totals);
    }

    public final void doLayout() {
        Dimension dayLabelSize = dayLabel.getPreferredSize();
        Dimension footerSize = footerPanel.getPreferredSize();
        dayLabel.setBounds(
            new Rectangle(getWidth() - dayLabelSize.width - 5,
                getHeight() - dayLabelSize.height - 2, dayLabelSize.width,
                    dayLabelSize.height));
        footerPanel.setBounds(
            new Rectangle(0, getHeight() - footerSize.height, getWidth(),
                footerSize.height));
        cellManager.asComponent().setBounds(new Rectangle(0, 0, getWidth(),
            getHeight() - footerSize.height));
    }
}
