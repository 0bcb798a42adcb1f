/*
 * Shows every meal in a checkbox list where each check mirrors the meal's visible flag, with
 * renaming through a button or a double click. Construction creates, lays out, wires and then
 * loads, because loading fills the list created first. saveSelection writes every item back
 * through table.replace and forces the first meal visible when none is checked. Renames change
 * only the in-memory item until saveSelection writes it.
 */
package com;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * List of meals with checkboxes next to the names
 * to control their initial visibility.
 */
public final class MealListPanel extends JPanel {
	private CheckBoxList mealList;
	/**
	 * Replaced on every load; saveSelection walks it, so it always holds the items currently
	 * shown.
	 */
	private DefaultListModel listModel;
	private JButton renameButton;

	public MealListPanel(PreferencesDialog parent) {
		initUi();
	}

	private void initUi() {
		createComponents();
		layoutComponents();
		addListeners();
		loadMeals();
	}

	/**
	 * Individual components.
	 */
	private void createComponents() {
		mealList = new CheckBoxList();
		mealList.setVisibleRowCount(6);
		mealList.setBorder(new EmptyBorder(2, 2, 2, 2));
		renameButton = new JButton("Rename...");
	}

	/**
	 * Panel has been shown - reload.
	 */
	public final void refresh() {
		loadMeals();
	}

	/**
	 * Load all meals from database.
	 */
	private void loadMeals() {
		// findAll returns Category items, and each item's visible flag sets its initial check.
		ExerciseTable table = ServiceLocator.getDatabase().getMeal();
		List meals = table.findAll();
		listModel = new DefaultListModel();
		for (Iterator i = meals.iterator(); i.hasNext();) {
			Category item = (Category)i.next();
			listModel.addElement(item);
			if (item.visible) {
				mealList.setChecked(item, true);
			}
		}
		mealList.setModel(listModel);
		// Selects the first row so Rename has a target without a click.
		mealList.setSelectedIndex(0);
	}

	/**
	 * Store visible flags for meals.
	 */
	public final void saveSelection() {
		ExerciseTable table = ServiceLocator.getDatabase().getMeal();
		// Counts checks to detect the case where every box is clear.
		int checked = 0;
		for (int i = 0; i < listModel.size(); i++) {
			Category item = (Category)listModel.get(i);
			if (mealList.isChecked(item)) {
				checked++;
			}
			// Every item is written back, checked or not, so pending renames are stored here too.
			item.visible = mealList.isChecked(item);
			table.replace(item);
		}
		// Make the first meal visible if none is checked.
		if (checked == 0 && listModel.size() > 0) {
			// With three meals all unchecked, the first becomes checked and visible and is stored
			// again; the repaint shows the forced check.
			Category item = (Category)listModel.get(0);
			mealList.setChecked(item, true);
			item.visible = true;
			table.replace(item);
			mealList.repaint();
		}
	}

	/**
	 * Panel layout.
	 */
	private void layoutComponents() {
		FormPanel form = new FormPanel();
		JScrollPane scrollPane = new JScrollPane(mealList);
		form.addLabel("Meals to show by default:");
		form.nextRow();
		form.addComponent(scrollPane, new GridConstraints().withFill(1).withWeight(1, 1));
		form.nextRow();
		form.add(renameButton);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BorderLayout());
		add(form, BorderLayout.CENTER);
	}

	/**
	 * Hook up event listeners.
	 */
	private void addListeners() {
		// The button and a double click both rename the selected meal, while popup clicks do
		// nothing.
		renameButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				renameSelected();
			}
		});
		mealList.addClickListener(new ItemSelectionListener() {
			public final void onPopup(CellClickEvent event) {
			}

			public final void onDoubleClick(CellClickEvent event) {
				renameSelected();
			}
		});
	}

	/**
	 * Start editing selected list item.
	 */
	public final void renameSelected() {
		// Nothing happens when no row is selected.
		Category selectedItem = (Category)mealList.getSelectedValue();
		if (selectedItem != null) {
			NameEntryDialog dialog = new NameEntryDialog(ServiceLocator.getMainFrame().getFrame(),
					"Rename Meal",
					"Name:",
					selectedItem.name);
			dialog.pack();
			dialog.setVisible(true);
			// The name changes only when result is 0, and only in memory until saveSelection
			// stores it.
			if (dialog.result == 0) {
				selectedItem.name = dialog.getName();
				mealList.repaint();
			}
		}
	}
}
