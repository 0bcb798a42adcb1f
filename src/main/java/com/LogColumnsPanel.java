/*
 * Preference page for choosing and ordering the exercise log's optional columns. loadColumns reads
 * the stored column names and widths, remembers each width by column, and fills a movable list
 * with the shown columns that follow the three fixed ones. saveColumns writes the names back with
 * the fixed three first and takes widths from the remembered map, using 100 for any column without
 * an entry.
 */
package com;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class LogColumnsPanel extends JPanel {
	private MoveableListPanel2 columnList;
	private List selectedColumns;
	/**
	 * Widths keyed by DiaryColumn, kept across loads so a column that is removed and re-added
	 * before saving keeps its stored width; entries are never removed.
	 */
	private Map widths;

	public LogColumnsPanel(PreferencesDialog dialog) {
		init();
	}

	private void init() {
		widths = new HashMap();
		createColumnList();
		layoutComponents();
		loadColumns();
	}

	private void createColumnList() {
		columnList = new MoveableListPanel2();
		columnList.list.setVisibleRowCount(6);
	}

	public final void refresh() {
		loadColumns();
	}

	private void loadColumns() {
		PreferenceManager preferenceManager;
		// The stored names and widths are parallel arrays: each name must match a DiaryColumn
		// constant, and the widths array needs at least as many entries as there are names.
		String[] names = (String[]) (preferenceManager = ServiceLocator.getPreferenceManager()).getPreference(DefaultSettings.exerciseViewColumns);
		int[] widths = (int[]) preferenceManager.getPreference(DefaultSettings.exerciseViewColumnWidths);
		DiaryColumn[] columnArr = new DiaryColumn[names.length];
		for(int i = 0; i < names.length; i++) {
			columnArr[i] = DiaryColumn.valueOf(names[i]);
			// The local array shadows the field, which is why the map is reached through
			// this.widths.
			this.widths.put(columnArr[i], net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(widths[i]));
		}

		// the first three columns (icon, name, minutes) are fixed and not offered in the list
		ArrayList shownColumns = new ArrayList();
		for(int j = 3; j < columnArr.length; j++) {
			shownColumns.add(columnArr[j]);
		}

		selectedColumns = new ArrayList();
		DiaryColumn allColumns[] = DiaryColumn.values();
		// The candidates are every DiaryColumn constant after the first three, in declaration
		// order.
		for(int i = 3; i < allColumns.length; i++) {
			selectedColumns.add(allColumns[i]);
		}

		columnList.setItems(shownColumns, selectedColumns);
	}

	public final void saveColumns() {
		PreferenceManager preferenceManager;
		int[] priorWidths = (int[]) (preferenceManager = ServiceLocator.getPreferenceManager()).getPreference(DefaultSettings.exerciseViewColumnWidths);
		Object[] allColumns = columnList.getValues();
		String[] allNames = new String[allColumns.length + 3];
		int[] widthArray = new int[allColumns.length + 3];
		allNames[0] = DiaryColumn.ICON.toString();
		allNames[1] = DiaryColumn.NAME.toString();
		allNames[2] = DiaryColumn.MINUTES.toString();
		// The fixed columns keep their previously stored widths, so that array needs at least
		// three entries.
		widthArray[0] = priorWidths[0];
		widthArray[1] = priorWidths[1];
		widthArray[2] = priorWidths[2];
		int k = 3;
		Object columns[];
		int count = (columns = allColumns).length;
		for(int index = 0; index < count; index++) {
			DiaryColumn column;
			Object value;
			allNames[k] = (column = (DiaryColumn) (value = columns[index])).toString();
			if(widths.containsKey(column)) {
				widthArray[k] = ((Integer) widths.get(column)).intValue();
			} else {
				// For example, a newly chosen column that was never loaded has no map entry and is
				// saved with a width of 100.
				widthArray[k] = 100;
			}
			k++;
		}

		preferenceManager.setPreference(DefaultSettings.exerciseViewColumns, allNames);
		preferenceManager.setPreference(DefaultSettings.exerciseViewColumnWidths, widthArray);
	}

	private void layoutComponents() {
		FormPanel formPanel;
		(formPanel = new FormPanel()).addLabel("Exercise log columns:");
		formPanel.nextRow();
		formPanel.addComponent(columnList, new GridConstraints().withFill(0x1).withWeight(1, 1));
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		add(formPanel, "Center");
	}
}
