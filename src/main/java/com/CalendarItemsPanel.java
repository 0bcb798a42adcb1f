/*
 * Lets the user choose and order the items shown in calendar cells. loadItems turns the stored
 * array of keys into menu registry entries for the movable list, alongside the registry's full
 * item list. saveItems turns the list's current values back into keys, in their shown order, and
 * stores them. reload re-reads the stored preference, discarding any unsaved changes in the list.
 */
package com;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class CalendarItemsPanel extends JPanel {
	private MoveableListPanel2 columnList;
	private List items;

	public CalendarItemsPanel(PreferencesDialog dialog) {
		initialize();
	}

	private void initialize() {
		createComponents();
		layoutComponents();
		loadItems();
	}

	private void createComponents() {
		this.columnList = new MoveableListPanel2();
		this.columnList.list.setVisibleRowCount(6);
	}

	public final void reload() {
		loadItems();
	}

	private void loadItems() {
		PreferenceManager prefs = ServiceLocator.getPreferenceManager();
		String[] columns = (String[]) prefs
				.getPreference(DefaultSettings.calendarDataItems);
		List rows = new ArrayList();
		for (String column : columns) {
			// Each key is looked up in the registry, so the selected rows keep the stored order.
			rows.add(ServiceLocator.getMenuRegistry().findByKey(column));
		}
		this.items = ServiceLocator.getMenuRegistry().getItems();
		this.columnList.setItems(rows, this.items);
	}

	public final void saveItems() {
		PreferenceManager prefs = ServiceLocator.getPreferenceManager();
		Object[] items = this.columnList.getValues();
		String[] columns = new String[items.length];
		int i = 0;
		for (Object item : items) {
			// Every value in the list must be a ValueSource, or this cast fails.
			ValueSource column = (ValueSource) item;
			columns[i] = column.getKey();
			i++;
		}
		prefs.setPreference(DefaultSettings.calendarDataItems, columns);
	}

	private void layoutComponents() {
		FormPanel form = new FormPanel();
		form.addLabel("Items to show in calendar cells:");
		form.nextRow();
		form.addComponent(this.columnList, new GridConstraints().withFill(1)
				.withWeight(1, 1));
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		add(form, "Center");
	}
}
