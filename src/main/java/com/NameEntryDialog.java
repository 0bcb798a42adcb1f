/*
 * Asks for a name in a single text field prefilled with the given value, and refuses to confirm
 * names shorter than three characters.
 */
package com;

import java.awt.Frame;
import java.util.logging.Logger;

import javax.swing.JTextField;

public final class NameEntryDialog extends OkCancelDialog {
  private JTextField nameField = new JTextField(30);
  private static final Class componentClass = new NameEntryDialog[0].getClass().getComponentType();
  private static final Logger logger = Logger.getLogger(componentClass.getName());

  public NameEntryDialog(Frame frame, String title, String label, String name) {
    super(frame, title);

    this.nameField.setText(name);
    FormPanel form = new FormPanel();
    form.addLabel(label);
    form.addComponent(this.nameField, new GridConstraints().withFill(2).withWeightX(1));
    this.centerPanel.add(form);
  }

  public final void onOK2() {
    String name = this.nameField.getText();
    // Length is counted without trimming, so 'Al' is rejected while three spaces pass.
    if (name.length() < 3) {
      ChartUtils.showMessage(this, "Name Error", "Name must be longer than 2 characters");
      this.nameField.requestFocus();
      return;
    }
    super.onOK2();
  }

  /**
   * Overrides Component.getName, so calling getName on this dialog returns the entered text.
   */
  public final String getName() {
    return this.nameField.getText();
  }
}
