/*
 * Edits the food log's visible nutrient columns and the nutrient popup option. loadSettings reads
 * parallel arrays of column ids and widths, remembers each id's width in columnMap, and fills the
 * movable list with the nutrient rows for the selectable columns. saveSettings rebuilds both
 * arrays from the list's order, keeping the two fixed leading columns and the width of each column
 * that was already shown.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class FoodLogColumnsPanel extends JPanel {
  private MoveableListPanel2 foodColumns;
  private JCheckBox nutrientPopupCheckBox;
  private List selectedColumns;
  /**
   * Maps a column id to its stored width, so saveSettings can keep the width of a column that
   * stays selected; entries are only ever added, never removed.
   */
  private Map columnMap;

  public FoodLogColumnsPanel(PreferencesDialog dialog) {
    initialize();
  }

  private void initialize() {
    this.columnMap = new HashMap();
    createComponents();
    layoutComponents();
    loadSettings();
  }

  private void createComponents() {
    this.foodColumns = new MoveableListPanel2();
    this.foodColumns.list.setVisibleRowCount(6);
    this.nutrientPopupCheckBox = new JCheckBox("Show Nutrient Popup");
    this.nutrientPopupCheckBox.setToolTipText("Show the nutrient popup window when selecting foods using the dropdown food selector.");
  }

  public final void reload() {
    loadSettings();
  }

  private void loadSettings() {
    PreferenceManager prefs = ServiceLocator.getPreferenceManager();
    int[] columns = (int[])prefs.getPreference(DefaultSettings.foodViewColumns);
    int[] widths = (int[])prefs.getPreference(DefaultSettings.foodViewColumnWidths);
    // Assumes the widths array is at least as long as the columns array, with index i of one
    // pairing with index i of the other.
    for (int i = 0; i < columns.length; i++) {
      this.columnMap.put(Integer.valueOf(columns[i]), Integer.valueOf(widths[i]));
    }
    List rows = new ArrayList();
    ItemTable itemTable = ServiceLocator.getDatabase().getNutrient();
    // the first two columns are fixed and not part of the selectable list
    for (int i = 2; i < columns.length; i++) {
      rows.add(itemTable.findById(columns[i]));
    }
    this.selectedColumns = itemTable.getRows();
    this.foodColumns.setItems(rows, this.selectedColumns);
    this.nutrientPopupCheckBox.setSelected(((Boolean)prefs.getPreference(DefaultSettings.showNutrientPopups)).booleanValue());
  }

  public final void saveSettings() {
    PreferenceManager prefs = ServiceLocator.getPreferenceManager();
    Object[] items = this.foodColumns.getValues();
    // Holds the stored widths; only its first two entries are reused, for the fixed columns.
    int[] columns = (int[])prefs.getPreference(DefaultSettings.foodViewColumnWidths);
    int[] columnIds = new int[items.length + 2];
    int[] widths = new int[items.length + 2];
    columnIds[0] = -2;
    columnIds[1] = -1;
    widths[0] = columns[0];
    widths[1] = columns[1];
    int i = 2;
    for (Object item : items) {
      Nutrient nutrient = (Nutrient)item;
      columnIds[i] = nutrient.nutrientId;
      if (this.columnMap.containsKey(Integer.valueOf(nutrient.nutrientId))) {
        widths[i] = ((Integer)this.columnMap.get(Integer.valueOf(nutrient.nutrientId))).intValue();
      } else {
        // A column missing from columnMap is newly added and gets width 100. Example: stored ids
        // [-2,-1,203] with widths [200,80,60], and a list of 203 then 205, give ids
        // [-2,-1,203,205] and widths [200,80,60,100].
        widths[i] = 100;
      }
      i++;
    }
    prefs.setPreference(DefaultSettings.foodViewColumns, columnIds);
    prefs.setPreference(DefaultSettings.foodViewColumnWidths, widths);
    prefs.setPreference(DefaultSettings.showNutrientPopups, Boolean.valueOf(this.nutrientPopupCheckBox.isSelected()));
  }

  private void layoutComponents() {
    FormPanel form = new FormPanel();
    form.addLabel("Food log columns:");
    form.nextRow();
    form.addComponent(this.foodColumns, new GridConstraints().withFill(1).withWeight(1, 1));
    form.nextRow();
    form.addComponent(this.nutrientPopupCheckBox, new GridConstraints().withGridWidth(2));
    setBorder(new EmptyBorder(5, 5, 5, 5));
    setLayout(new BorderLayout());
    add(form, "Center");
    setPreferredSize(new Dimension(450, 300));
  }
}
