/*
 * Base implementation of ExerciseTableModel whose methods do nothing: values and editors are null,
 * cells are not editable, and the renderer scope is ExpandScope.NONE. Subclasses override what
 * they need, except reload and reset, which are final.
 */
package com;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.table.TableCellEditor;

public abstract class DefaultCellHandler implements ExerciseTableModel {
	
	public Object getValueAt(int row, int column) {
		return null;
	}
	
	public TableCellEditor getEditor(int row, int column) {
		return null;
	}
	
	public ExpandScope getRenderer(Component component, int row, int column, boolean b) {
		return ExpandScope.NONE;
	}
	
	public boolean isCellEditable(int row, int column) {
		return false;
	}
	
	public void repaintCell(int row, int column, Rectangle rectangle) {
		;
	}
	
	public final void reload() {
		;
	}
	
	public final void reset() {
		;
	}
	
	public void paint(Graphics graphics) {
		;
	}

}
