/*
 * Shows a date as text in a bordered label with an arrow button beside it, and opens a popup
 * holding a month calendar panel when either is pressed or when Enter, Space or Down is typed. The
 * picker registers itself as a listener on the inner calendar. When that calendar accepts a date,
 * the picker copies it, reformats the label, hides the popup and notifies its ChangeListeners.
 * While the popup is visible, key events are forwarded to the inner calendar. The label colors
 * follow focus.
 */
package com;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//--- DatePicker ---

public final class DatePicker extends JComponent implements CalendarListener, MouseListener {

    //--- Components ---

    private JLabel label;

    private JButton arrowButton;

  private JPopupMenu popup;

    /**
     * Holds the inner calendar reached through its calendar field; it is created once and reused
     * on every popup.
     */
    private MonthCalendarPanel calendarPanel = new MonthCalendarPanel();

    //--- Fields ---

      /**
       Selected date.
      */
    public Date selectedDate;

    /**
     * Both constants are Class objects taken from an array's component type: DatePicker.class and
     * ChangeListener.class. listenerClass is the key for stored change listeners and is matched by
     * identity when firing.
     */
    private static final Class logClass = new DatePicker[0].getClass().getComponentType(), listenerClass = new ChangeListener[0].getClass().getComponentType();

    static {
      Logger.getLogger(logClass.getName());
    }

    //--- Operations ---

    public DatePicker() {

      //--- Popup panel with calendar. ---

      this.popup = new JPopupMenu();
      this.popup.add(calendarPanel);
      // The picker listens to the inner calendar; an accepted date arrives as onDateAccepted.
      this.calendarPanel.calendar.addCalendarListener(this);
      this.calendarPanel.setOpaque(true);
      // The panel is kept from taking focus on a mouse press, so focus stays with the picker and
      // its permanent focus-loss handling is not triggered.
      this.calendarPanel.setRequestFocusEnabled(false);
      this.selectedDate = new Date();
      this.label = new JLabel(" ");
      this.label.setBorder(new CompoundBorder(UIManager.getBorder("TextField.border"), new EmptyBorder(0, 3, 0, 3)));
      // The preferred width is the widest formatted month text plus the label insets, so the label
      // keeps one width whatever date it shows.
      this.label.setPreferredSize(new Dimension(getLabelWidth() + label.getInsets().left + label.getInsets().right, label.getPreferredSize().height));
      this.label.setEnabled(true);
      this.label.setOpaque(true);
      this.arrowButton = new JButton(com.IconCache.getInstance().getIcon("/resources/images/16x16/down.png"));
      arrowButton.setMargin(new Insets(1, 0, 1, 0));
      arrowButton.setFocusable(false);
      this.setLayout(new BorderLayout());
      this.add(label, BorderLayout.CENTER);
      this.add(arrowButton, BorderLayout.EAST);

      this.label.addMouseListener(this);

      this.arrowButton.addMouseListener(this);

      // The first text comes from the inner calendar's selection rather than from the selectedDate
      // field.
      this.label.setText(getDateFormat().format(calendarPanel.calendar.getSelectedDate()));

      this.enableEvents(AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);

    }

  public final void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    this.label.setEnabled(enabled);
    if(enabled) {
      // A throwaway text field supplies the look and feel's enabled text colors, so the label
      // looks like a text field. The disabled branch reads them from a disabled field instead.
      JTextField textField = new JTextField(1);
      this.label.setBackground(textField.getBackground());
      this.label.setForeground(textField.getForeground());
    } else {
      JTextField textField = new JTextField(1);
      textField.setEnabled(false);
      this.label.setBackground(textField.getBackground());
      this.label.setForeground(textField.getForeground());
    }
    this.arrowButton.setEnabled(enabled);
  }

    //--- ChangeEvent ---

    public final void addChangeListener(ChangeListener listener) {
        listenerList.add(listenerClass, listener);
    }

    /**
     * The listener array holds class and listener pairs, so the loop steps by two and builds a new
     * ChangeEvent for each matching listener.
     */
    private void fireStateChanged() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == listenerClass) {
                ((ChangeListener) listeners[i + 1]).stateChanged(new ChangeEvent(this));
            }
        }
    }

    private static DateFormat getDateFormat() {
        return DateFormat.getDateInstance(DateFormat.LONG);
    }

    //---- Properties ----

    public final void setFont(Font font) {
      super.setFont(font);
      this.label.setFont(font);
      this.calendarPanel.setFont(font);
      this.label.setPreferredSize(new Dimension((getLabelWidth() + label.getInsets().left + label.getInsets().right), label.getPreferredSize().height));
      this.label.invalidate();
    }

    /**
     * Only stores the date and reformats the label; change listeners are not notified and the
     * inner calendar is updated only when the popup next opens.
     */
    public final void setSelectedDate(Date date) {
      this.selectedDate = date;
      label.setText(getDateFormat().format(date));
    }

    //--- Private ---

    private int getLabelWidth() {
      FontMetrics fm = getFontMetrics(this.label.getFont());

      Calendar cal = Calendar.getInstance();
      // Day 10 exists in every month, so adding a month moves January 10 through December 10
      // without the date rolling over.
      cal.set(2000, 0, 10);
      int month = 0;
      int maxWidth = 0;
      // Measure the formatted date of every month to find the widest text.
      for (int i = 0; i < 12; i++) {
        int textWidth = fm.stringWidth(getDateFormat().format(cal.getTime()));
        maxWidth = Math.max(textWidth, maxWidth);
        cal.add(Calendar.MONTH, 1);
      }
        // Three extra pixels are added on top of the widest of the twelve measured texts.
        return maxWidth + 3;

    }

    private void showPopup() {
      Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
      // getLocationOnScreen requires the picker to be showing, so the popup can only open from a
      // visible picker.
      Point p = getLocationOnScreen();
      r.translate(p.x, p.y);
      // The picker's bounds are passed in screen coordinates together with the calendar's
      // preferred size, and the point that comes back is converted to this component's
      // coordinates, which is what popup.show expects.
      p = AppUtils.locationBelow(r, calendarPanel.getPreferredSize().width, calendarPanel.getPreferredSize().height);
      SwingUtilities.convertPointFromScreen(p, this);
      // The current value is pushed into the calendar first, so it opens on the picker's date
      // rather than on the last date browsed.
      this.calendarPanel.calendar.setSelectedDate(selectedDate);
      this.popup.show(this, p.x, p.y);
    }

  //--- [implements] CalendarListener ---

  public final void onDateChanged() {}

  /**
   * This is the only path in the picker that fires state changes: a date accepted in the popup is
   * copied, shown, and the popup closes.
   */
  public final void onDateAccepted() {
    this.selectedDate = this.calendarPanel.calendar.getSelectedDate();
    this.label.setText(getDateFormat().format(selectedDate));
    this.popup.setVisible(false);
    fireStateChanged();
  }

    //--- [override] Component ---

  public final boolean isFocusTraversable() {
      return true;
  }


  public final void processKeyEvent(KeyEvent e) {
      // While the popup is open, every key event, not just presses, goes to the inner calendar so
      // that it handles navigation and acceptance.
      if (popup.isVisible()) {
          calendarPanel.calendar.processKeyEvent(e);
      } else if (e.getID() == KeyEvent.KEY_PRESSED) {
          switch (e.getKeyCode()) {
              case KeyEvent.VK_ENTER:
              case KeyEvent.VK_SPACE:
              case KeyEvent.VK_DOWN:
                  showPopup();
                  break;
          }
      }
      super.processKeyEvent(e);
  }

  public final void processFocusEvent(FocusEvent e) {
    if (e.getID() == FocusEvent.FOCUS_GAINED) {
      this.label.setBackground(UIManager.getColor("List.selectionBackground"));
      this.label.setForeground(UIManager.getColor("List.selectionForeground"));
    } else if (e.getID() == FocusEvent.FOCUS_LOST) {
      this.label.setBackground(UIManager.getColor("List.background"));
      this.label.setForeground(UIManager.getColor("List.foreground"));
      // A temporary focus loss leaves the popup open. Only a permanent loss closes it.
      if (!e.isTemporary()) {
        this.popup.setVisible(false);
      }
    }
    super.processFocusEvent(e);
  }

  //--- [override] MouseListener ---

  public final void mouseClicked(MouseEvent e) {
  }

  public final void mousePressed(MouseEvent e) {
      if (isEnabled()) {
          if (isRequestFocusEnabled()) {
              requestFocus();
          }
          if ((e.getSource() == label) || (e.getSource() == arrowButton)) {
              // A press with the third mouse button is ignored. Any other press toggles the popup.
              if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == 0) {
                  if (!popup.isVisible()) {
                      showPopup();
                  } else {
                      popup.setVisible(false);
                  }
              }
          }
      }
  }

  public final void mouseReleased(MouseEvent e) {
  }

  public final void mouseEntered(MouseEvent e) {
  }

  public final void mouseExited(MouseEvent e) {
  }
}
