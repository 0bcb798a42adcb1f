/*
 * Edits a food's list of UnitConversion entries as a five-column table of from quantity, from
 * unit, a fixed "=", to quantity and to unit. The panel is handed to the table as its renderer
 * provider and answers its row, value, editor and rendering calls. getEditor and repaintCell
 * record the row being edited and load the editor, and reload writes the edited value back into
 * that row's conversion. Insert and Delete buttons and keys add a blank row below the selection or
 * remove the selected one. commitRows ends any edit, checks every non-blank row and then drops
 * blank rows.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *
 * User interface for editing unit conversions in food item,
 * e.g. milk from pint to cups
 *
 * @see UnitConversion
 * @see Food2
 * 
 */
public final class ConversionTablePanel extends JPanel implements ExerciseTableModel, RefreshableView {
   /**
    * Source of the food being edited, and of the tab selection and selected unit used by
    * commitRows and convertibleUnitChoices.
    */
   private FoodItemDialog session;
   /**
    * Food whose portions list is changed in place by every edit, insert, delete and cleanup; a
    * table row number is used directly as an index into that list.
    */
   private Food2 model;
   
   /**
    * Supplies the background colors getRenderer uses for quantity and unit cells.
    */
   private PreferenceManager colorScheme;
   private EditableTable unitTable;
   private JScrollPane tableScrollPane;
   private TableCellEditor textCellEditor;
   /**
    * One text field serves both quantity columns: repaintCell fills it with the cell's formatted
    * value and reload parses its text back.
    */
   private JTextField textField;
   private DefaultCellEditor comboCellEditor;
   /**
    * Shows the combo box for the two unit columns and reports the chosen item to reload.
    */
   private TableEditorFactory comboEditorSupport;
   /**
    * Row last passed to getEditor or repaintCell; reload writes into the conversion at this index,
    * so one of those calls must come before it for the same row.
    */
   private int editingRow;
   private Action insertAction;
   private Action deleteAction;
   private JButton insertButton;
   private JButton deleteButton;
   
   public ConversionTablePanel(FoodItemDialog session) {
      this.session = session;
      this.model = session.food;
      
      initialize();
   }
   
   private void initialize() {
      // createActions must run first, because createTable wraps insertAction and deleteAction in
      // toolbar buttons and would otherwise pass them null.
      createActions();
      createTable();
      // Lays out the scroll pane and buttons made by createTable, so it must follow it.
      createButtons();
      
      addKeyBindings();
   }
   
   private void createActions() {
      // Both actions go through the static helpers; the same Action objects back the toolbar
      // buttons and the Insert and Delete keys.
      insertAction = new LocalizedAction("Insert") {
         public final void actionPerformed(ActionEvent event) {
            ConversionTablePanel.insertRowAction(ConversionTablePanel.this);
         }
      };
      deleteAction = new LocalizedAction("Delete") {
         public final void actionPerformed(ActionEvent event) {
            ConversionTablePanel.deleteRowAction(ConversionTablePanel.this);
         }
      };
   }
   
   private void createTable() {
      textField = new CellTextField();
      textField.setBorder(new EmptyBorder(0, 0, 0, 0));
      textCellEditor = new DefaultCellEditor(textField);
      
      colorScheme = ServiceLocator.getPreferenceManager();
      
      unitTable = new EditableTable();
      unitTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
      // Row numbers received by this panel are used directly as indexes into model.portions, so
      // the table is left unsorted.
      unitTable.setSorted(false);
      unitTable.setRendererProvider(this);
      unitTable.getTableHeader().setReorderingAllowed(false);
      // insertRow and deleteRow work from getSelectedRow alone, so only one row can be selected.
      unitTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      comboEditorSupport = new TableEditorFactory(unitTable);
      comboEditorSupport.setEditable(true);
      comboCellEditor = comboEditorSupport.comboEditor;
      // A unit cell needs a double click before its combo opens.
      comboCellEditor.setClickCountToStart(2);
      
      insertButton = new ToolbarButton(insertAction);
      deleteButton = new ToolbarButton(deleteAction);
      
      // The model indexes 0 to 4 given below are the column numbers every switch in this class
      // tests: 0 and 3 are quantities, 1 and 4 units, 2 the "=" sign.
      TableColumnModel columnModel = unitTable.getColumnModel();
      TableColumn column;
      
      // qty
      column = new TableColumn(0, 50);
      column.setHeaderValue("Qty");
      columnModel.addColumn(column);
      
      // unit
      column = new TableColumn(1, 100);
      column.setHeaderValue("From Unit");
      columnModel.addColumn(column);
      
      // equals sign
      column = new TableColumn(2, 20);
      column.setHeaderValue("=");
      columnModel.addColumn(column);                        
      
      // qty
      column = new TableColumn(3, 50);
      column.setHeaderValue("Qty");
      columnModel.addColumn(column);
      
      // unit
      column = new TableColumn(4, 100);
      column.setHeaderValue("To Unit");
      columnModel.addColumn(column);
      
      tableScrollPane = new JScrollPane(unitTable);
      tableScrollPane.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), tableScrollPane.getBorder()));
      tableScrollPane.getViewport().setBackground(unitTable.getBackground());
      // A zero preferred size keeps the number of rows from growing the panel's preferred size;
      // the BorderLayout center still hands the scroll pane the free space.
      tableScrollPane.setPreferredSize(new Dimension(0, 0));
   }
   
   private void createButtons() {
      JPanel panel = new JPanel();
      panel.add(insertButton);
      panel.add(deleteButton);
      
      setLayout(new BorderLayout());
      add(tableScrollPane, BorderLayout.CENTER);
      add(panel, BorderLayout.SOUTH);
   }
   
   /**
    * The Insert and Delete keys on the table fire the same actions as the buttons; Delete removes
    * the whole selected row, not just cell text.
    */
   private void addKeyBindings() {
      unitTable.addKeyListener(new KeyListener() {
                                  public final void keyTyped(KeyEvent event) {
                                  }
                                  
                                  public final void keyPressed(KeyEvent event) {
                                     if (event.getKeyCode() == KeyEvent.VK_INSERT) {
                                        // The event is built only to call actionPerformed; the
                                        // actions ignore it.
                                        getInsertAction(ConversionTablePanel.this).actionPerformed(new ActionEvent(this, 0, null));
                                     }
                                     else if (event.getKeyCode() == KeyEvent.VK_DELETE) {
                                        getDeleteAction(ConversionTablePanel.this).actionPerformed(new ActionEvent(this, 0, null));
                                     }
                                  }
                                  
                                  public final void keyReleased(KeyEvent event) {
                                  }
                               }
                              );
   }
   
   //-- ExerciseTableModel method
   
   public final int getRowCount() {
      // One table row per conversion in model.portions.
      return model.portions.size();
   }
   
   /**
    * Quantity cells get editColor, unit cells dataColor and the "=" column white, but only when
    * not selected so the selection highlight stays; quantities align right, "=" centered and units
    * left. It always returns ExpandScope.NONE.
    */
   public final ExpandScope getRenderer(final Component component, final int row,
                                        final int column, final boolean selected) {
      JLabel label = (JLabel) component;
      
      if (!selected) {
         switch (column) {
            case 0:
            case 3:
               label.setBackground((Color) colorScheme.getPreference(DefaultSettings.editColor));
               break;
            case 1:
            case 4:
               label.setBackground((Color) colorScheme.getPreference(DefaultSettings.dataColor));
               break;
            default:
               label.setBackground(Color.WHITE);
         }
      }
      
      if (column == 2) {
         label.setHorizontalAlignment(SwingConstants.CENTER);
      }
      else if (column == 0 || column == 3) {
         label.setHorizontalAlignment(SwingConstants.RIGHT);
      }
      else {
         label.setHorizontalAlignment(SwingConstants.LEFT);
      }
      
      return ExpandScope.NONE;
   }
   
   /**
    * Nothing extra is drawn over the table.
    */
   public final void paintExtras(Graphics graphics) {
   }
   
   /**
    * Builds the display text for the conversion at row; quantities use the same "%.1f" pattern the
    * quantity editor is filled with, column 2 always shows "=", and any column above 4 yields
    * null.
    */
   public final Object getValueAt(final int row, final int column) {
      String string = null;
      List rows = model.portions;
      UnitConversion conversion = (UnitConversion) rows.get(row);
      
      switch (column) {
         case 0:
            string = ChartUtils.formatValue(conversion.fromQty, "%.1f");
            break;
         case 1:
            string = conversion.fromUnit;
            break;
         case 2:
            string = "=";
            break;
         case 3:
            string = ChartUtils.formatValue(conversion.toQty, "%.1f");
            break;
         case 4:
            string = conversion.toUnit;
            break;
            
         default:
      }
      
      return string;
   }
   
   /**
    * Every column but the "=" one can be edited.
    */
   public final boolean isCellEditable(final int row, final int column) {
      boolean editable = true;
      
      if (column == 2) {
         editable = false;
      }
      
      return editable;
   }
   
   /**
    * Records row in editingRow for reload and picks the shared text editor for quantity columns
    * and the combo editor for unit columns; any other column falls back to the text editor.
    */
   public final TableCellEditor getEditor(final int row, final int column) {
      TableCellEditor editor = null;
      editingRow = row;
      model.portions.get(row);
      
      switch (column) {
         case 0: // qty
            editor = textCellEditor;
            break;
         case 1: // unit
            editor = comboCellEditor;
            break;
         case 3: // qty
            editor = textCellEditor;
            break;
         case 4: // unit
            editor = comboCellEditor;
            break;
         default:
            editor = textCellEditor;
      }
      
      return editor;
   }
   
   /**
    * Loads the editor for a cell just before it is shown, and records row in editingRow.
    */
   public final void repaintCell(final int row, final int column, final Rectangle cellRect) {
      editingRow = row;
      UnitConversion conversion = (UnitConversion) model.portions.get(row);
      
      switch (column) {
         case 0: // qty
            textField.setHorizontalAlignment(JTextField.RIGHT);
            textField.setText(ChartUtils.formatValue(conversion.fromQty, "%.1f"));
            textField.selectAll();
            break;
         case 1: // unit
            // A non-null typedKey means editing began with a keystroke, so the typed text seeds
            // the combo instead of the stored unit.
            if (unitTable.typedKey != null) {
               comboEditorSupport.showEditor(unitTable.typedKey, row, column, cellRect, new DefaultComboBoxModel(unitChoices(conversion.fromUnit)));
            }
            else {
               comboEditorSupport.showEditor(conversion.fromUnit, row, column, cellRect, new DefaultComboBoxModel(unitChoices(conversion.fromUnit)));
            }
            // The from-unit combo stays editable so a unit outside the offered list can be typed.
            comboEditorSupport.setEditable(true);
            break;
         case 3: // qty
            textField.setHorizontalAlignment(JTextField.RIGHT);
            textField.setText(ChartUtils.formatValue(conversion.toQty, "%.1f"));
            textField.selectAll();
            break;
         case 4: // unit
            if (unitTable.typedKey != null) {
               comboEditorSupport.showEditor(unitTable.typedKey, row, column, cellRect, new DefaultComboBoxModel(convertibleUnitChoices(conversion.toUnit)));
            }
            else {
               comboEditorSupport.showEditor(conversion.toUnit, row, column, cellRect, new DefaultComboBoxModel(convertibleUnitChoices(conversion.toUnit)));
            }
            // The to-unit combo is read-only, limiting the target to the units
            // convertibleUnitChoices offers.
            comboEditorSupport.setEditable(false);
            break;
      }
   }
   
   /**
    * Writes the editor's value back into the conversion at editingRow, choosing the field by the
    * table's editing column; column 2, or any column not listed, changes nothing.
    */
   public final void reload() {
      UnitConversion conversion = (UnitConversion) model.portions.get(editingRow);
      int column = unitTable.getEditingColumn();
      
      switch (column) {
         case 0: // qty
            // ChartUtils.parseFloat turns the field text into the stored quantity.
            conversion.fromQty = ChartUtils.parseFloat(textField.getText());
            break;
         case 1: // unit
            conversion.fromUnit = comboEditorSupport.getSelectedItem();
            break;
         case 3: // qty
            conversion.toQty = ChartUtils.parseFloat(textField.getText());
            break;
         case 4: // unit
            conversion.toUnit = comboEditorSupport.getSelectedItem();
            break;
      }
   }
   
   /**
    * Returns keyboard focus to the table.
    */
   public final void reset() {
      unitTable.requestFocus();
   }
   
   /**
    * Adds a blank conversion just below the selected row, or at the top when nothing is selected,
    * then selects it; with row 2 selected the new row lands at index 3.
    */
   private void insertRow() {
      int selected = unitTable.getSelectedRow();
      if (selected == -1) {
         selected = 0;
      }
      else {
         selected++;
      }
      
      List rows = model.portions;
      rows.add(selected, new UnitConversion());
      // The table is refreshed before selecting so the new index already exists in it.
      unitTable.refreshData();
      unitTable.getSelectionModel().setSelectionInterval(selected, selected);
   }
   
   /**
    * Removes the selected row and keeps a selection nearby; with nothing selected it does nothing.
    */
   private void deleteRow() {
      int selected = unitTable.getSelectedRow();
      if (selected != -1) {
         List rows = model.portions;
         rows.remove(selected);
         unitTable.refreshData();
         
         // Deleting the last row moves the selection up: with 3 rows and row 2 removed, 2 rows
         // remain and row 1 is selected; an emptied list leaves selected at -1 and nothing
         // selected.
         if (selected >= rows.size()) {
            selected = rows.size() - 1;
         }
         if (selected > -1) {
            unitTable.getSelectionModel().setSelectionInterval(selected, selected);
         }
      }
   }
   
   /**
    * Gives an empty list one blank conversion so the table always has a row to edit, and refreshes
    * the table in every case.
    */
   public final void ensureOneRow() {
      if (model.portions.size() == 0) {
         model.portions.add(new UnitConversion());
      }
      
      unitTable.refreshData();
   }
   
   /**
    * Validate panel contents.  Food unit must match the conversion unit of
    * portion sizes.
    */
   public final boolean commitRows() {
      // Ends an open edit first so the checks below see the rows as the editor left them.
      if (unitTable.isEditing()) {
         unitTable.getCellEditor().stopCellEditing();
      }
      
      // A fresh UnitConversion is the blank row: rows equal to it are skipped here and removed at
      // the end.
      UnitConversion tmp = new UnitConversion();
      // Starts with the food's own unit; each accepted row adds its from-unit, so a later row
      // whose from-unit isEqualPair matches with the food unit or an earlier from-unit is rejected
      // as a duplicate.
      Set distinctUnits = new TreeSet();
      distinctUnits.add(model.unit);
      
      // Counts every row, blank ones included, so it matches the table index used to select the
      // offending row.
      int row = 0;
      
      for (Iterator iter = model.portions.iterator(); iter.hasNext(); row++) {
         UnitConversion conversion = (UnitConversion) iter.next();
         if (!conversion.equals(tmp)) {
            // A row is incomplete when either quantity is -998 or either unit is blank after
            // trimming.
            if (conversion.fromQty == -998 || conversion.fromUnit.trim().equals("") || conversion.toQty == -998 || conversion.toUnit.trim().equals("")) {
               JOptionPane.showMessageDialog(this, "Incomplete portion line.");
               unitTable.requestFocus();
               
               // The first failing row stops the check, and no blank rows are removed on failure.
               return false;
            }
            
            Iterator distinctIterator = distinctUnits.iterator();
            while (distinctIterator.hasNext()) {
               String unit = (String) distinctIterator.next();
               if (ChartUtils.isEqualPair(conversion.fromUnit, unit)) {
                  session.selectTab(this);
                  unitTable.getSelectionModel().setSelectionInterval(row, row);
                  // Column 1 is selected along with the row to point at the repeating from-unit.
                  unitTable.getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
                  JOptionPane.showMessageDialog(this, "Duplicate unit type\nUnit '" + unit + "' can be converted to '" + conversion.fromUnit + "'\nSee help text for details.");
                  unitTable.requestFocus();
                  return false;
               }
            }
            // The to-unit must be the calories unit or pair with the food's unit; anything else is
            // rejected with column 4 selected.
            if (conversion.toUnit.equals(FoodUnit.calories.name) || ChartUtils.isEqualPair(conversion.toUnit, model.unit)) {
               distinctUnits.add(conversion.fromUnit);
            }
            else {
               session.selectTab(this);
               unitTable.getSelectionModel().setSelectionInterval(row, row);
               unitTable.getColumnModel().getSelectionModel().setSelectionInterval(4, 4);
               JOptionPane.showMessageDialog(this, "Cannot convert unit '" + conversion.toUnit + "' to '" + model.unit + "'");
               unitTable.requestFocus();
               
               return false;
            }
         }
      }
      
      // clean up table
      
      for (Iterator iter = model.portions.iterator(); iter.hasNext(); ) {
         UnitConversion conversion = (UnitConversion) iter.next();
         if (conversion.equals(tmp)) {
            iter.remove();
         }
      }
      
      return true;
   }
   
   /**
    * Ends any open edit when the panel stops.
    */
   public final void onStop() {
      if (unitTable.isEditing()) {
         unitTable.getCellEditor().stopCellEditing();
      }
   }
   
   /**
    * Nothing to do when the panel starts.
    */
   public final void onStart() {
   }
   
   /**
    * Determine list of units to display in the combo box. Includes the currently selected
    * item.
    */
   private static Object[] unitChoices(String currentValue) {
      List choices = new ArrayList();
      choices.add(currentValue);
      Object[] masterList = FoodItemDialog.categoryChoices;
      
      int len = masterList.length;
      for (int i = 0; i < len; i++) {
         Object item = masterList[i];
         if (!item.equals(currentValue)) {
            choices.add(item);
         }
      }
      
      return choices.toArray();
   }
   
   /**
    * Determine list of units that can be converted to build unit.  The current value
    * comes first in the list.
    */
   private Object[] convertibleUnitChoices(String currentValue) {
      List choices = new ArrayList();
      choices.add(currentValue);
      // getSelectedUnit() is offered second unless it already is the current value.
      if (!session.getSelectedUnit().equals(currentValue)) {
         choices.add(session.getSelectedUnit());
      }
      
      // Looks up the unit named by getSelectedUnit in the standard unit table.
      FoodUnit baseUnit = ServiceLocator.getDatabase().getStandardUnit()
                          .getUnit(session.getSelectedUnit());
      
      // When the unit table has no unit named by getSelectedUnit(), the list holds only the current value,
      // that name and the default unit.
      if (baseUnit != null) {
         List userCategories = ServiceLocator.getDatabase().getStandardUnit().getUnits();
         
         FoodUnit unit;
         for (Iterator iterator = userCategories.iterator(); iterator.hasNext(); ) {
            unit = (FoodUnit) iterator.next();
            
            // Skips the current value and the base unit's name, which may already be in the list.
            if (unit.name.equals(currentValue) || unit.name.equals(baseUnit.name)) {
               continue;
            }
            // Only units flagged foodUnit that FoodUnit.isCompatible accepts against the base unit
            // are offered.
            if (unit.foodUnit && FoodUnit.isCompatible(unit, baseUnit)) {
               choices.add(unit.name);
            }
         }
      }
      
      // Calories is offered last unless it is already the current value.
      if (!FoodUnit.calories.name.equals(currentValue)) {
         choices.add(FoodUnit.calories.name);
      }
      
      return choices.toArray();
   }
   
   /**
    * Called by insertAction; the static form lets the anonymous action reach the private
    * insertRow.
    */
   public static void insertRowAction(ConversionTablePanel target) {
      target.insertRow();
   }
   
   /**
    * Called by deleteAction to reach the private deleteRow.
    */
   public static void deleteRowAction(ConversionTablePanel target) {
      target.deleteRow();
   }
   
   /**
    * Lets the key listener fire the same action object the Insert button uses.
    */
   public static Action getInsertAction(ConversionTablePanel target) {
      return target.insertAction;
   }
   
   public static Action getDeleteAction(ConversionTablePanel target) {
      return target.deleteAction;
   }
}
