/*
 * Icon that reports a fixed width and height but draws nothing, so it only reserves space wherever
 * it is placed.
 */
package com;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public final class FixedSizeIcon implements Icon {
    private int width;
    private int height;


    public FixedSizeIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }


    public final int getIconHeight() {
        return height;
    }


    public final int getIconWidth() {
        return width;
    }


    /**
     * Draws nothing; only the reported size has an effect.
     */
    public final void paintIcon(Component c, Graphics g, int x, int y) {
    }
}
