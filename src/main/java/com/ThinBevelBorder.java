/*
 * One-pixel bevel border with insets of 1 on every side. Each bevel paints a single line per edge,
 * top-left in one outer color and bottom-right in the other, and raised and lowered swap the two
 * colors.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.BevelBorder;

public final class ThinBevelBorder extends BevelBorder {
    public ThinBevelBorder(final int bevelType) {
        super(bevelType);
    }

    /**
     * Sets only the outer colors; painting here never uses the inner ones.
     */
    public ThinBevelBorder(final int bevelType, final Color highlight, final Color shadow) {
        this(bevelType);
        this.highlightOuter = highlight;
        this.shadowOuter = shadow;
    }

    public Insets getBorderInsets(final Component c) {
        return new Insets(1, 1, 1, 1);
    }

    /**
     * Overwrites the caller's Insets and returns that same object.
     */
    public Insets getBorderInsets(final Component c, final Insets insets) {
        insets.bottom = 1;
        insets.right = 1;
        insets.top = 1;
        insets.left = 1;
        return insets;
    }

    /**
     * Translates to the border origin, draws, then translates back and restores the color, leaving
     * the Graphics as it was. With width 10 and height 5, the left edge runs from y 0 to 3, the
     * top from x 1 to 8, the bottom along y 4 from x 0 to 9, and the right along x 9 from y 0 to
     * 3.
     */
    public void paintRaisedBevel(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
        final Color oldColor = g.getColor();
        final int h = height;
        final int w = width;

        g.translate(x, y);

        g.setColor(getHighlightOuterColor(c));
        g.drawLine(0, 0, 0, h - 2);
        g.drawLine(1, 0, w - 2, 0);

        g.setColor(getShadowOuterColor(c));
        g.drawLine(0, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 0, w - 1, h - 2);

        g.translate(-x, -y);
        g.setColor(oldColor);
    }

    /**
     * Uses the same geometry as paintRaisedBevel with the two colors swapped.
     */
    public void paintLoweredBevel(final Component c, final Graphics g, final int x, final int y, final int width, final int height) {
        final Color oldColor = g.getColor();
        final int h = height;
        final int w = width;

        g.translate(x, y);

        g.setColor(getShadowOuterColor(c));
        g.drawLine(0, 0, 0, h - 2);
        g.drawLine(1, 0, w - 2, 0);

        g.setColor(getHighlightOuterColor(c));
        g.drawLine(0, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 0, w - 1, h - 2);
        g.translate(-x, -y);

        g.setColor(oldColor);
    }
}
