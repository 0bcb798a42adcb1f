/*
 * Table header renderer that wraps another renderer and adds the sort icon that SortingModel
 * supplies for each column.
 */
package com;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public final class SortedHeaderRenderer implements TableCellRenderer {
    private TableCellRenderer delegate;
    public final SortingModel outer;


    public SortedHeaderRenderer(SortingModel outer, TableCellRenderer delegate) {
        this.outer = outer;
        this.delegate = delegate;
    }


    public final Component getTableCellRendererComponent(JTable table, Object value,
        boolean isSelected, boolean hasFocus, int row, int column) {

        Component result = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Only JLabel results get an icon; any other component is returned unchanged.
        if (result instanceof JLabel) {
            JLabel label = (JLabel) result;
            // Setting 'A' and fixing the preferred size keeps an untitled header one text line
            // high; the text is then cleared again.
            if (label.getText().equals("")) {
                // trick the renderer component into having a non-zero size
                label.setText("A");
                label.setPreferredSize(label.getPreferredSize());
                label.setText("");
            }
            // Puts the text to the left, so the icon follows the title.
            label.setHorizontalTextPosition(SwingConstants.LEFT);
            // Converting to the model index keeps the icon on the right column after columns are
            // reordered; the icon is sized from the label's font size.
            int modelColumn = table.convertColumnIndexToModel(column);
            label.setIcon(outer.headerIcon(modelColumn, label.getFont().getSize()));
        }
        return result;
    }


    /**
     * Static accessor for the wrapped renderer.
     */
    public static TableCellRenderer getDelegate(SortedHeaderRenderer renderer) {
        return renderer.delegate;
    }
}
