/*
 * Font picker built on OkCancelDialog: one list holds the system's font family names, another
 * holds sizes 5 to 30, and a sample label previews the result. Changing either selection calls
 * buildUi(), which rebuilds the public font field and sets it on the sample; callers read font for
 * the chosen value. The initial family and size are selected before the listeners are attached,
 * and the preview is then built once directly.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A custom dialog that allows the user to choose font
 * family and size.
 */
public final class FontChooserDialog extends OkCancelDialog {
  
  private JList familyList;
  private JList sizeList;
  private JLabel sampleLabel;
  /**
   * The current choice, kept in step with the list selections by buildUi().
   */
  public Font font; 

  public FontChooserDialog(Dialog parent, Font font) {
    // Selection matches on name and size. If the size is not in the list, nothing is selected,
    // unboxing in buildUi() throws, and the dialog's own font size is used.
    this(parent, font.getName(), font.getSize());
  }

  private FontChooserDialog(Dialog parent, String family, int size) {
    super(parent, "Font Selector");
    buildUi(family, size);
  }

  private void buildUi(String family, int size) {
    DefaultListModel familyListModel = new DefaultListModel();
    DefaultListModel sizeListModel = new DefaultListModel();
    familyList = new JList(familyListModel);
    sizeList = new JList(sizeListModel);
    familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    sampleLabel = new JLabel("AaBbYyzZ");
    sampleLabel.setPreferredSize(new Dimension(200, 60));
    sampleLabel.setHorizontalAlignment(JLabel.CENTER);
    ListSelectionListener listener = new ListSelectionListener() {
      public final void valueChanged(ListSelectionEvent event) {
        buildUi();
      }
    };

    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String[] familyNames = env.getAvailableFontFamilyNames();
    // Families come from the local graphics environment, so the list depends on the fonts
    // installed on the machine.
    for (int index = 0; index != familyNames.length; index++) {
      familyListModel.addElement(familyNames[index]);
    }
    // Sizes 5 through 30 are added as Integer objects, so the boxed initial size and the cast in
    // buildUi() match them.
    for (int index = 5; index < 31; index++) {
      sizeListModel.addElement(index);
    }
    FormPanel form = new FormPanel();
    form.addLabel("Font:");
    form.addLabel("Size:");
    form.nextRow();
    // The family list takes spare space in both directions, while the size list only grows
    // vertically.
    form.addComponent(new JScrollPane(familyList), new GridConstraints().
        withFill(GridBagConstraints.BOTH).withWeight(1, 1));
    form.addComponent(new JScrollPane(sizeList), new GridConstraints().
        withFill(GridBagConstraints.VERTICAL).withWeightY(1));
    form.nextRow();
    JPanel sampleBox = new JPanel(new BorderLayout());
    sampleBox.add(sampleLabel, BorderLayout.CENTER);
    sampleBox.setBorder(new TitledBorder("Sample"));
    form.addComponent(sampleBox,
        new GridConstraints().withGridWidth(GridBagConstraints.REMAINDER).
            withFill(GridBagConstraints.HORIZONTAL).withWeightX(1));
    // The second argument scrolls the selected entry into view.
    familyList.setSelectedValue(family, true);
    sizeList.setSelectedValue(size, true);
    // The listeners are not attached yet, so the preview is built directly here; adding them
    // afterwards keeps the initial selection from firing them.
    buildUi();
    familyList.addListSelectionListener(listener);
    sizeList.addListSelectionListener(listener);
    centerPanel.add(form);
    pack();
  }
  
  /**
   * Rebuilds font from the two selections. If that fails, font falls back to the dialog's font size,
   * keeping any selected family, so it is never left unset here.
   */
  public final void buildUi() {
    try {
      font = new Font((String)familyList.getSelectedValue(),
          Font.PLAIN, ((Integer)sizeList.getSelectedValue()).intValue()
          );
    }
    catch (Exception ex) {
      Font fallback = getFont();
      Object selectedFamily = familyList.getSelectedValue();
      font = selectedFamily == null ? fallback
          : new Font((String)selectedFamily, Font.PLAIN, fallback.getSize());
    }
    sampleLabel.setFont(font);
  }
}
