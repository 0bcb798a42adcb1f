package com;

import java.util.List;

/**
 * Month grid of the calendar view: a CalendarPanel whose cells show the values of the chosen
 * data items. The view supplies how the settings are applied and how the cells are filled.
 */
public abstract class CalendarGrid extends CalendarPanel {

  /**
   * Reads the colours from the settings and refills the cells.
   */
  public abstract void applySettings();

  /**
   * Refills the cells from the stored days.
   */
  public abstract void refreshData();

  /**
   * Fills every cell with the values of the given data items (ValueSource) for its day.
   */
  public abstract void fillCells(List items);
}
