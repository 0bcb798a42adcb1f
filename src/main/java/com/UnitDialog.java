/*
 * Edits a MeasurementUnit in place. Three text fields start with its name, short name and unit
 * text, and onOK2 writes them back only when the name passes a length check.
 */
package com;

import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JTextField;

public final class UnitDialog extends OkCancelDialog
{
  public UnitDialog(Frame frame, String title, MeasurementUnit unit)
  {
    super(frame, title);
    this.unit = unit;
    nameField = new JTextField(30);
    nameField.setText(unit.name);
    shortNameField = new JTextField(10);
    shortNameField.setText(unit.shortName);
    unitsField = new JTextField(10);
    unitsField.setText(unit.unit);
    FormPanel formPanel;
    (formPanel = new FormPanel()).addLabel("Name:");
    formPanel.addComponent(nameField, new GridConstraints().withFill(2).withWeightX(1));
    formPanel.nextRow();
    formPanel.addLabel("Short Name:");
    formPanel.add(shortNameField);
    formPanel.nextRow();
    formPanel.addLabel("Units:");
    formPanel.add(unitsField);
    centerPanel.add(formPanel);
  }

  /**
   * A name shorter than 3 characters, such as "ab", shows an error, refocuses the field and skips
   * super.onOK2, leaving the unit unchanged; "abc" passes.
   */
  public final void onOK2()
  {
    String name;
    if ((name = nameField.getText()).length() < 3)
    {
      ChartUtils.showMessage(this, "Name Error", "Name must be longer than 2 characters");
      nameField.requestFocus();
    } else
    {
      // The caller's MeasurementUnit is changed before super.onOK2 runs. The short name and units
      // are stored as typed, with no checks.
      unit.name = nameField.getText();
      unit.shortName = shortNameField.getText();
      unit.unit = unitsField.getText();
      super.onOK2();
    }
  }

  private MeasurementUnit unit;

  private JTextField nameField;

  private JTextField shortNameField;

  private JTextField unitsField;

  private static final Logger logger = Logger.getLogger(UnitDialog.class.getName());

}
