/*
 * Border of two nested one-pixel rectangles, black outside and white just inside, with 2-pixel
 * insets on every side matching the two lines.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public final class TwoToneBorder extends AbstractBorder
{
    /**
     * Opaque because the two rectangles paint every inset pixel.
     */
    public boolean isBorderOpaque() {
        return true;
    }
    
    public void paintBorder(final Component component, final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        graphics.setColor(Color.BLACK);
        graphics.drawRect(n, n2, n3 - 1, n4 - 1);
        graphics.setColor(Color.WHITE);
        graphics.drawRect(n + 1, n2 + 1, n3 - 3, n4 - 3);
    }
    
    public Insets getBorderInsets(final Component component, final Insets insets) {
        return new Insets(2, 2, 2, 2);
    }
}
