package com;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.UIManager;

//--- CalendarPanel ---

public class CalendarPanel extends JComponent {

  //--- Fields ---
  
  /**
      Number of rows in the date grid, which is fixed at six.
  */
  public int rowCount;

  /**
      Number of columns in the date grid. When week numbers are
      hidden, there are seven columns. When week numbers are
      visible, there are eight columns (the eighth column
      displays the week number and is located on the far right).
  */
  public int columnCount;

  /**
      Pixel gap surrounding cells.
  */
  public int cellGap = 0;

  /**
      The pixel width and height of each date cell.
  */
  public Dimension cellSize;

  /**
      The pixel height of the weekday name headers.
  */
  public int headerHeight;

  /**
      Weekday names shown in the header, full or abbreviated
      depending on the available cell width.
  */
  public String[] weekdayNames;

  /**
      The grid start date.
  */
  public Date gridStart;

  /**
      The currently selected date grid cell.
  */
  public Date selectedDate;

  /**
      Default value is `false`. Determines if `buildCells` builds the cell components on screen.
  */
  public boolean componentsEnabled = false;

  /**
      Cell components.
  */
  public JComponent[][] cellComponents;

  /**
      The header background color that defaults to the host platform's table header
      background color.
  */
  public Color headerBackground;

  /**
      The header foreground color that defaults to the host platform's table header
      foreground color.
  */
  public Color headerForeground;

  /**
      The foreground color that defaults to the host platform's list foreground color.
  */
  public Color foreground;

  /**
      Background color of the whole component.
  */
  public Color background;

  /**
      Background color for a date outside of the displayed month.
  */
  public Color dayBackground;

  /**
      Foreground color for a date outside of the displayed month.
  */
  public Color outsideMonthForeground;

  /**
      Background color for the white space in the 8th "week" column when displayed.
  */
  public Color extraColumnBackground;

  /**
      DateFormatSymbols used for the weekday names.
  */
  public DateFormatSymbols symbols;

  /**
   * Both constants equal CalendarPanel.class and CalendarListener.class. listenerClass is the key
   * under which listeners are stored, and the fire methods match it by identity.
   */
  private static final Class logClass = new CalendarPanel[0].getClass().getComponentType(), listenerClass = new CalendarListener[0].getClass().getComponentType();

  static {
    Logger.getLogger(logClass.getName());
  }

  //--- Operations ---

  public CalendarPanel() {
    this.rowCount = 6;
    this.columnCount = 7;
    this.symbols = new DateFormatSymbols();
    this.cellSize = new Dimension(0, 0);
    this.headerBackground = UIManager.getColor("TableHeader.background");
    this.headerForeground = UIManager.getColor("TableHeader.foreground");
    this.background = UIManager.getColor("List.background");
    this.foreground = UIManager.getColor("List.foreground");
    this.extraColumnBackground = new Color(224, 224, 224);
    this.dayBackground = this.background;
    this.outsideMonthForeground = Color.gray;
    // A fully transparent list background makes the panel non-opaque, so paintComponent skips its
    // background fill and the parent shows through.
    if (this.background.getAlpha() == 0) {
      this.setOpaque(false);
    } else {
      this.setOpaque(true);
    }
    // No layout manager is used; doLayout places every cell itself with getCellBounds.
    this.setLayout(null);
    // Enabling these events lets the processXxxEvent overrides below run without any registered
    // listeners.
    this.enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
    // This also sets gridStart. Painting and mouse handling need both selectedDate and gridStart
    // to be non-null.
    this.setSelectedDate(new Date());
  }

  /**
   * Removes the old cells and rebuilds the cell array each time it is called. Column 7 exists only
   * when columnCount is 8, and then it holds the week-number cell.
   */
  public final void buildCells() {
    if (cellComponents != null) {
      for (int row = 0; row < cellComponents.length; row++) {
        for (int col = 0; col < cellComponents[row].length; col++) {
          this.remove(cellComponents[row][col]);
        }
      }
    }
    if(componentsEnabled) {
      cellComponents = new JComponent[rowCount][columnCount];
      for (int row = 0; row < rowCount; row++) {
        for (int col = 0; col < columnCount; col++) {
          if (col == 7) {
            cellComponents[row][col] = createWeekNumberCell();
          } else {
            cellComponents[row][col] = createDayCell();
          }
          this.add(cellComponents[row][col]);
        }
      }
      if (selectedDate != null) {
        updateCellDates();
      }
    }
  }

  /**
   * The default returns null. buildCells adds whatever this returns to the panel, so a subclass
   * that turns componentsEnabled on must override it.
   */
  public JComponent createDayCell() {
    return null;
  }

  public JComponent createWeekNumberCell() {
    return null;
  }

  /**
   * This hook is called once per cell by updateCellDates. The default does nothing.
   */
  public void setCellDate(JComponent cellComponent, Date date) {
  }

  /**
   * The date only advances on day columns. So the week-number cell of a row receives the first
   * date of the next row; for example, row 0 covers days 1 to 7 and its week cell gets day 8.
   */
  public final void updateCellDates() {
    if (cellComponents != null) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(this.gridStart);
      for (int row = 0; row < rowCount; row++) {
        for (int col = 0; col < columnCount; col++) {
          setCellDate(cellComponents[row][col], calendar.getTime());
          if (col != 7) {
            calendar.add(Calendar.DATE, 1);
          }
        }
      }
    }
  }

  /**
   * When componentsEnabled is true, cellComponents must already hold rowCount by columnCount
   * cells.
   */
  public void doLayout() {
    if (isDisplayable()) {
      updateCellSize(getSize());
      if(componentsEnabled) {
        for (int row = 0; row < rowCount; row++) {
          for (int col = 0; col < columnCount; col++) {
            JComponent cellComponent = cellComponents[row][col];
            cellComponent.setBounds(getCellBounds(col, row));
          }
        }
      }
    }
  }

  /**
   * Example: zero insets, cellGap 0, headerHeight 20 and 30x20 cells put column 2, row 1 at x=60,
   * y=40.
   */
  public final Rectangle getCellBounds(int col, int row) {
    Insets insets = getInsets();
    return new Rectangle(insets.left + cellGap + ((cellGap + cellSize.width) * col), insets.top + headerHeight + cellGap + (cellGap + cellSize.height) * row, cellSize.width, cellSize.height);
  }

  /**
   * date must fall inside the grid. A date 10 days after gridStart maps to row 1, column 3.
   */
  public final Rectangle getDateBounds(Date date) {
    date = DateUtils.startOfDay(date);
    // Half a day is added so that daylight saving shifts still round to the right day.
    long dayDifference = (date.getTime() - gridStart.getTime() + 43200000L) / 86400000L;
    int row = (int) dayDifference / 7;
    int col = ((int) dayDifference) % 7;
    return getCellBounds(col, row);
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    Rectangle clip = g.getClipBounds();
    FontMetrics fm = getFontMetrics(getFont());
    Insets insets = getInsets();

    if(isOpaque()) {
      g.setColor(background);
      g.fillRect(0, 0, getWidth(), getHeight());
    }

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(this.selectedDate);
    int month = calendar.get(Calendar.MONTH);

    // Render weekday header
    int x = insets.left + cellGap;
    // Weekday arrays are indexed by the Calendar day constants 1 to 7. dayIndex therefore wraps
    // from 8 back to 1; for example, a Monday start gives 2,3,4,5,6,7,1.
    int y = insets.top;
    g.setColor(headerBackground);
    g.fillRect(insets.left, y, getWidth(), headerHeight);
    int dayIndex = calendar.getFirstDayOfWeek();
    for (int col = 0; col < columnCount; col++) {
      g.setColor(headerForeground);
      Rectangle clipRect = new Rectangle(x, y, cellSize.width, headerHeight);
      if (clipRect.intersects(clip)) {
        if (col == 7) {
          paintWeekHeader(g, fm, clipRect);
        } else {
          paintWeekdayName(g, fm, clipRect, dayIndex);
        }
      }
      x += cellSize.width + cellGap;
      dayIndex++;
      if (dayIndex >= weekdayNames.length) {
        dayIndex = 1;
      }
    }

    // Render background for extra column.
    if (columnCount == 8) {
      // The week column starts after seven cells and is filled out to the right edge, over the
      // full grid height minus the trailing gap.
      x = insets.left + cellGap + (7 * (cellSize.width + cellGap));
      y = insets.top + headerHeight + cellGap;
      Rectangle clipRect = new Rectangle(x, y, getWidth() - x, (cellSize.height + cellGap) * rowCount - cellGap);
      g.setColor(extraColumnBackground);
      g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
    }

    // Render date cells
    calendar.setTime(this.gridStart);
    y = insets.top + headerHeight + cellGap;
    for (int row = 0; row < rowCount; row++) {
      x = insets.left + cellGap;
      for (int col = 0; col < columnCount; col++) {
        Rectangle clipRect = new Rectangle(x, y, cellSize.width, cellSize.height);
        if (clipRect.intersects(clip)) {
          g.setColor(foreground);
          if (col == 7) {
            // By the week column the calendar has passed the row's seven days; the week number
            // is that of the row's first day.
            Calendar weekStart = (Calendar) calendar.clone();
            weekStart.add(Calendar.DATE, -7);
            paintWeekNumber(g, fm, weekStart, clipRect);
          } else {
            // gridStart is a start of day and adding DATE keeps the time of day, so an exact
            // millisecond match marks the selected cell.
            paintDay(g, fm, calendar, clipRect, calendar.get(Calendar.MONTH) == month, calendar.getTime().getTime() == this.selectedDate.getTime(), hasFocus());
          }
        }
        // The week column does not consume a day, which keeps the seven day columns aligned with
        // getDateBounds.
        if (col != 7) {
          calendar.add(Calendar.DATE, 1);
        }
        x += cellSize.width + cellGap;
      }
      y += cellSize.height + cellGap;
    }
  }

  /**
   * This steps back from the 1st of the month, not from the date itself, to the first day of the
   * week. Six rows of 42 days therefore always cover the whole month.
   */
  public static Date getWeekStart(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    calendar.set(Calendar.DATE, 1);
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    while (dayOfWeek != calendar.getFirstDayOfWeek()) {
      calendar.add(Calendar.DATE, -1);
      dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }
    return calendar.getTime();
  }

  public void paintWeekNumber(Graphics g, FontMetrics fm, Calendar calendar, Rectangle clipRect) {
    String text = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
    drawCenteredText(g, fm, text, clipRect);
  }

  public void paintWeekdayName(Graphics g, FontMetrics fm, Rectangle clipRect, int day) {
    String text = weekdayNames[day];
    drawCenteredText(g, fm, text, clipRect);
  }

  public final void paintWeekHeader(Graphics g, FontMetrics fm, Rectangle clipRect) {
    String text = "Week";
    drawCenteredText(g, fm, text, clipRect);
  }

  /**
   * Selected cells get the list selection colours and, only while focused, a darker outline. When
   * cell components are enabled, the text is left to them.
   */
  public void paintDay(Graphics g, FontMetrics fm, Calendar calendar, Rectangle clipRect, boolean isCurrentMonth, boolean isSelected, boolean hasFocus) {
    String text = String.valueOf(calendar.get(Calendar.DATE));
    if (isSelected) {
      g.setColor(UIManager.getColor("List.selectionBackground"));
      g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
      if (hasFocus) {
        g.setColor(UIManager.getColor("List.selectionBackground").darker());
        g.drawRect(clipRect.x, clipRect.y, clipRect.width - 1, clipRect.height - 1);
      }
      g.setColor(UIManager.getColor("List.selectionForeground"));
    } else {

      if (isCurrentMonth) {
        g.setColor(foreground);
      } else {
        g.setColor(dayBackground);
        g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        g.setColor(outsideMonthForeground);
      }
    }
    if(!componentsEnabled) {
      drawCenteredText(g, fm, text, clipRect);
    }
  }

  /**
   * Example: a 20-pixel cell with ascent 12 puts the baseline at y + 20 - 4 - 1 = y + 15.
   */
  public static void drawCenteredText(Graphics g, FontMetrics fm, String text, Rectangle clipRect) {
    int dateAscent = fm.getAscent();
    int dateWidth = fm.stringWidth(text);
    g.drawString(text, clipRect.x + (clipRect.width - dateWidth) / 2, clipRect.y + clipRect.height - (clipRect.height - dateAscent) / 2 - 1);
  }

  /**
   * Only presses are handled. The grid start is recomputed here the same way getWeekStart does it,
   * and the week column is skipped, so its x advances but no day is consumed.
   */
  public void processMouseEvent(MouseEvent event) {
    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
      
      Insets insets = getInsets();
      if (isRequestFocusEnabled()) {
        requestFocus();
      }

      Calendar calendar = Calendar.getInstance();
      calendar.setTime(this.selectedDate);
      calendar.set(Calendar.DATE, 1);
      int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
      while (dayOfWeek != calendar.getFirstDayOfWeek()) {
        calendar.add(Calendar.DATE, -1);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
      }

      int y = insets.top + headerHeight + cellGap;
      for (int row = 0; row < rowCount; row++) {
        int x = insets.left + cellGap;
        for (int col = 0; col < columnCount; col++) {
          if (col < 7) {
            Rectangle clipRect = new Rectangle(x, y, cellSize.width, cellSize.height);
            if (clipRect.contains(event.getPoint())) {
              // A hit selects the date and also accepts it, which lets an enclosing picker close
              // on a single click.
              setSelectedDate(calendar.getTime());
              fireDateAccepted();
              super.processMouseEvent(event);
              return;
            } else {
              calendar.add(Calendar.DATE, 1);
            }
          }
          x += cellSize.width + cellGap;
        }
        y += cellSize.height + cellGap;
      }
    }
    super.processMouseEvent(event);
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }

  /**
   * This has side effects: it switches weekdayNames to short names and sets headerHeight. Each
   * column is as wide as the widest short name.
   */
  public Dimension getMinimumSize() {
    FontMetrics fm = getFontMetrics(getFont());
    int maxWidth = 0;
    weekdayNames = symbols.getShortWeekdays();
    int dateHeight = getFontMetrics(getFont()).getHeight();
    headerHeight = dateHeight + 4;
    for (String weekdayName : weekdayNames) {
      int width = fm.stringWidth(weekdayName);
      if (width > maxWidth) {
        maxWidth = width;
      }
    }

    Dimension size = new Dimension(((maxWidth + cellGap) * columnCount) + cellGap, ((dateHeight + cellGap) * rowCount) + cellGap + headerHeight);
    Insets insets = getInsets();
    return new Dimension(size.width + insets.left + insets.right, size.height + insets.top + insets.bottom);
  }

  /**
   * Full weekday names are used unless the widest one plus the gap exceeds a column's width.
   * Integer division leaves any leftover pixels at the right and bottom.
   */
  public final void updateCellSize(Dimension containerSize) {
    FontMetrics fm = getFontMetrics(getFont());
    headerHeight = getFontMetrics(getFont()).getHeight() + 4;
    Insets insets = getInsets();
    int width = containerSize.width - insets.left - insets.right - columnCount * cellGap;
    int height = containerSize.height - headerHeight - insets.top - insets.bottom - rowCount * cellGap;
    weekdayNames = symbols.getWeekdays();

    int maxWidth = 0;
    for (String weekdayName : weekdayNames) {
      int nameWidth = fm.stringWidth(weekdayName) + cellGap;
      if (nameWidth > maxWidth) {
        maxWidth = nameWidth;
      }
    }

    if (maxWidth > (width / columnCount)) {
      weekdayNames = symbols.getShortWeekdays();
    }

    cellSize.setSize(width / columnCount, height / rowCount);
  }

  /**
   * Escape accepts the selection just as Enter does. Adding a month or year clamps the day, so
   * January 31 plus one month gives the last day of February.
   */
  public void processKeyEvent(KeyEvent event) {
    if (event.getID() == KeyEvent.KEY_PRESSED) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(this.selectedDate);
      switch (event.getKeyCode()) {
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_SPACE:
          fireDateAccepted();
          break;
        case KeyEvent.VK_ESCAPE:
          fireDateAccepted();
          break;
        case KeyEvent.VK_RIGHT:
          calendar.add(Calendar.DATE, 1);
          setSelectedDate(calendar.getTime());
          break;
        case KeyEvent.VK_LEFT:
          calendar.add(Calendar.DATE, -1);
          setSelectedDate(calendar.getTime());
          break;
        case KeyEvent.VK_UP:
          calendar.add(Calendar.DATE, -7);
          setSelectedDate(calendar.getTime());
          break;
        case KeyEvent.VK_DOWN:
          calendar.add(Calendar.DATE, 7);
          setSelectedDate(calendar.getTime());
          break;
        case KeyEvent.VK_PAGE_UP:
          if (event.isControlDown()) {
            calendar.add(Calendar.YEAR, -1);
          } else {
            calendar.add(Calendar.MONTH, -1);
          }
          setSelectedDate(calendar.getTime());
          break;
        case KeyEvent.VK_PAGE_DOWN:
          if (event.isControlDown()) {
            calendar.add(Calendar.YEAR, 1);
          } else {
            calendar.add(Calendar.MONTH, 1);
          }
          setSelectedDate(calendar.getTime());
          break;
      }
    }
    super.processKeyEvent(event);
  }

  /**
   * The focus outline of the selected cell depends on hasFocus, so any focus change needs a
   * repaint.
   */
  public void processFocusEvent(FocusEvent event) {
    if (event.getID() == FocusEvent.FOCUS_GAINED || event.getID() == FocusEvent.FOCUS_LOST) {
      repaint();
    }
    super.processFocusEvent(event);
  }

  public final void setSelectedDate(Date date) {
    Date newDate = DateUtils.startOfDay(date);
    // This compares references, not date values.
    if (newDate != this.selectedDate) {
      Date oldSelection = this.selectedDate;
      this.selectedDate = DateUtils.startOfDay(newDate);
      this.gridStart = getWeekStart(this.selectedDate);

      if (oldSelection != null) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(oldSelection);
        calendar2.setTime(this.selectedDate);
        // Within the same month, gridStart stays the same, so only the old and new cells need
        // repainting. Otherwise the whole grid shifts.
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)) {
          repaint(getDateBounds(oldSelection));
          repaint(getDateBounds(this.selectedDate));
        } else {
          if(componentsEnabled) {
            updateCellDates();
          }
          repaint();
        }
      } else {
        if(componentsEnabled) {
          updateCellDates();
        }
        repaint();
      }

      fireDateChanged();

    }
  }

  public final Date getSelectedDate() {
    // A copy is returned so callers cannot change the selection in place.
    return (Date) this.selectedDate.clone();
  }

  public final void addCalendarListener(CalendarListener listener) {
    listenerList.add(listenerClass, listener);
  }

  /**
   * A date change is reported as onDateChanged and an accepted date as onDateAccepted. The listener list holds
   * pairs of class and listener, which is why the loop steps by two.
   */
  public final void fireDateChanged() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == listenerClass) {
        new CalendarEvent(this);
        ((CalendarListener) listeners[i + 1]).onDateChanged();
      }
    }
  }

  public final void fireDateAccepted() {
    // Guaranteed to return a non-null array
    Object[] listeners = listenerList.getListenerList();
    // Process the listeners last to first, notifying those that are interested in this event
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == listenerClass) {
        new CalendarEvent(this);
        ((CalendarListener) listeners[i + 1]).onDateAccepted();
      }
    }
  }

  public final void setWeekNumbersVisible(boolean visible) {
    // Eight columns add the week column at index 7.
    this.columnCount = 7 + (visible ? 1 : 0);
    buildCells();
    doLayout();
    repaint();
  }

  public final void setComponentsEnabled(boolean enabled) {
    this.componentsEnabled = enabled;
    buildCells();
    repaint();
  }

}
