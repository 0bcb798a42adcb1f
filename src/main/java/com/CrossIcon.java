/*
 * Square icon whose side is size, drawing an X in the given color. Each diagonal ends at offset
 * size - 1, so both lines stay inside the size-by-size box.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public final class CrossIcon implements Icon {
  private int size;
  private Color color;

  public CrossIcon(int size, Color color) {
    this.size = size;
    this.color = color;
  }

  public final int getIconHeight() {
    return size;
  }

  public final int getIconWidth() {
    return size;
  }

  public final void paintIcon(Component component, Graphics g, int x, int y) {
    g.setColor(color);
    g.drawLine(x, y, (x + size) - 1, (y + size) - 1);
    g.drawLine(x, (y + size) - 1, (x + size) - 1, y);
  }
}
