/*
 * Shows the activity levels from the database as radio buttons and displays a metabolic rate
 * estimate that is recomputed whenever a level is picked. The body measurements are fixed at
 * construction, and only the activity level changes inside the dialog. The latest result is kept
 * in the public estimate field, and onOK2 refreshes it before handing over to OkCancelDialog.
 */
package com;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public final class MetabolicRateDialog extends OkCancelDialog {
  private NumericField2 resultField;
  private boolean male;
  private float weight;
  private FoodUnit weightUnit;
  private float heightCm;
  private FoodUnit heightUnit;
  private float age;
  private ActivityLevel level;
  /**
   * Whole-number result of the last computeEstimate call.
   */
  public int estimate;
  private ButtonGroup levelGroup;
  private static final Class componentClass = new MetabolicRateDialog[0].getClass().getComponentType();
  private static final Logger logger = Logger.getLogger(componentClass.getName());

  public MetabolicRateDialog(Frame owner, boolean isMale, float w, FoodUnit wUnit, float h, FoodUnit hUnit, float theAge, ActivityLevel theLevel) {
    super(owner, "Metabolic Rate Estimator");
    this.male = isMale;
    this.weight = w;
    this.weightUnit = wUnit;
    this.heightCm = h;
    this.heightUnit = hUnit;
    this.age = theAge;
    this.level = theLevel;

    buildUi();
    computeEstimate();
  }

  private void buildUi() {
    createResultField();
    buildLayout();
    addListeners();
  }

  private void createResultField() {
    this.resultField = new NumericField2(6, false, true);
    this.resultField.setEditable(false);
  }

  private void buildLayout() {
    setResizable(false);

    ActivityLevelDao cache = ServiceLocator.getDatabase().getActivityLevel();

    FormPanel form = new FormPanel();
    form.openSection(new GridConstraints().withGridWidth(2).withFill(2).withWeight(1, 1)).setBorder(new TitledBorder("Daily activity level"));
    GridConstraints constraints = new GridConstraints().withGridWidth(2);
    this.levelGroup = new ButtonGroup();

    for (ActivityLevel theLevel : (List<ActivityLevel>)cache.getAll()) {
      form.nextRow();
      JRadioButton button = new JRadioButton(theLevel.name);
      // Matching is by identity, so the given level preselects a button only if it is the same
      // object the DAO returned.
      if (theLevel == this.level) {
        button.setSelected(true);
      }
      this.levelGroup.add(button);
      // The level object is stored on the button so computeEstimate can recover it from whichever
      // button is selected.
      button.putClientProperty("Level", theLevel);
      form.addComponent(button, constraints);
    }
    form.closeSection();

    form.nextRow();
    form.beginColumn();
    form.addLabel("Metabolic rate estimate:");
    form.add(this.resultField);
    form.closeSection();

    this.centerPanel.add(form);
    pack();

    Dimension size = getSize();
    // Adds 20 pixels of width to the packed size.
    size.width += 20;
    setSize(size);

    this.resizable = true;
  }

  private void addListeners() {
    ActionListener listener = new ActionListener() {
      public final void actionPerformed(ActionEvent e) {
        computeEstimate();
      }
    };
    Enumeration en = this.levelGroup.getElements();
    while (en.hasMoreElements()) {
      AbstractButton button = (AbstractButton)en.nextElement();
      button.addActionListener(listener);
    }
  }

  private void computeEstimate() {
    Enumeration en = this.levelGroup.getElements();
    while (en.hasMoreElements()) {
      AbstractButton button = (AbstractButton)en.nextElement();
      // If no button is selected, level keeps its previous value.
      if (button.isSelected()) {
        this.level = ((ActivityLevel)button.getClientProperty("Level"));
      }
    }

    // The cast truncates toward zero, so a rate of 1834.7 becomes 1834.
    this.estimate = ((int)BodyMetrics.calculateMetabolicRate(this.male, this.weight, this.weightUnit, this.heightCm, this.heightUnit, this.age, this.level, this, true));

    this.resultField.setValue(this.estimate);
  }

  public final void onOK2() {
    // Recomputes so the estimate reflects the current selection at the moment the dialog is
    // confirmed.
    computeEstimate();
    super.onOK2();
  }
}
