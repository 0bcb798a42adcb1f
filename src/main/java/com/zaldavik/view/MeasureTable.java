/*
 * Builds the measurement table with six fixed columns and makes the table model its renderer
 * provider. Each view column is bound to a model index from 0 to 5, which matches the column cases
 * in the model's getRenderer. Header reordering is switched off, so view order always equals model
 * order.
 */
package com.zaldavik.view;

import com.EditableTable;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class MeasureTable extends EditableTable
{
    public MeasureTable(MeasureView view, MeasureView.MeasureTableModel tableModel) {
        setRendererProvider(tableModel);
        getTableHeader().setReorderingAllowed(false);
        addColumn("Measurement", 300, 0);
        addColumn("Value", 100, 1);
        addColumn("Units", 100, 2);
        addColumn("Previous", 100, 3);
        addColumn("Date", 100, 4);                      // the date of the previous measurement
        addColumn("Difference", 100, 5);                // difference from the previous measurement
    }

    /**
     * Binds the new view column to the given model index and width, then labels its header.
     */
    private void addColumn(String title, int width, int column)
    {
        TableColumnModel columnModel = getColumnModel();
        TableColumn tableColumn = new TableColumn(column, width);
        tableColumn.setHeaderValue(title);
        columnModel.addColumn(tableColumn);
    }
}
