package com;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Casts every non-null value to NamedItem2. Any other type throws ClassCastException, and null
 * keeps the superclass text.
 */
public final class ChartTypeRenderer extends DefaultListCellRenderer {
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if (value != null) {
            setText(((NamedItem2) value).getDisplayName());
        }
        return this;
    }
}
