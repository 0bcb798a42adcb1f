/*
 * Icon that draws a filled triangle to show sort direction, drawing it smaller for each deeper
 * level of a compound sort.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.Icon;

public final class SortIcon implements Icon {
    private boolean ascending;
    private int size;
    private int level;


    public SortIcon(boolean ascending, int size, int level) {
        this.ascending = ascending;
        this.size = size;
        this.level = level;
    }


    public final void paintIcon(Component c, Graphics g, int x, int y) {
        // The triangle uses a darker shade of the component's background, or of gray when there is
        // no component.
        Color color = c == null ? Color.GRAY : c.getBackground();

        // In a compound sort, make each succesive triangle 80% the size of the previous one.
        int dx = (int) (size / 2 * Math.pow(0.8, level) + 4);
        // size / 2 uses integer division: size 12 at level 1 gives dx = (int) (6 * 0.8 + 4) = 8,
        // and so dy 4, width 8 and shift 4.
        int dy = dx / 2;
        int width = dy * 2;
        int shift = dx / 2;

        // Paint the arrow
        g.translate(x, y + 5 * size / 6 + (ascending ? -shift : 0));
        // The origin now puts the base at 5/6 of the icon height, raised by shift when ascending.
        // An ascending triangle has its apex below the base (positive y); a descending one has it
        // above.
        Polygon polygon = new Polygon();
        polygon.addPoint(0, 0);
        polygon.addPoint(width, 0);
        polygon.addPoint(width / 2, ascending ? dy : -dy);
        g.setColor(color.darker());
        g.fillPolygon(polygon);
        g.drawPolygon(polygon);
        g.setColor(color);
        // Undoes the earlier translate exactly, so later painting on g is not offset.
        g.translate(-x, -(y + 5 * size / 6 + (ascending ? -shift : 0)));
    }


    public final int getIconWidth() {
        return size;
    }


    public final int getIconHeight() {
        return size;
    }
}
