/*
 * A button that shows a date and, on each click, toggles a popup holding a month calendar. Opening
 * places the popup below the button and loads the stored date into the calendar. Accepting a date
 * in the calendar stores it, rewrites the button text and hides the popup. The stored date and the
 * calendar's selection can differ: setDate changes only the stored date and text, while getDate
 * reads the calendar's selection.
 */
package com;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class DatePickerButton extends JButton implements CalendarListener, ActionListener {
    private JPopupMenu popup;
    private MonthCalendarPanel calendar;
    /**
     * The committed date, seeded to the current time and pushed into the calendar each time the
     * popup opens.
     */
    private Date date;
    private static Class loggerClass;

    public DatePickerButton() {
        super();
        calendar = new MonthCalendarPanel();
        popup = new JPopupMenu();
        popup.add(calendar);
        // Selection changes reach onDateAccepted, which commits the date, updates the text and closes the
        // popup.
        calendar.calendar.addCalendarListener(this);
        calendar.setOpaque(true);
        calendar.setRequestFocusEnabled(false);
        date = new Date();
        // The starting text comes from the calendar's own selection, not from the date field.
        setText(DatePickerButton.createDateFormat().format(calendar.calendar.getSelectedDate()));
        setIcon(IconCache.getInstance().getIcon("/resources/images/16x16/down.png"));
        setHorizontalTextPosition(LEFT);
        addActionListener(this);
    }

    /**
     * Builds a new formatter on each call, using weekday abbreviation, two-digit day, month
     * abbreviation and four-digit year.
     */
    private static DateFormat createDateFormat() {
        return new SimpleDateFormat("EEE dd MMM yyyy");
    }

    public void setDate(final Date d) {
        date = d;
        setText(DatePickerButton.createDateFormat().format(d));
    }

    /**
     * Matches a value given to setDate only after the popup has been opened since then, because
     * only showPopup copies date into the calendar.
     */
    public Date getDate() {
        return calendar.calendar.getSelectedDate();
    }

    /**
     * Listeners are registered on the inner calendar, so they receive its events alongside this
     * button.
     */
    public void addSelectionListener(final CalendarListener listener) {
        calendar.calendar.addCalendarListener(listener);
    }

    /**
     * Takes the button's bounds in screen coordinates and asks AppUtils for a point below them
     * that fits the calendar's preferred size. It then converts that point back into button
     * coordinates, because JPopupMenu.show takes coordinates relative to the invoker.
     */
    private void showPopup() {
        final Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
        final Point p = getLocationOnScreen();
        r.translate(p.x, p.y);
        final Point loc = AppUtils.locationBelow(r, calendar.getPreferredSize().width, calendar.getPreferredSize().height);
        SwingUtilities.convertPointFromScreen(loc, this);
        calendar.calendar.setSelectedDate(date);
        popup.show(this, loc.x, loc.y);
    }

    public void onDateChanged() {
    }

    public void onDateAccepted() {
        date = calendar.calendar.getSelectedDate();
        setText(DatePickerButton.createDateFormat().format(date));
        popup.setVisible(false);
    }

    /**
     * Clicking opens the popup when it is hidden and hides it otherwise.
     */
    public void actionPerformed(final ActionEvent event) {
        if (!popup.isVisible()) {
            showPopup();
        } else {
            popup.setVisible(false);
        }
    }
    // -- Static initialisers --
    static {
        // Resolves this class through an array's component type and looks up a logger by its name;
        // the logger is not kept.
        Class cls;
        if ((cls = DatePickerButton.loggerClass) == null) {
            DatePickerButton.loggerClass = cls = new DatePickerButton[0].getClass().getComponentType();
        }
        Logger.getLogger(cls.getName());
    }
}
