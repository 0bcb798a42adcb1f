/*
 * Builds a month calendar with year and month arrows around a month label, the CalendarPanel in
 * the middle and a Today button below. All five buttons share one listener. It copies the selected
 * date into a Calendar, shifts it and writes it back to the calendar. The calendar's onDateChanged
 * callback rewrites the label, so the label follows every date change, whether from the buttons or
 * from the grid. Today also fires the calendar's date-accepted event.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Panel presenting a calendar selector for use in a window.
 */
public final class MonthCalendarPanel extends JPanel {

    // panels
    private JPanel headerPanel;
    /**
     * Public, so owners read the selected date and register calendar listeners directly on it.
     */
    public CalendarPanel calendar;
    private JPanel footerPanel;

    private JButton prevMonthButton;
    private JButton nextMonthButton;
    private JLabel monthLabel;
    private JButton prevYearButton;
    private JButton nextYearButton;
    private JButton todayButton;
    private DateFormat monthFormat;

    public MonthCalendarPanel() {
        setLayout(new BorderLayout());
        // top and bottom panels
        headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBackground(Color.WHITE);
        footerPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 2));
        // for icons, create go back, forward date buttons
        IconCache iconCache = IconCache.getInstance();
        prevMonthButton = new JButton(iconCache.getIcon("/resources/images/16x16/navigate_left.png"));
        // The arrows are drawn as bare icons: no filled area, transparent, with a 1-pixel empty
        // border.
        prevMonthButton.setContentAreaFilled(false);
        prevMonthButton.setOpaque(false);
        prevMonthButton.setBorder(new EmptyBorder(1, 1, 1, 1));
        // Not focusable, so clicking an arrow leaves keyboard focus where it was.
        prevMonthButton.setFocusable(false);
        prevMonthButton.setToolTipText("Previous Month");

        nextMonthButton = new JButton(iconCache.getIcon("/resources/images/16x16/navigate_right.png"));
        nextMonthButton.setContentAreaFilled(false);
        nextMonthButton.setOpaque(false);
        nextMonthButton.setBorder(new EmptyBorder(1, 1, 1, 1));
        nextMonthButton.setFocusable(false);
        nextMonthButton.setToolTipText("Next Month");

        prevYearButton = new JButton(iconCache.getIcon("/resources/images/16x16/navigate_left2.png"));
        prevYearButton.setContentAreaFilled(false);
        prevYearButton.setOpaque(false);
        prevYearButton.setBorder(new EmptyBorder(1, 1, 1, 1));
        prevYearButton.setFocusable(false);
        prevYearButton.setToolTipText("Previous Year");

        nextYearButton = new JButton(iconCache.getIcon("/resources/images/16x16/navigate_right2.png"));
        nextYearButton.setContentAreaFilled(false);
        nextYearButton.setOpaque(false);
        nextYearButton.setBorder(new EmptyBorder(1, 1, 1, 1));
        nextYearButton.setFocusable(false);
        nextYearButton.setToolTipText("Next Year");

        todayButton = new JButton("Today");
        // The wide side margins keep the text button roomy while its top and bottom stay as tight
        // as the icon buttons.
        todayButton.setMargin(new Insets(1, 10, 1, 10));
        todayButton.setFocusable(false);
        // panel with left/right buttons
        JPanel westPanel = new JPanel();
        westPanel.setOpaque(false);
        westPanel.add(prevYearButton);
        westPanel.add(prevMonthButton);

        JPanel eastPanel = new JPanel();
        eastPanel.setOpaque(false);
        eastPanel.add(nextMonthButton);
        eastPanel.add(nextYearButton);

        // Full month name followed by a four-digit year, used for both the first label text and
        // every update.
        monthFormat = new SimpleDateFormat("MMMM yyyy");
        // add controls
        calendar = new CalendarPanel();
        calendar.setBorder(new EmptyBorder(1, 0, 0, 0));
        // using a fixed string, get the preferred width for the
        // maximum month/year -- this ensures a fixed size.
        monthLabel = new JLabel(monthFormat.format(calendar.getSelectedDate())) {
            // Only the width is fixed; the height still comes from the normal preferred size, so a
            // font change keeps the label tall enough.
            public Dimension getPreferredSize() {
                FontMetrics fontMetrics = getFontMetrics(getFont());
                // fix label to the width for this example date
                int width = fontMetrics.stringWidth("99 WWW 9999");
                Dimension dim = super.getPreferredSize();
                return new Dimension(width, dim.height);
            }
        };
        // Centering keeps the text in the middle of the fixed-width area as month names change
        // length.
        monthLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // layout components
        headerPanel.add(westPanel, BorderLayout.WEST);
        headerPanel.add(monthLabel, BorderLayout.CENTER);
        headerPanel.add(eastPanel, BorderLayout.EAST);
        footerPanel.add(todayButton);

        add(headerPanel, BorderLayout.NORTH);
        add(calendar, BorderLayout.CENTER);
        add(footerPanel, BorderLayout.SOUTH);

        addListeners();
    }

    /**
     * Listen for month change from CalendarPanel and for
     * button clicks.
     */
    private void addListeners() {
        // on calendar change keep month in sync
        calendar.addCalendarListener(new CalendarListener() {
            // Runs for any date change, including those made by the buttons below, so the listener
            // does not need to update the label itself.
            public void onDateChanged() {
                monthLabel.setText(monthFormat.format(calendar.getSelectedDate()));
            }

            // Acceptance needs no label change, so this callback is empty here.
            public void onDateAccepted() {
            }
        });
        // buttons
        ActionListener onClick = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // A fresh Calendar per click, seeded with the current selection, so each shift is
                // relative to the date on screen.
                Calendar cal = Calendar.getInstance();
                cal.setTime(calendar.getSelectedDate());
                if (event.getSource() == prevYearButton) {
                    cal.add(Calendar.YEAR, -1);
                } else if (event.getSource() == prevMonthButton) {
                    // Calendar.add clamps the day of month. For example, day 31 minus one month
                    // into a 30-day month lands on day 30, not in the following month.
                    cal.add(Calendar.MONTH, -1);
                } else if (event.getSource() == nextMonthButton) {
                    cal.add(Calendar.MONTH, 1);
                } else if (event.getSource() == nextYearButton) {
                    cal.add(Calendar.YEAR, 1);
                } else if (event.getSource() == todayButton) {
                    // jump to today and fire selection
                    cal.setTime(new Date());
                    // The selection is set before the accepted event fires, so listeners of that
                    // event see today's date.
                    calendar.setSelectedDate(cal.getTime());
                    calendar.fireDateAccepted();
                }
                // For the arrows this is the only write of the new date. For Today it writes the
                // same time again.
                calendar.setSelectedDate(cal.getTime());
            }
        };

        // The listener picks its branch by comparing the event source to each button field.
        prevYearButton.addActionListener(onClick);
        prevMonthButton.addActionListener(onClick);
        nextMonthButton.addActionListener(onClick);
        nextYearButton.addActionListener(onClick);
        todayButton.addActionListener(onClick);
    }
}
