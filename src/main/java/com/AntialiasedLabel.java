/*
 * A JLabel that turns on text antialiasing for its own painting, then paints as a normal label
 * would.
 */
package com;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.JLabel;

public final class AntialiasedLabel
  extends JLabel
{
  public AntialiasedLabel()
  {
    super();
  }
  public AntialiasedLabel(String constraint, Icon icon, int mode)
  {
    super(constraint, icon, mode);
  }
  public final void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;
    // The hint goes on the shared Graphics before super.paint, so the label's text is drawn
    // antialiased.
    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    super.paint(g);
  }
}
