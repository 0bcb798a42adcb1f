/*
 * Toolbar button whose look follows the owning toolbar's orientation: a horizontal toolbar gets
 * ordinary text and icon, while a vertical one gets a transparent VerticalLabel child that copies
 * the button's colours and font.
 */
package com;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public final class ToolBarButton extends JButton {

    public ToolBarButton(ToolBarPanel toolbar, String label, Icon icon, Object o) {
        if (ToolBarPanel.isHorizontal(toolbar)) {
            setText(label);
            setIcon(icon);
        } else {
            // The rotated label is added as a child component in place of setText and setIcon,
            // with small margins around it.
            JComponent vl = new VerticalLabel(label, icon, false);
            vl.setBorder(new EmptyBorder(3, 1, 3, 1));
            vl.setOpaque(false);
            vl.setBackground(getBackground());
            vl.setForeground(getForeground());
            vl.setFont(getFont());
            add(vl);
            setMargin(new Insets(1, 1, 1, 1));
        }
        setFocusable(false);
    }
}
