/*
 * Each view row is mapped to a model row through the viewToModel index array, which is built only
 * when first needed. The header click listener changes sortColumn and ascending, drops the array
 * and fires a data change, and the next read rebuilds the array in the new order. Row indexes from
 * callers always pass through toModelRow, while column indexes reach the wrapped model unchanged.
 * Clicks and arrows work only after bindHeader has installed a SortedHeaderRenderer built with
 * this model.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table model that shows the rows of another model sorted on one column. A click on a header
 * cycles that column through ascending, descending and unsorted.
 */
public final class SortingModel extends AbstractTableModel {
    private final TableModel model;
    private JTableHeader header;
    /**
     * Model column index of the sorted column, or -1 when the rows are shown in model order.
     */
    private int sortColumn = -1;
    private boolean ascending;
    /**
     * Element i is the model row shown at view row i. A null value means the order is stale.
     */
    private Integer[] viewToModel;

    public SortingModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(new TableModelListener() {
            public final void tableChanged(TableModelEvent e) {
                // Rows may have changed, so the order is rebuilt on the next access.
                viewToModel = null;
                // HEADER_ROW marks a structure change, so the table rebuilds its columns. Any
                // other event refreshes only the data.
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    fireTableStructureChanged();
                } else {
                    fireTableDataChanged();
                }
            }
        });
    }

    /**
     * Installs the sort-icon renderer and the click listener on the header.
     */
    public final void bindHeader(JTableHeader header) {
        this.header = header;
        TableCellRenderer renderer = header.getDefaultRenderer();
        // If bindHeader runs twice on one header, the existing wrapper is unwrapped so sort
        // renderers are not nested.
        if (renderer instanceof SortedHeaderRenderer) {
            renderer = SortedHeaderRenderer.getDelegate((SortedHeaderRenderer) renderer);
        }
        header.setDefaultRenderer(new SortedHeaderRenderer(this, renderer));
        header.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent e) {
                // A header bound earlier keeps this listener, but after a rebind its clicks fail
                // this check and are ignored.
                if (e.getSource() != SortingModel.this.header) {
                    return;
                }
                int viewColumn = SortingModel.this.header.getColumnModel().getColumnIndexAtX(e.getX());
                // getColumnIndexAtX returns -1 for a click to the right of the last column.
                if (viewColumn == -1) {
                    return;
                }
                // The view column is converted to a model index, so sorting follows the column's
                // data even after the user drags columns into a new order.
                int column = SortingModel.this.header.getColumnModel().getColumn(viewColumn).getModelIndex();
                // Example: three clicks on model column 2 give 2 ascending, then 2 descending,
                // then -1. A click on another column always restarts at ascending.
                if (column != sortColumn) {
                    sortColumn = column;
                    ascending = true;
                } else if (ascending) {
                    ascending = false;
                } else {
                    sortColumn = -1;
                }
                viewToModel = null;
                fireTableDataChanged();
                // Repaints the header so the arrow moves to the new sort state.
                SortingModel.this.header.repaint();
            }
        });
    }

    /**
     * @return the arrow for a sorted column, or null
     */
    public final Icon headerIcon(int column, int size) {
        // Column indexes are never negative, so no column gets an icon while sortColumn is -1.
        if (column != sortColumn) {
            return null;
        }
        return new SortIcon(ascending, size, 0);
    }

    public final int toModelRow(int viewRow) {
        // A viewRow outside 0 to getRowCount()-1 throws ArrayIndexOutOfBoundsException.
        return getViewToModel()[viewRow].intValue();
    }

    private Integer[] getViewToModel() {
        if (viewToModel == null) {
            int n = model.getRowCount();
            // Boxed Integers are used because Arrays.sort with a Comparator needs objects. That
            // sort is stable, so rows with equal values keep their model order.
            viewToModel = new Integer[n];
            for (int i = 0; i < n; i++) {
                viewToModel[i] = Integer.valueOf(i);
            }
            if (sortColumn != -1) {
                Arrays.sort(viewToModel, new Comparator<Integer>() {
                    public final int compare(Integer a, Integer b) {
                        int result = compareValues(model.getValueAt(a.intValue(), sortColumn), model.getValueAt(b.intValue(), sortColumn));
                        // Negating the result reverses the whole order, so nulls come last when
                        // descending.
                        return ascending ? result : -result;
                    }
                });
            }
        }
        return viewToModel;
    }

    /**
     * Nulls sort first. Same-class Comparables use their natural order, and anything else compares
     * its text ignoring case. For example, Integer 5 against String "10" compares "5" with "10",
     * which puts 5 after "10".
     */
    private static int compareValues(Object a, Object b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareToIgnoreCase(b.toString());
    }

    public final int getRowCount() {
        return model.getRowCount();
    }

    public final int getColumnCount() {
        return model.getColumnCount();
    }

    public final String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public final Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public final Object getValueAt(int row, int column) {
        // The value is read from the model row currently shown at this view row.
        return model.getValueAt(toModelRow(row), column);
    }

    public final boolean isCellEditable(int row, int column) {
        return model.isCellEditable(toModelRow(row), column);
    }

    public final void setValueAt(Object value, int row, int column) {
        // The write goes to the model row. If the model then fires an event, the listener clears
        // the order and the edited row can move.
        model.setValueAt(value, toModelRow(row), column);
    }
}
