package com;

import java.awt.event.MouseEvent;
import java.util.EventObject;

public final class CellClickEvent extends EventObject {
  public int x;
  public int y;

  /**
   * Row and mouse event are not stored, so x and y stay 0.
   */
  public CellClickEvent(Object source, int row, MouseEvent e) {
    super(source);
  }

  public CellClickEvent(Object source, int row, int x, int y, MouseEvent e) {
    super(source);

    this.x = x;
    this.y = y;
  }
}
