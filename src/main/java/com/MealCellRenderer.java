/*
 * Renders a cell by borrowing the owner table's default Object renderer rather than drawing
 * anything itself.
 */
package com;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class MealCellRenderer implements TableCellRenderer
{
	public MealCellRenderer(IngredientEditor itemTable)
	{
		super();
		this.owner = itemTable;
	}

	public Component getTableCellRendererComponent(
			final JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			final int column)
	{
		// Always renders as if it were the last row of the table
		TableCellRenderer tempRenderer=IngredientEditor.getTable(owner).getDefaultRenderer(Object.class);
		// The owner's table and the last row index replace the given table and row; with 5 rows,
		// row 4 is passed for every cell, while value, selection, focus and column pass through.
		Component rc=tempRenderer.getTableCellRendererComponent(IngredientEditor.getTable(owner), value, isSelected, hasFocus, IngredientEditor.getRows(owner).size()-1, column);
		return rc;
	}

	public final IngredientEditor owner;
}
