/*
 * Collects a weight-loss goal, hands it to a WeightGoal model to solve, and shows the result as
 * text and as a BMI chart. calculate copies every field into dietPlan, calls solve for the goal
 * chosen in goalSelector, then writes the solved values back into the fields and the result tabs.
 * onGoalChanged enables the inputs flagged by that goal. populateFields and saveToRecord move the
 * same values between the form and the user profile. onStart seeds the start weight from the
 * details panel and runs one silent calculation, and height always comes from that details panel.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public final class DietPlanPanel extends JPanel implements RefreshableView {
	/**
	 * Supplies the user profile and the details panel whose height and weight feed the summary,
	 * the chart and the start-weight default.
	 */
	private EditUserDialog model;
	private UserProfile foodData;
	private OneDecimalItem startWeightField;
	private DatePicker startDateField;
	private JComboBox goalSelector;
	private FloatField endWeightField;
	private JLabel endWeightLabel;
	private DatePicker endDateField;
	private FloatField weightLossPerWeekField;
	private JLabel weightLossPerWeekLabel;
	private FloatField totalWeightLossField;
	private JLabel totalWeightLossLabel;
	private NumericField2 caloriesToSaveField;
	private JButton calculateButton;
	private JScrollPane resultScroll;
	private JTextArea resultArea;
	private ChartPanel bmiChart;
	private JTabbedPane resultTabs;
	/**
	 * Becomes true after the first calculate that gets past the start-weight check; onStart runs
	 * its silent calculation only while this is false.
	 */
	private boolean resultsShown;
	/**
	 * A working model reused across calculations: calculate overwrites its inputs from the fields,
	 * solves it, then reads the results back.
	 */
	private WeightGoal dietPlan;

	public DietPlanPanel(EditUserDialog model) {
		this.model = model;
		this.foodData = model.user;
		this.resultsShown = false;
		initUI();
	}

	private void initUI() {
		// Components must exist before defaults and layout use them, and listeners come last so
		// the goal selection in setDefaults does not fire onGoalChanged.
		createComponents();
		setDefaults();
		layoutComponents();
		addListeners();
	}

	private void createComponents() {
		startWeightField = new OneDecimalItem(false);
		startDateField = new DatePicker();
		goalSelector = new JComboBox();
		endWeightField = new FloatField(5, false, true, "%.1f"); // $NON-NLS-1$
		endDateField = new DatePicker();
		weightLossPerWeekField = new FloatField(5, true, true, "%.1f"); // $NON-NLS-1$
		totalWeightLossField = new FloatField(5, true, true, "%.1f"); // $NON-NLS-1$
		caloriesToSaveField = new NumericField2(5, true, true);
		calculateButton = new JButton("Calculate Diet Plan"); // $NON-NLS-1$

		// Built with the user's weight unit, though calculate later sets every unit field from the
		// start-weight selector.
		dietPlan = new WeightGoal(model.user.weightUnit);

		endWeightLabel = new JLabel(""); // $NON-NLS-1$
		weightLossPerWeekLabel = new JLabel(""); // $NON-NLS-1$
		totalWeightLossLabel = new JLabel(""); // $NON-NLS-1$

		// create the multi-line result area
		resultArea = new ReadOnlyTextArea();
		FontMetrics fm = getFontMetrics(resultArea.getFont());
		resultArea.setOpaque(true);
		resultScroll = new JScrollPane(resultArea);
		// The width of 1 is nominal because the tab pane fills its cell; the height fits five text
		// lines plus 4 pixels, so a 15-pixel line gives 79.
		resultScroll.setPreferredSize(new Dimension(1, (fm.getHeight() * 5) + 4));
		resultScroll.setBorder(null);

		// add the items to the combobox
		for (GoalType goal : GoalType.values()) {
			goalSelector.addItem(goal);
		}

		// create the chart (no data)
		bmiChart = new ChartPanel(null);
		bmiChart.setPreferredSize(new Dimension(1, 135));

		goalSelector.setRenderer(new ChartTypeRenderer());

		resultArea.setText(""); // $NON-NLS-1$

		this.resultTabs = new JTabbedPane();
		this.resultTabs.addTab("Information", resultScroll); // $NON-NLS-1$
		this.resultTabs.addTab("Body Mass Index", bmiChart); // $NON-NLS-1$
	}

	private void setDefaults() {
		goalSelector.setSelectedItem(GoalType.ENDWEIGHT_AND_CHANGEPERWEEK);
		updateLabels();
	}

	private void layoutComponents() {
		FormPanel form = new FormPanel();
		// This top section spans the full row and holds every input; the section opened later
		// takes all spare space in both directions for the result tabs.
		form.openSection(new GridConstraints().withFill(GridBagConstraints.HORIZONTAL).withGridWidth(GridBagConstraints.REMAINDER))
		        .setBorder(new CompoundBorder(new TitledBorder("Diet Plan Calculation"), new EmptyBorder(5, 5, 5, 5))); // $NON-NLS-1$
		form.addLabelWith("Note: Always consult a doctor before starting a new diet plan", new GridConstraints().withGridWidth(GridBagConstraints.REMAINDER)); // $NON-NLS-1$
		form.nextRow();
		form.addLabel("Start Weight:"); // $NON-NLS-1$
		form.beginColumn();
		form.add(startWeightField);
		form.add(startDateField);
		form.closeSection();
		form.nextRow();
		form.addSeparator(new GridConstraints().withGridWidth(GridBagConstraints.REMAINDER));
		form.nextRow();
		form.addLabel("Specify Goal by Entering:"); // $NON-NLS-1$
		form.add(goalSelector);
		form.nextRow();
		form.addLabel("End Weight:"); // $NON-NLS-1$
		form.beginColumn();
		form.add(endWeightField);
		form.add(endWeightLabel);
		form.closeSection();
		form.nextRow();
		form.addLabel("End Date:"); // $NON-NLS-1$
		form.add(endDateField);
		form.nextRow();
		form.addLabel("Weight Loss per Week:"); // $NON-NLS-1$
		form.beginColumn();
		form.add(weightLossPerWeekField);
		form.add(weightLossPerWeekLabel);
		form.closeSection();
		form.nextRow();
		form.addLabel("Total Weight Loss:"); // $NON-NLS-1$
		form.beginColumn();
		form.add(totalWeightLossField);
		form.add(totalWeightLossLabel);
		form.closeSection();
		form.nextRow();
		form.addLabel("Calories to Save each Day:"); // $NON-NLS-1$
		// This row has weightX 1, so the fill placed before the button pushes the button to the
		// right edge.
		form.openSection(new GridConstraints().withFill(GridBagConstraints.HORIZONTAL).withWeightX(1));
		form.add(caloriesToSaveField);
		form.addLabel("calories"); // $NON-NLS-1$
		form.addFill(1.0, 0.0);
		form.add(calculateButton);
		form.closeSection();
		form.nextRow();
		form.closeSection();
		form.nextRow();
		form.openSection(new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1).withGridWidth(GridBagConstraints.REMAINDER))
		        .setBorder(new EmptyBorder(5, 5, 5, 5));
		form.addComponent(resultTabs, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1).withGridWidth(GridBagConstraints.REMAINDER));
		form.setBorder(new EmptyBorder(5, 5, 5, 5));

		// layout the panel
		setLayout(new BorderLayout());
		add(form, BorderLayout.CENTER);
	}

	private void addListeners() {
		goalSelector.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				onGoalChanged();
			}
		});
		calculateButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				calculate(true);
			}
		});
		// Changing the start weight or its unit only relabels the units; it does not recalculate.
		startWeightField.addChangeListener(new ChangeListener() {
			public final void stateChanged(ChangeEvent e) {
				DietPlanPanel.this.updateLabels();
			}
		});
	}

	public final int getCaloriesToSave() {
		return (this.caloriesToSaveField.getValue());
	}

	private void updateLabels() {
		// All three derived weight fields share the start-weight unit, so their labels show its
		// name.
		String unitName = ((FoodUnit) startWeightField.getSelected()).name;
		endWeightLabel.setText(unitName);
		weightLossPerWeekLabel.setText(unitName);
		totalWeightLossLabel.setText(unitName);
	}

	public final void calculate(boolean showErrors) {
		GoalType goal = (GoalType) goalSelector.getSelectedItem();

		EstimatePanel detailsTab = model.detailsPanel;
		detailsTab.getHeightValue();
		detailsTab.getHeightUnit();
		detailsTab.getWeightValue();
		detailsTab.getWeightUnit();

		FoodUnit unit = (FoodUnit) startWeightField.getSelected();
		dietPlan.startWeight = startWeightField.getValue();
		dietPlan.startUnit = unit;
		dietPlan.endWeight = endWeightField.getValue();
		dietPlan.endUnit = unit;
		// Loss fields are positive in the form but stored negated, so a loss of 0.5 per week
		// becomes changePerWeek -0.5; the same sign flip applies to total loss and to calories
		// saved.
		dietPlan.changePerWeek = -weightLossPerWeekField.getValue();
		dietPlan.changePerWeekUnit = unit;
		dietPlan.changeTotal = -totalWeightLossField.getValue();
		dietPlan.changeTotalUnit = unit;
		dietPlan.setStartDate(startDateField.selectedDate);
		dietPlan.setEndDate(endDateField.selectedDate);
		dietPlan.saveCaloriesPerDay = -caloriesToSaveField.getValue();

		// A zero start weight stops before solving. Only the ideal-weight summary is shown, and
		// the warning appears only when showErrors is set. resultsShown stays false, so onStart
		// tries again.
		if (startWeightField.getValue() == 0f) {
			resultArea.setText(getSummaryText());
			if (showErrors) {
				startWeightField.requestFocusInWindow();
				ChartUtils.showWarning(this, "Invalid Start Weight"); // $NON-NLS-1$
			}
			return;
		}

		// solve the model
		try {
			dietPlan.solve(goal);
			// display the result
			startWeightField.setValue(dietPlan.startWeight);
			startWeightField.setSelected((Object) dietPlan.startUnit);
			endWeightField.setValue(dietPlan.endWeight);
			weightLossPerWeekField.setValue(-dietPlan.changePerWeek);
			totalWeightLossField.setValue(-dietPlan.changeTotal);
			startDateField.setSelectedDate(dietPlan.startDate);
			endDateField.setSelectedDate(dietPlan.endDate);
			// The cast applies before the minus, so a saving of -512.7 truncates to -512 and is
			// shown as 512.
			caloriesToSaveField.setValue(-(int) dietPlan.saveCaloriesPerDay);
			String summary = getSummaryText();
			// The ideal-weight summary is appended after a blank line only when it is non-empty.
			if (summary.length() != 0) {
				resultArea.setText(dietPlan.describe() + "\n\n" + summary); // $NON-NLS-1$
			} else {
				resultArea.setText(dietPlan.describe());
			}
		} catch (DataAccessException e) {
			resultArea.setText(getSummaryText());
			// at least one of the fields is empty or invalid.
			if (showErrors) {
				// The exception message is used as the name of the rejected field in the warning.
				ChartUtils.showWarning(this, "Invalid values entered for " + e.getMessage()); // $NON-NLS-1$
			}
		}
		// Reached after a success and after a failed solve alike, so resultsShown becomes true and
		// the chart is redrawn even when the values were rejected.
		resultArea.setCaretPosition(0);
		this.resultsShown = true;

		// update the chart
		updateChart();
	}

	public final void onGoalChanged() {
		GoalType goal = (GoalType) goalSelector.getSelectedItem();
		// Each input is enabled exactly when the matching flag of the selected GoalType is true.
		endWeightField.setEnabled(goal.endWeight);
		endDateField.setEnabled(goal.endDate);
		weightLossPerWeekField.setEnabled(goal.changePerWeek);
		totalWeightLossField.setEnabled(goal.changeTotal);
		caloriesToSaveField.setEnabled(goal.saveCaloriesPerDay);
	}

	// ------------------------------------------------------------------------
	// Implementation of the EditablePanel interface
	// ------------------------------------------------------------------------
	public final void populateFields() {
		startWeightField.setValue(foodData.startWeight);
		startWeightField.setSelected((Object) foodData.startWeightUnit);
		updateLabels();
		startDateField.setSelectedDate(foodData.startDate);
		// The listeners already exist at this point, so this selection goes through the combo
		// box's action listener and onGoalChanged sets which fields are enabled.
		goalSelector.setSelectedItem(foodData.planType);
		endWeightField.setValue(foodData.endWeight);
		endDateField.setSelectedDate(foodData.endDate);
		weightLossPerWeekField.setValue(foodData.losePerWeek);
		totalWeightLossField.setValue(foodData.totalWeightLoss);
		caloriesToSaveField.setValue(foodData.saveCaloriePerDay);
	}

	/**
	 * Copies the form back into the profile with the signs as shown, losses positive, unlike the
	 * negated values given to dietPlan; it always reports success.
	 */
	public final boolean saveToRecord() {
		foodData.startWeight = startWeightField.getValue();
		foodData.startWeightUnit = (FoodUnit) startWeightField.getSelected();
		foodData.setStartDate(startDateField.selectedDate);
		foodData.planType = (GoalType) goalSelector.getSelectedItem();
		foodData.endWeight = endWeightField.getValue();
		foodData.setEndDate(endDateField.selectedDate);
		foodData.losePerWeek = weightLossPerWeekField.getValue();
		foodData.totalWeightLoss = totalWeightLossField.getValue();
		foodData.saveCaloriePerDay = caloriesToSaveField.getValue();
		return true;
	}

	public final void onStop() {
	}

	public final void onStart() {
		// A zero start weight is filled from the details panel's current weight and unit, but only
		// when that weight is non-zero.
		if (startWeightField.getValue() == 0f) {
			float value = model.detailsPanel.getWeightValue();
			FoodUnit unit = model.detailsPanel.getWeightUnit();
			if (value != 0f) {
				startWeightField.setValue(value);
				startWeightField.setSelected((Object) unit);
				updateLabels();
			}
		}

		// if we haven't displayed the initial result, do a calculation.
		if (!this.resultsShown) {
			calculate(false);
		}
	}

	// ------------------------------------------------------------------------
	// Local methods
	// ------------------------------------------------------------------------
	private void updateChart() {
		// The chart uses the height from the details panel and the start and end weights, both in
		// the start-weight unit.
		JFreeChart chart = BodyMetrics.createBmiChart(model.detailsPanel.getHeightValue(), model.detailsPanel.getHeightUnit(), startWeightField.getValue(),
		        endWeightField.getValue(), (FoodUnit) startWeightField.getSelected());
		bmiChart.setChart(chart);
	}

	private String getSummaryText() {
		// Built from the details panel's height and current weight, not from the start weight in
		// this form.
		String result = BodyMetrics.describeIdealWeight(model.detailsPanel.getHeightValue(), model.detailsPanel.getHeightUnit(), model.detailsPanel.getWeightValue(),
		        model.detailsPanel.getWeightUnit());
		return (result);
	}
}
