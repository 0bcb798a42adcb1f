/*
 * Preference page for the log text font, the default unit system and the number of decimal places.
 * Values are read from the preference manager on construction and on reload, then held in the
 * widgets and the pending font field; only save writes them back. The Change Font button opens a
 * chooser, and when the chooser's result is 0 it replaces the pending font and its text.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public final class FontSettingsPanel extends JPanel {
  private PreferencesDialog settings;
  private JTextField fontField;
  private JButton fontButton;
  private JComboBox unitsBox;
  private JComboBox decimalsBox;
  /**
   * The pending font shown in the field, which save writes even when it is unchanged.
   */
  private Font font;

  public FontSettingsPanel(PreferencesDialog userSettings) {
    settings = userSettings;
    init();
  }

  private void init() {
    // The widgets have to exist before layout, listeners and loading use them.
    createComponents();
    layoutComponents();
    addListeners();
    loadValues();
  }

  private void createComponents() {
    fontField = new JTextField(20);
    fontField.setEditable(false);
    fontField.setToolTipText("Font used for Food, Exercise, Measurement and Journal logs");
    fontButton = new JButton("Change Font...");
    unitsBox = new JComboBox(new Object[]{
        UnitSystem.METRIC, UnitSystem.IMPERIAL});
    // Offers precisions of 0, 1 and 2, and loadValues selects the stored Integer by equality.
    decimalsBox = new JComboBox(new Object[]{
        net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(0),
        net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(1),
        net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(2)});
  }

  public static boolean supportsFontChange() {
    boolean result = true;
    return result;
  }

  public final void reload() {
    loadValues();
  }

  private void loadValues() {
    PreferenceManager preferences = ServiceLocator.getPreferenceManager();
    font = (Font) preferences.getPreference(DefaultSettings.textFont);
    // The field text is the family and point size joined by a comma, such as Serif, 12.
    fontField.setText(new StringBuffer().append(font.getFamily()).append(", ").append(font.getSize()).toString());
    fontField.setToolTipText("The font used in the Food, Exercise, Measurement and Journal logs");
    unitsBox.setSelectedItem((UnitSystem) preferences.getPreference(DefaultSettings.defaultWeightUnitType));
    unitsBox.setToolTipText("Whether to use Metric (g, kg, ml, km) or Imperial (oz, lb, floz, miles) measurements by default");
    decimalsBox.setSelectedItem((Integer) preferences.getPreference(DefaultSettings.decimalPlaces));
    decimalsBox.setToolTipText("The number of decimal places to round values to in the food, exercise and measurement logs");
  }

  public final void save() {
    PreferenceManager preferences = ServiceLocator.getPreferenceManager();
    preferences.setPreference(DefaultSettings.textFont, font);
    preferences.setPreference(DefaultSettings.defaultWeightUnitType, (UnitSystem) unitsBox.getSelectedItem());
    preferences.setPreference(DefaultSettings.decimalPlaces, (Integer) decimalsBox.getSelectedItem());
  }

  private void layoutComponents() {
    FormPanel p;
    (p = new FormPanel()).addLabel("Font:");
    p.addComponent(fontField, new GridConstraints().withFill(2).withWeightX(1));
    p.add(fontButton);
    p.nextRow();
    p.addLabel("Default Units:");
    p.add(unitsBox);
    p.nextRow();
    p.addLabel("Decimal Places:");
    p.add(decimalsBox);
    p.nextRow();
    // Vertical filler takes up the remaining height so the rows stay at the top.
    p.addFill(0.0D, 1.0D);
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    add(p, "Center");
  }

  private void addListeners() {
    fontButton.addActionListener(new ActionListener() {
      public final void actionPerformed(ActionEvent evt) {
        chooseFont();
      }
    });
  }

  public final void chooseFont() {
    FontChooserDialog dialog;
    (dialog = new FontChooserDialog(settings, (Font) ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.textFont))).setVisible(true);
    // Any result other than 0 keeps the previous pending font and field text.
    if (dialog.result != 0) return;
    font = dialog.font;
    fontField.setText(new StringBuffer().append(font.getFamily()).append(", ").append(font.getSize()).toString());
  }
}
