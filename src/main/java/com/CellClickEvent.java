package com;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public final class CellClickEvent extends EventObject {
  public int column;
  public int row;

  /**
   * Row and mouse event are not stored, so column and row stay 0.
   */
  public CellClickEvent(Object arg1, int thisRow, MouseEvent e) {
    super(arg1);
  }

  public CellClickEvent(Object chart, int thisView, int column, int row, MouseEvent e) {
    super(chart);

    this.column = column;
    this.row = row;
  }
}
