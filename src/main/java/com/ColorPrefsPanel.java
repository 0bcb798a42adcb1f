/*
 * Builds a scrollable grid with one colour swatch button for each public static TypedValue field
 * of DefaultSettings whose type is Color, each starting at its stored preference. Clicking a
 * swatch changes only the button's background. Nothing is stored until save() writes each colour
 * that differs from its preference.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

/**
 * The Colors tab of the preferences: one swatch button for each colour setting of
 * DefaultSettings. A changed colour is stored by save(), on Apply or OK.
 */
public final class ColorPrefsPanel extends JPanel {
  private PreferencesDialog settings;
  /**
   * Filled in step with buttons, so entry i of this list belongs to entry i of buttons; save()
   * relies on this pairing.
   */
  private List colorSettings = new ArrayList();
  private List buttons = new ArrayList();

  public ColorPrefsPanel(PreferencesDialog userSettings) {
    settings = userSettings;
    FormPanel p = new FormPanel();
    Field[] fields = DefaultSettings.class.getFields();
    for (int i = 0; i < fields.length; i++) {
      try {
        // Skips instance fields and any field not declared as TypedValue, so only static settings
        // are read.
        if (!Modifier.isStatic(fields[i].getModifiers()) || fields[i].getType() != TypedValue.class) continue;
        // Passing null works because the field is static.
        TypedValue setting = (TypedValue) fields[i].get(null);
        if (setting.type != Color.class) continue;
        final JButton button = new JButton();
        button.setPreferredSize(new Dimension(60, 20));
        button.setBackground((Color) ServiceLocator.getPreferenceManager().getPreference(setting));
        button.addActionListener(new ActionListener() {
          public final void actionPerformed(ActionEvent evt) {
            Color color = JColorChooser.showDialog(settings, "Choose Color", button.getBackground());
            // The chooser returns null on cancel, so the swatch keeps its current colour.
            if (color != null) button.setBackground(color);
          }
        });
        colorSettings.add(setting);
        buttons.add(button);
        // Inserts a space at each lower-to-upper case change, so "headerColor" is labelled "header
        // Color:".
        p.addLabel(setting.name.replaceAll("([a-z0-9])([A-Z])", "$1 $2") + ":");
        p.add(button);
        p.nextRow();
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    p.addFill(0.0D, 1.0D);
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    JScrollPane scrollPane = new JScrollPane(p);
    scrollPane.setPreferredSize(new Dimension(300, 300));
    add(scrollPane, "Center");
  }

  public final void save() {
    PreferenceManager preferences = ServiceLocator.getPreferenceManager();
    // Walks both lists by the same index, so each setting is read from its own button.
    for (int i = 0; i < colorSettings.size(); i++) {
      TypedValue setting = (TypedValue) colorSettings.get(i);
      Color color = ((JButton) buttons.get(i)).getBackground();
      // Only a changed colour is stored: the store keeps no alpha, so storing every colour would
      // make the translucent default header colour opaque.
      if (!color.equals(preferences.getPreference(setting))) preferences.setPreference(setting, color);
    }
  }
}
