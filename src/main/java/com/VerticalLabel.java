/*
 * Paints a text and optional icon turned a quarter turn, clockwise when vertical is true and the
 * other way otherwise. A hidden AntialiasedLabel with the same text and icon is used only for
 * measuring: its preferred size, with width and height swapped, fixes this component's preferred,
 * minimum and maximum sizes. Painting fills the background when opaque, then draws into the
 * rotated graphics, placing the text after the icon and centering it across the width.
 */
package com;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

public final class VerticalLabel extends JComponent
{
    private String text;
    private Icon icon;
    private boolean vertical;
    private JLabel label;
    
    public VerticalLabel(final String text, final Icon icon, final boolean vertical) {
        this.text = text;
        this.icon = icon;
        this.label = new AntialiasedLabel(text, icon, 2);
        this.vertical = vertical;
        this.setBorder(UIManager.getBorder("Label.border"));
        this.setFont(UIManager.getFont("Label.font"));
    }
    
    @Override
    public Dimension getPreferredSize() {
        // The label takes this component's border first so its measured size includes the same
        // insets.
        this.label.setBorder(this.getBorder());
        final Dimension preferredSize = this.label.getPreferredSize();
        // width and height swap because the text is drawn rotated
        return new Dimension(preferredSize.height, preferredSize.width);
    }
    
    @Override
    public Dimension getMinimumSize() {
        return this.getPreferredSize();
    }
    
    @Override
    public Dimension getMaximumSize() {
        return this.getPreferredSize();
    }
    
    @Override
    public void paintComponent(final Graphics graphics) {
        final Insets insets = this.getInsets();
        final Graphics2D graphics2D = (Graphics2D)graphics;
        graphics2D.setFont(this.getFont());
        final FontMetrics fontMetrics = graphics2D.getFontMetrics(this.getFont());
        final int descent = fontMetrics.getDescent();
        if (this.isOpaque()) {
            graphics2D.setColor(this.getBackground());
            graphics2D.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
        graphics2D.setColor(this.getForeground());
        // Room along the text direction for the icon: its width plus 6 pixels.
        int n3 = 0;
        if (this.icon != null) {
            n3 = this.icon.getIconWidth() + 6;
        }
        if (this.vertical) {
            // After this rotation x runs down the component and negative y runs left to right
            // across it, hence the negative y offsets.
            graphics2D.rotate(1.5707963267948966);
            if (this.icon != null) {
                this.icon.paintIcon((Component)this, graphics2D, (this.getWidth() - this.icon.getIconWidth()) / 2, -this.icon.getIconHeight());
            }
            graphics2D.drawString(this.text, insets.top + n3, -(this.getWidth() - fontMetrics.getHeight()) / 2 - descent);
        }
        else {
            // Here x runs up the component, so the text starts at minus its width and the top
            // inset and reads bottom to top.
            graphics2D.rotate(4.71238898038469);
            if (this.icon != null) {
                this.icon.paintIcon((Component)this, graphics2D, -fontMetrics.stringWidth(this.text) - insets.top - n3, (this.getWidth() - this.icon.getIconWidth()) / 2);
            }
            graphics2D.drawString(this.text, -fontMetrics.stringWidth(this.text) - insets.top, (this.getWidth() - fontMetrics.getHeight()) / 2 + fontMetrics.getHeight() - descent);
        }
    }
}
