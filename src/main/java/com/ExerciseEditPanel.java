/*
 * Edits the calories, minutes and body weight of the exercise entry taken from the dialog at
 * construction. refresh copies the entry's values into three text fields and a unit combo. save
 * parses them back and writes all four onto the entry before any check runs, so the entry holds
 * the typed values even when save returns false. The combo holds unit names, which save resolves
 * through the database's standard unit.
 */
package com;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public final class ExerciseEditPanel extends JPanel implements RefreshableView {
	private Exercise entry;

	private JTextField caloriesField;

	private JTextField minutesField;

	private JTextField weightField;

	private JComboBox activityBox;

	private ReadOnlyTextArea noteArea;	

	public ExerciseEditPanel(EditExerciseDialog context) {
		entry = context.exercise;
		initUi();
	}

	private void initUi() {
		createFields();
		layoutFields();
	}

	public final void refresh() {
		loadFields();
	}

	public final boolean save() {
		entry.calories = ChartUtils.parseFloatOrZero(this.caloriesField.getText());
		entry.minutes = ChartUtils.parseFloatOrZero(this.minutesField.getText());
		entry.weight = ChartUtils.parseFloatOrZero(this.weightField.getText());
		String unitName = (String)this.activityBox.getSelectedItem();
		// The combo stores plain names, so the chosen name is mapped back to a unit object before
		// it is assigned.
		FoodUnit newUnit = ServiceLocator.getDatabase().getStandardUnit().getUnit(unitName);
		entry.weightUnit = newUnit;
		// Checks run in the order calories, minutes, weight, and only the first non-positive value
		// is reported: its message is shown, its field gets focus and false is returned. With
		// calories 0 and minutes 0, only the calories message appears.
		if (entry.calories <= 0)
		{
			ChartUtils.showMessage(this, "Error", "Calories must be > 0");
			this.caloriesField.requestFocus();
			return false;
		}
		if (entry.minutes <= 0)
		{
			ChartUtils.showMessage(this, "Error", "Minutes must be > 0");
			this.minutesField.requestFocus();
			return false;
		}
		if (entry.weight <= 0)
		{
			ChartUtils.showMessage(this, "Error", "Weight must be > 0");
			this.weightField.requestFocus();
			return false;
		}
		
		return true;
	}

	public final void onStop() {
	}

	public final void onStart() {
	}

	private void createFields() {
		this.caloriesField = new JTextField(5);
		this.minutesField = new JTextField(5);
		this.weightField = new JTextField(5);
		// Only pound and kilogram are offered. In a non-editable JComboBox, selecting a name not
		// in its list leaves the selection unchanged, so an entry in another unit shows the
		// previous choice.
		this.activityBox = new JComboBox(new String[]{FoodUnit.pound.name,FoodUnit.kilogram.name});
		this.noteArea = new ReadOnlyTextArea();
		this.noteArea.setText("Note: The number of calories burned during exercise is " +
				"dependent on both the duration of the exercise and your body " +
				"weight. The values you enter here will be used to adjust the " +
				"burn rate according to your actual weight at the time of exercise.");
	}
	
	private void layoutFields() {
		FormPanel formPanel = new FormPanel();
		formPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		formPanel.addLabel("Calories burned:");
		formPanel.add(this.caloriesField);
		// The minutes field and its labels go on the same row as the calories field, between
		// beginColumn and closeSection.
		formPanel.beginColumn();
		formPanel.addLabel("in");
		formPanel.add(this.minutesField);
		formPanel.addLabel("minutes");
		formPanel.closeSection();
		formPanel.nextRow();
		
		formPanel.addLabel("For body weight:");
		formPanel.add(this.weightField);
		formPanel.add(activityBox);
		formPanel.nextRow();
		JScrollPane sp = new JScrollPane(noteArea);
		noteArea.setBorder(new EmptyBorder(2,2,2,2));		
		// Fill BOTH with weight 1,1 lets the note take the space left below the two input rows.
		formPanel.addComponent(sp, (new GridConstraints()).withFill(GridBagConstraints.BOTH).withWeight(1,1).withGridWidth(0));
		
		
		setLayout(new BorderLayout());
		add(formPanel,BorderLayout.CENTER);
	}
	
	private void loadFields(){
		this.caloriesField.setText(ChartUtils.formatValueOrZero(entry.calories, "%s"));
		this.minutesField.setText(ChartUtils.formatValueOrZero(entry.minutes, "%s"));
		this.weightField.setText(ChartUtils.formatValueOrZero(entry.weight, "%s"));
		// entry.weightUnit must be non-null here, since its name is read directly.
		this.activityBox.setSelectedItem(entry.weightUnit.name);
	}
}
