/*
 * Holds a table row and column pair for saving and restoring a cell selection.
 */
package com.zaldavik.view;

public final class CellPosition
{
    public int row, column;
    
    public CellPosition(MeasureView measureView, int row, int column) {
        this.row = row;
        this.column = column;
    }
}
