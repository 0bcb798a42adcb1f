/*
 * Shows a food's nutrient values as a four-column table (name, quantity, unit, percent of daily
 * value) and lets the user edit them only when the food has no ingredients. The panel is its own
 * table model and renderer provider: the table asks it for the row count, values, editability,
 * cell colors and the editor. Editing goes through one shared text field: repaintCell fills it and
 * records the cell. reload then parses the text and writes it into the food's nutrient values,
 * turning a percentage back into an amount.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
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

public final class NutritionTablePanel extends JPanel implements ExerciseTableModel, RefreshableView {
    private Food2 food;
    private PreferenceManager colors;
    private ItemTable dataSource;
    private EditableTable table;
    private JScrollPane scrollPane;
    private TableCellEditor cellEditor;
    private JTextField editField;
    private JLabel footnote;
    /**
     * The cell being edited. repaintCell sets it and reload reads it, so reload writes to
     * whichever cell was last prepared.
     */
    private int editRow;
    private int editColumn;
    /**
     * Taken from food.hasNoIngredients(). When true, the quantity column is editable and the
     * ingredients label is hidden.
     */
    private boolean valuesEditable;
    /**
     * Shown only when the values come from ingredients and are read-only.
     */
    private JLabel ingredientsLabel;

    /**
     * Keeps a reference to the dialog's own food object, so the values written in reload change
     * that food directly.
     */
    public NutritionTablePanel(FoodItemDialog dialog) {
        this.food = dialog.food;
        this.colors = ServiceLocator.getPreferenceManager();
        this.dataSource = ServiceLocator.getDatabase().getNutrient();
        this.buildUi();
    }

    /**
     * createComponents must run first, because updateVisibility shows or hides the label that it
     * creates.
     */
    private void buildUi() {
        this.createComponents();
        this.updateVisibility();
        this.layoutComponents();
    }

    private void createComponents() {
        this.editField = new CellTextField();
        this.editField.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.cellEditor = new DefaultCellEditor(this.editField);
        this.footnote = new JLabel("* Percent Daily Values (%DV) are based on a 2000 calorie diet.");
        this.footnote.setHorizontalAlignment(SwingConstants.CENTER);
        this.table = new EditableTable();
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        this.table.setSorted(false);
        this.table.setRendererProvider(this);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        TableColumnModel columnModel = this.table.getColumnModel();
        // Model indexes 0 to 3 match the column numbers handled in getValueAt, isCellEditable,
        // getRenderer and repaintCell.
        TableColumn column = new TableColumn(0, 200);
        column.setHeaderValue("Nutrient");
        columnModel.addColumn(column);
        column = new TableColumn(1, 100);
        column.setHeaderValue("Quantity");
        columnModel.addColumn(column);
        column = new TableColumn(2, 50);
        column.setHeaderValue("Units");
        columnModel.addColumn(column);
        column = new TableColumn(3, 50);
        column.setHeaderValue("%DV*");
        columnModel.addColumn(column);
        this.scrollPane = new JScrollPane(this.table);
        this.scrollPane.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 5, 5), this.scrollPane.getBorder()));
        // Gives the empty area below the last row the table's background.
        this.scrollPane.getViewport().setBackground(this.table.getBackground());
        this.scrollPane.setPreferredSize(new Dimension(500, 400));
        this.ingredientsLabel = new JLabel("Nutrient values from Ingredients:");
        this.ingredientsLabel.setBorder(new EmptyBorder(5, 5, 0, 5));
    }

    private void updateVisibility() {
        this.valuesEditable = this.food.hasNoIngredients();
        this.ingredientsLabel.setVisible(!this.valuesEditable);
    }

    private void layoutComponents() {
        this.setLayout(new BorderLayout());
        this.add(this.ingredientsLabel, BorderLayout.NORTH);
        this.add(this.scrollPane, BorderLayout.CENTER);
        this.add(this.footnote, BorderLayout.SOUTH);
    }

    public final int getRowCount() {
        // One row per nutrient; each row index is also the id passed to findById.
        return NutrientValues.getSize();
    }

    /**
     * Unselected editable cells get the edit color from preferences and the others white, while
     * selected cells keep the selection background. The quantity and percent columns are
     * right-aligned. The component must be a JLabel or the cast fails.
     */
    public final ExpandScope getRenderer(Component component, int rowIndex, int columnIndex, boolean isSelected) {
        boolean editable = this.isCellEditable(rowIndex, columnIndex);
        JLabel label = (JLabel)component;
        label.setHorizontalAlignment(SwingConstants.LEFT);
        if (!isSelected) {
            if (columnIndex == 1 && this.valuesEditable) {
                label.setBackground((Color)this.colors.getPreference(DefaultSettings.editColor));
            } else if (columnIndex == 3 && this.valuesEditable && editable) {
                label.setBackground((Color)this.colors.getPreference(DefaultSettings.editColor));
            } else {
                label.setBackground(Color.WHITE);
            }
        }

        if (columnIndex == 1 || columnIndex == 3) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
        }

        return ExpandScope.NONE;
    }

    public final void paintCell(Graphics graphics) {
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {
        String value = null;
        Nutrient nutrient = this.dataSource.findById(rowIndex);
        switch (columnIndex) {
            case 0:
                value = this.dataSource.findById(rowIndex).name;
                break;
            case 1:
                value = ChartUtils.formatNumber(this.food.nutrientValues.getValue(rowIndex));
                break;
            case 2:
                value = this.dataSource.findById(rowIndex).unit.name;
                break;
            // Left null, and so blank, when the value is unset or the reference value is zero. A
            // value of 30 with a reference value of 60 gives 30 * 100 / 60 = 50 before it is
            // formatted with one decimal.
            case 3:
                float nutrientValue = this.food.nutrientValues.getValue(rowIndex);
                float dv = nutrient.dailyReferenceValue;
                // -998 marks a value that has not been entered
                if (nutrientValue != -998f && dv != 0.0f) {
                    float percentDv = nutrientValue * 100 / dv;
                    value = ChartUtils.formatValueOrZero(percentDv, "%.1f");
                }
        }

        return value;
    }

    /**
     * Quantity is editable exactly when the food has no ingredients. The percent column also needs
     * a nonzero daily reference value, since no percentage can be formed from zero.
     */
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        Nutrient nutrient = this.dataSource.findById(rowIndex);
        if (columnIndex == 1) {
            return this.valuesEditable;
        } else if (columnIndex == 3 && this.valuesEditable && nutrient.dailyReferenceValue != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every editable cell shares this one editor, which wraps editField.
     */
    public final TableCellEditor getEditor(int rowIndex, int columnIndex) {
        return this.cellEditor;
    }

    /**
     * Fills the shared edit field for the cell about to be edited and remembers that cell for
     * reload. An unset value or a zero reference value shows a percentage of 0. The percentage
     * uses the "%s" pattern rather than the one-decimal pattern of getValueAt.
     */
    public final void repaintCell(int rowIndex, int columnIndex, Rectangle rect) {
        this.editRow = rowIndex;
        this.editColumn = columnIndex;
        Nutrient nutrient = this.dataSource.findById(rowIndex);
        if (columnIndex == 1) {
            this.editField.setText(ChartUtils.formatNumber(this.food.nutrientValues.getValue(rowIndex)));
            this.editField.setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (columnIndex == 3) {
            float nutrientValue = this.food.nutrientValues.getValue(rowIndex);
            float dv = nutrient.dailyReferenceValue;
            float percentDv = 0.0f;
            if (nutrientValue != -998f && dv != 0.0f) {
                percentDv = nutrientValue * 100 / dv;
            }

            this.editField.setHorizontalAlignment(SwingConstants.RIGHT);
            this.editField.setText(ChartUtils.formatValueOrZero(percentDv, "%s"));
        }

        // With the whole text selected, the first keystroke replaces the old value.
        this.editField.selectAll();
    }

    /**
     * Column 1 stores the parsed text as it is. Column 3 turns a percentage back into an amount:
     * 50 with a reference value of 60 stores 50 * 60 / 100 = 30, while the unset marker returned
     * by parseFloat is stored unchanged. Other columns store nothing but are still repainted.
     */
    public final void reload() {
        Nutrient nutrient = this.dataSource.findById(this.editRow);
        if (this.editColumn == 1) {
            this.food.nutrientValues.setValue(this.editRow, ChartUtils.parseFloat(this.editField.getText()));
        } else if (this.editColumn == 3) {
            float percent = ChartUtils.parseFloat(this.editField.getText());
            if (percent == -998f) {
                this.food.nutrientValues.setValue(this.editRow, -998f);
            } else {
                float amount = nutrient.dailyReferenceValue;
                float nutrientAmount = percent * amount / 100;
                this.food.nutrientValues.setValue(this.editRow, nutrientAmount);
            }
        }

        this.repaint();
    }

    public final void reset() {
    }

    public final void reloadTable() {
        this.table.refreshStructure();
    }

    /**
     * Ends any edit in progress through the active cell editor; returns true in every case.
     */
    public final boolean stopEditing() {
        if (this.table.isEditing()) {
            this.table.getCellEditor().stopCellEditing();
        }

        return true;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onStart() {
        // Repeats the check from updateVisibility, so ingredients added or removed since the panel
        // was built change which cells are editable and whether the label shows.
        this.valuesEditable = this.food.hasNoIngredients();
        this.ingredientsLabel.setVisible(!this.valuesEditable);
    }
}
