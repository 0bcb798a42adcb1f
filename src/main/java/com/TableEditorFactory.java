package com;

import java.awt.Rectangle;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

/**
 * Combo box cell editor for an EditableTable. The provider fills it in repaintCell through
 * showEditor and reads the choice in reload through getSelectedItem.
 */
public final class TableEditorFactory {
    private final EditableTable table;
    private final JComboBox comboBox;
    public final DefaultCellEditor comboEditor;

    public TableEditorFactory(EditableTable table) {
        this.table = table;
        comboBox = new JComboBox();
        comboEditor = new DefaultCellEditor(comboBox);
    }

    public final void setEditable(boolean editable) {
        comboBox.setEditable(editable);
    }

    /**
     * Loads the choices and the current value into the combo box that is already in the cell and
     * opens its list. The value is selected in the model before the model is installed, so no
     * action event commits the edit early.
     */
    public final void showEditor(String value, int row, int column, Rectangle cellRect, ComboBoxModel model) {
        model.setSelectedItem(value);
        comboBox.setModel(model);
        SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
                if (table.isEditing() && comboBox.isShowing()) {
                    comboBox.showPopup();
                }
            }
        });
    }

    /**
     * @return the chosen or typed unit, or null when nothing is chosen
     */
    public final String getSelectedItem() {
        Object item = comboBox.isEditable() ? comboBox.getEditor().getItem() : comboBox.getSelectedItem();
        return item == null ? null : item.toString();
    }
}
