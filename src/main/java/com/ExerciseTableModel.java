/*
 * Declares what a table view needs from its data: the row count, cell values, editability and
 * editors, cell renderers, painting and cell repaint, plus reload and reset of the data.
 */
package com;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.table.TableCellEditor;

/**
 * An interface for getting access to the
 * displayed data.
 */
public interface ExerciseTableModel {
  public int getRowCount();
  public ExpandScope getRenderer(Component component, int row, int column, boolean selected);
  public void paint(Graphics g);
  public Object getValueAt(int row, int column);
  public boolean isCellEditable(int row, int column);
  public TableCellEditor getEditor(int row, int column);
  public void repaintCell(int row, int column, Rectangle cellRect);
  public void reload();
  public void reset();
}
