/*
 * Contract for a log display of exercise entries: replacing, appending, updating by index and
 * removing entries, plus column layout, a popup menu and refresh.
 */
package com;

import java.util.List;
import java.util.Map;

import javax.swing.JPopupMenu;

public interface LogView {
	Map getColumnWidths();
	List getColumns();

	void setEntries(List entries);

	void addEntries(List entries);

	void setEntries(List entries, boolean expandFirst);

	void setEntryAt(int index, ExerciseEntry2 entry);

	void removeEntries(List entries);

	List getEntries();

	JPopupMenu getPopupMenu();

	void refresh();
}
