/*
 * A panel holding one label that is registered under the name "Main" in a map; setMainText
 * replaces the label's text and returns the old text. The label's cell has GridBag weights of 1.
 * The panel draws a top edge in the look-and-feel's Button.highlight colour and adds 20 pixels of
 * right padding on macOS.
 */
package com;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import lombok.extern.java.Log;

@Log
public final class LabelPanel extends JPanel {
  private Map panels = new HashMap();

  public LabelPanel() {
    setLayout(new GridBagLayout());

    JPanel panel = new JPanel(new BorderLayout());
    // A single space rather than empty text, matching setPanelText, which turns "" into " ".
    JLabel label = new JLabel(" ");
    panel.add(label, BorderLayout.CENTER);
    panel.setOpaque(false);
    panels.put("Main", panel);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1;
    constraints.weighty = 1;
    constraints.insets = new Insets(1, 2, 0, 1);
    add(panel, constraints);

    if (AppUtils.isMacOs()) {
      setBorder(new CompoundBorder(
        new EmptyBorder(0, 0, 0, 20),
        new DirectionalBorder(SwingConstants.TOP, UIManager.getColor("Button.highlight"), 1)));
    } else {
      setBorder(new DirectionalBorder(SwingConstants.TOP, UIManager.getColor("Button.highlight"), 1));
    }

    new ThinBevelBorder(
        1, UIManager.getColor("Button.highlight"), UIManager.getColor("Button.shadow"));
  }

  public final String setMainText(String text) {
    return setPanelText("Main", text);
  }

  /**
   * Returns null when the name is not registered, the text is null, or the panel's first child is
   * not a JLabel, and skips setText when the text is unchanged. For example, setMainText("") on a
   * label showing "Ready" sets " " and returns "Ready".
   */
  private String setPanelText(String panelName, String text) {
    String oldText = null;
    if ("".equals(text)) {
      text = " ";
    }
    JPanel panel = (JPanel) panels.get(panelName);
    if (!(panel == null) && text != null) {
      JComponent component = (JComponent) ((panel.getComponentCount() == 0) ? null : panel.getComponent(0));
      if (!(component == null) && component instanceof JLabel) {
        JLabel label = (JLabel) component;
        oldText = label.getText();
        if (!text.equals(oldText)) {
          label.setText(text);
        }
      }
    }
    return oldText;
  }
}
