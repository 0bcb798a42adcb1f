/*
 * Wraps another table cell renderer and changes the label it returns: column 0 shows only the
 * editor's marker icon, centred, while other columns have their icon removed. Because the delegate
 * may hand back one shared label for every cell, the renderer remembers which label it centred and
 * what that label's horizontal alignment was before.
 */
package com;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public final class LabelingCellRenderer implements TableCellRenderer
{
	private TableCellRenderer delegate;

	private JLabel centredLabel;

	private int labelAlignment;

	public LabelingCellRenderer(TableCellRenderer delegate)
	{
		super();
		this.delegate = delegate;
	}

	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column)
	{
		JLabel label=(JLabel)delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
																																column);
		if (column == 0) {
			label.setText(null);
			label.setIcon(IngredientEditor.markerIcon);
			// The alignment is saved only when a label is newly centred, so centring the same
			// label again does not overwrite the saved value with CENTER.
			if (label != centredLabel) {
				labelAlignment = label.getHorizontalAlignment();
				centredLabel = label;
			}
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setVerticalAlignment(SwingConstants.CENTER);
		} else {
			label.setIcon(null);
			// The delegate's own alignment comes back for the same reason, unless it set one itself.
			if (label == centredLabel) {
				if (label.getHorizontalAlignment() == SwingConstants.CENTER) {
					label.setHorizontalAlignment(labelAlignment);
				}
				centredLabel = null;
			}
		}
		return label;
	}

}
