/*
 * Profile page that derives a daily calorie allowance and macronutrient targets, and lets the user
 * edit per-nutrient goals in a table. The allowance is the metabolic rate from the dialog's
 * details panel minus the calories to save from its diet panel. onStart shows those figures,
 * stores the energy goal, then applies the selected split, which converts the four percentages
 * into gram goals in the shared UserProfile. The panel also acts as the table's model and renderer
 * provider, with rows indexed by nutrient id and only column 1 editable.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A form panel that shows the calories in and calories out data
 */
public final class CalorieGoalPanel extends JPanel implements ExerciseTableModel, RefreshableView {

    /**
     * Owning dialog; its detailsPanel and dietPanel are read again on every recalculation.
     */
    private EditUserDialog profile;
    /**
     * The dialog's user, taken once in the constructor; goal edits are written into it directly.
     */
    private UserProfile goals;

    private PreferenceManager nutrientSet;
    private JComboBox splitTypeBox;
    private NumericField2 carbField;
    private NumericField2 proteinField;
    private NumericField2 fatField;
    private NumericField2 alcoholField;
    private NumericField2 totalField;
    private NumericField2 calorieEatenField;
    private NumericField2 calorieBurnedField;
    private NumericField2 calorieSavedField;
    /**
     * Finds a Nutrient by id; table row indexes are passed straight in as those ids.
     */
    private ItemTable goalLookup;
    private EditableTable nutrientTable;
    private JScrollPane tableScroll;

    /**
     * One editor and one text field serve every editable cell. editRow, set by repaintCell, tells
     * reload which goal the field's text belongs to.
     */
    private TableCellEditor cellEditor;
    private JTextField cellField;
    private int editRow;

    public CalorieGoalPanel(final EditUserDialog dialog) {
        super();
        this.profile = dialog;
        this.goals = dialog.user;
        initialize();
    }

    /**
     * buildLayout places the components that buildTable creates, and listeners are attached only
     * after both, so filling the split box does not reach onSplitTypeChanged.
     */
    private void initialize() {
        buildTable();
        buildLayout();
        addListeners();
    }

    private void buildTable() {
        this.cellField = new CellTextField();
        cellField.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.cellEditor = new DefaultCellEditor(cellField);

        nutrientSet = ServiceLocator.getPreferenceManager();
        goalLookup = ServiceLocator.getDatabase().getNutrient();

        splitTypeBox = new JComboBox();
        carbField = new NumericField2(3, false, true);
        proteinField = new NumericField2(3, false, true);
        fatField = new NumericField2(3, false, true);
        alcoholField = new NumericField2(3, false, true);
        totalField = new NumericField2(3, false, true);
        // Total and the three calorie figures are output only; updateCalorieGoals and onStart set
        // them from code.
        totalField.setEditable(false);
        calorieEatenField = new NumericField2(5, false, true);
        calorieBurnedField = new NumericField2(5, false, true);
        calorieSavedField = new NumericField2(5, false, true);
        calorieEatenField.setEditable(false);
        calorieBurnedField.setEditable(false);
        calorieSavedField.setEditable(false);

        // load split type items into combo box
        final DietTypeDao table = ServiceLocator.getDatabase().getDietType();
        // Every diet type record becomes a combo item drawn by ChartTypeRenderer; the EnergyFactor
        // objects themselves are the selected values that onSplitTypeChanged and isEditableRow
        // compare by identity.
        final List splitTypes = table.getRecords();
        for (final Iterator iterator = splitTypes.iterator(); iterator.hasNext();) {
            final EnergyFactor split = (EnergyFactor)iterator.next();
            splitTypeBox.addItem(split);
        }
        splitTypeBox.setRenderer(new ChartTypeRenderer());

        // setup table to hold nutrient targets
        nutrientTable = new EditableTable();
        nutrientTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        nutrientTable.setSorted(false);
        // The panel is its own renderer provider; getRenderer below adjusts each cell label.
        nutrientTable.setRendererProvider(this);
        nutrientTable.getTableHeader().setReorderingAllowed(false);
        nutrientTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final TableColumnModel columns = nutrientTable.getColumnModel();
        TableColumn column = null;

        // Model indices 0, 1 and 2 match the columns getValueAt answers: nutrient name, formatted
        // goal and unit name.
        column = new TableColumn(0, 200);
        column.setHeaderValue("Nutrient");
        columns.addColumn(column);

        column = new TableColumn(1, 100);
        column.setHeaderValue("Goal");
        columns.addColumn(column);

        column = new TableColumn(2, 50);
        column.setHeaderValue("Units");
        columns.addColumn(column);

        // Scroll pane and viewport are transparent so the panel background shows around the rows.
        tableScroll = new JScrollPane(nutrientTable);
        tableScroll.setOpaque(false);
        tableScroll.getViewport().setOpaque(false);

    }

    private void buildLayout() {
        // Shared anchor constraint for the balance labels and fields placed explicitly.
        final GridConstraints lc = new GridConstraints().withAnchor(10);

        final FormPanel panel = new FormPanel();

        // create the calories in / out fields
        panel.openSection(new GridConstraints().withFill(2).withWeightX(1))
                .setBorder(new CompoundBorder(new TitledBorder("Calorie Balance"), new EmptyBorder(
                        5, 5, 5, 5)));
        // Captions and their notes come first; after nextRow the eaten, burned and saved fields
        // line up beneath them with the same = and - labels between.
        panel.beginColumn();
        panel.addLabel("Calories you can eat each day");
        panel.addLabel("=");
        panel.beginColumn();
        panel.addLabel("calories you burn each day");
        panel.nextRow();
        panel.addLabelWith("(metabolic rate)", lc);
        panel.closeSection();
        panel.addLabel("-");
        panel.beginColumn();
        panel.addLabel("calories to save each day");
        panel.nextRow();
        panel.addLabelWith("(from your diet plan)", lc);
        panel.closeSection();
        panel.nextRow();
        panel.addComponent(calorieEatenField, lc);
        panel.addLabel("=");
        panel.addComponent(calorieBurnedField, lc);
        panel.addLabel("-");
        panel.addComponent(calorieSavedField, lc);
        panel.closeSection();
        panel.addFill(1.0, 0.0);
        panel.closeSection();

        // add the split type fields
        panel.nextRow();
        panel.openSection(new GridConstraints().withFill(2).withWeightX(1))
                .setBorder(new CompoundBorder(new TitledBorder("Calorie Breakdown"),
                        new EmptyBorder(5, 5, 5, 5)));
        panel.addLabelWith("How to split your daily calories between Carbohydrate, Protien and fat",
                new GridConstraints().withGridWidth(0));
        panel.nextRow();
        panel.addLabel("Split Type:");
        panel.add(splitTypeBox);
        panel.addFill(1.0, 0.0);
        panel.nextRow();
        // Full-width nested row keeps the four percentage fields and their total on one line.
        panel.openSection(new GridConstraints().withGridWidth(0));
        panel.addLabel("Carbohydrate%:");
        panel.add(carbField);
        panel.addLabel("+ Protein%:");
        panel.add(proteinField);
        panel.addLabel("+ Fat%:");
        panel.add(fatField);
        panel.addLabel("+ Alcohol%:");
        panel.add(alcoholField);
        panel.addLabel("=");
        panel.add(totalField);
        panel.addLabel("%");
        panel.closeSection();
        panel.closeSection();

        // add the nutrient table
        panel.nextRow();
        panel.openSection(
                new GridConstraints().withFill(1).withWeight(1, 1)
                        .withGridWidth(0)).setBorder(
                new CompoundBorder(new TitledBorder("Nutrient Goals"), new EmptyBorder(5, 5, 5, 5)));
        panel.addComponent(tableScroll, new GridConstraints()
                .withFill(1).withWeight(1, 1));
        panel.closeSection();
        // A one-pixel preferred width with weight 1 leaves the table's width to the layout while
        // asking for 200 pixels of height.
        tableScroll.setPreferredSize(new Dimension(1, 200));

        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout());
        add(panel, BorderLayout.CENTER);
    }

    /**
     * Choosing a split reapplies its percentages; editing any percentage field recalculates the
     * goals directly.
     */
    private void addListeners() {

        // split type item listener to update goals
        final ActionListener al = new ActionListener() {
            public final void actionPerformed(final ActionEvent event) {
                onSplitTypeChanged();
            }
        };
        splitTypeBox.addActionListener(al);

        // change listener to calculate adn update goals when different split values entered
        final ChangeListener cl = new ChangeListener() {
            public final void stateChanged(final ChangeEvent event) {
                updateCalorieGoals();
            }
        };
        carbField.addChangeListener(cl);
        proteinField.addChangeListener(cl);
        fatField.addChangeListener(cl);
        alcoholField.addChangeListener(cl);
    }

    /**
     * Update the nutrient table with calorie goal information.
     */
    public void updateCalorieGoals() {
        // Daily allowance, e.g. metabolic rate 2300 minus 500 to save gives 1800.
        final int diff = profile.detailsPanel.getMetabolicRate()
                - this.profile.dietPanel.getCaloriesToSave();
        // A positive allowance is split into gram goals; otherwise the carbohydrate, protein, fat
        // and alcohol goals are each set to -998. Either way the table is refreshed afterwards.
        if (diff > 0) {
            float calories;
            float grams;

            // get percent of calories to alect to carb, protein, fat and alcohol
            final int carbPer = carbField.getValue();
            final int protPer = proteinField.getValue();
            final int fatPer = fatField.getValue();
            final int alcPer = alcoholField.getValue();
            final int total = carbPer + protPer + fatPer + alcPer;

            // The total is only displayed and nothing requires 100: 60+30+20+0 shows 110 and each
            // share still produces its goal.
            totalField.setValue(total);

            // set nutrient values if total percent is not 0
            if (total != 0) {
                // calculat calories to reserve for each of 4 nutrients
                calories = (diff * carbPer) / 100;
                // calories was computed in int arithmetic and truncated before becoming a float:
                // an allowance of 1850 at 55% gives 101750 / 100 = 1017, not 1017.5. Grams is that
                // figure divided by the nutrient's calories per gram, and the same two steps
                // repeat for protein, fat and alcohol.
                grams = calories / Nutrient.CARB.caloriesPerGram;
                goals.nutrientGoals.setValue(Nutrient.CARB.nutrientId, grams);

                calories = (diff * protPer) / 100;
                grams = calories / Nutrient.PROTEIN.caloriesPerGram;
                goals.nutrientGoals.setValue(Nutrient.PROTEIN.nutrientId, grams);

                calories = (diff * fatPer) / 100;
                grams = calories / Nutrient.FAT.caloriesPerGram;
                goals.nutrientGoals.setValue(Nutrient.FAT.nutrientId, grams);

                calories = (diff * alcPer) / 100;
                grams = calories / Nutrient.ALCOHOL.caloriesPerGram;
                goals.nutrientGoals.setValue(Nutrient.ALCOHOL.nutrientId, grams);
            }
        }
        else {
            // clear nurtient goals
            goals.nutrientGoals.setValue(Nutrient.CARB.nutrientId, -998.0F);
            goals.nutrientGoals.setValue(Nutrient.PROTEIN.nutrientId, -998.0F);
            goals.nutrientGoals.setValue(Nutrient.FAT.nutrientId, -998.0F);
            goals.nutrientGoals.setValue(Nutrient.ALCOHOL.nutrientId, -998.0F);
        }
        // Runs even when the total is 0 and no goal changed.
        nutrientTable.refreshData();
    }

    /**
     * When the split type is changed update the percentages for the nutrients and trigger nutrient
     * goals update
     */
    public void onSplitTypeChanged() {
        // secondaryFactor unlocks the four fields and keeps whatever they hold. Any other split
        // locks them and loads that split's own percentages. Both paths end in a full goal
        // recalculation.
        final EnergyFactor split = (EnergyFactor)splitTypeBox.getSelectedItem();
        if (split == EnergyFactor.secondaryFactor) {
            carbField.setEditable(true);
            proteinField.setEditable(true);
            fatField.setEditable(true);
            alcoholField.setEditable(true);
        }
        else {
            carbField.setEditable(false);
            proteinField.setEditable(false);
            fatField.setEditable(false);
            alcoholField.setEditable(false);
            carbField.setValue(split.carb);
            proteinField.setValue(split.prot);
            fatField.setValue(split.fat);
            alcoholField.setValue(split.alcohol);
        }
        updateCalorieGoals();
    }

    /**
     * Copies the stored diet type and percentages into the controls. saveToProfile writes the same
     * four profile fields back from the same controls, so the pairing between each field and
     * profile attribute must be changed in both methods together.
     */
    public final void loadFromProfile() {
        splitTypeBox.setSelectedItem(goals.dietType);
        carbField.setValue(goals.proteinGoal);
        proteinField.setValue(goals.fatGoal);
        fatField.setValue(goals.calorieGoal);
        alcoholField.setValue(goals.carbGoal);
    }

    public final boolean saveToProfile() {
        // Ends an edit still open in the goal table before the controls are read, so a typed goal
        // is not left in the editor. The method returns true in every case.
        if (nutrientTable.isEditing()) {
            nutrientTable.getCellEditor().stopCellEditing();
        }
        goals.dietType = (EnergyFactor)splitTypeBox.getSelectedItem();
        goals.proteinGoal = carbField.getValue();
        goals.fatGoal = proteinField.getValue();
        goals.calorieGoal = fatField.getValue();
        goals.carbGoal = alcoholField.getValue();
        return true;
    }

    public final void onStop() {
    }

    /**
     * Recomputes the allowance from the other panels and shows the three balance figures. It
     * stores the energy goal, which is the allowance when positive and -998 otherwise. It then
     * reapplies the split, which recalculates the macronutrient goals.
     */
    public final void onStart() {
        final int diff = profile.detailsPanel.getMetabolicRate()
                - this.profile.dietPanel.getCaloriesToSave();

        // update calorie goal values
        calorieEatenField.setValue(diff);
        calorieBurnedField.setValue(profile.detailsPanel.getMetabolicRate());
        calorieSavedField.setValue(this.profile.dietPanel.getCaloriesToSave());
        goals.nutrientGoals.setValue(Nutrient.ENERGY.nutrientId, (diff > 0) ? diff : -998.0F);

        // update nutrient target values
        onSplitTypeChanged();
    }

    public final int getRowCount() {
        // One row per nutrient value slot; each row index is also the nutrient id passed to
        // findById and nutrientGoals.
        return NutrientValues.getSize();
    }

    /**
     * Labels are left-aligned, except the goal column, which is right-aligned. Unselected cells
     * get a white background, and editable goal cells get the preference edit colour. Selected
     * cells keep the table's selection colours.
     */
    public final ExpandScope getRenderer(final Component comp, final int row, final int col,
            final boolean selected) {
        final JLabel label = (JLabel)comp;
        label.setHorizontalAlignment(SwingConstants.LEFT);
        if (col == 1) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        if (!selected) {
            label.setBackground(Color.WHITE);
            if (col == 1 && isEditableRow(row)) {
                label.setBackground((Color)nutrientSet.getPreference(DefaultSettings.editColor));
            }
        }
        return ExpandScope.NONE;
    }

    /**
     * When nutrient is split nutrient or calories, cal in, cal out nurient fields are not editable
     */
    private boolean isEditableRow(final int row) {
        // Energy is never editable. Carbohydrate, protein, fat and alcohol rows are editable only
        // while primaryFactor is the selected split, and every other nutrient row is editable.
        final EnergyFactor split = (EnergyFactor)splitTypeBox.getSelectedItem();
        final Nutrient k = goalLookup.findById(row);
        if (k == Nutrient.ENERGY
                || (k == Nutrient.CARB && split != EnergyFactor.primaryFactor)
                || (k == Nutrient.PROTEIN && split != EnergyFactor.primaryFactor)
                || (k == Nutrient.FAT && split != EnergyFactor.primaryFactor)
                || (k == Nutrient.ALCOHOL && split != EnergyFactor.primaryFactor)) {
            return false;
        }
        return true;
    }

    public final void paintTable(final Graphics g) {
    }

    public final Object getValueAt(final int row, final int column) {
        // Returns null for any column other than 0, 1 or 2; goals show one decimal place.
        String value = null;
        switch (column) {
        case 0:
            value = goalLookup.findById(row).name;
            break;
        case 1:
            value = ChartUtils.formatValue(goals.nutrientGoals.getValue(row), "%.1f");
            break;
        case 2:
            value = goalLookup.findById(row).unit.name;
            break;
        }
        return value;
    }

    /**
     * Only goal cells in editable rows accept edits.
     */
    public final boolean isCellEditable(final int row, final int column) {
        if (column != 1) {
            return false;
        }
        if (!isEditableRow(row)) {
            return false;
        }
        return true;
    }

    public final TableCellEditor getEditor(final int row, final int column) {
        return cellEditor;
    }

    /**
     * Prepares the shared field for an edit: it remembers the row for reload, loads the current
     * goal formatted like the display, and selects it so typing replaces it.
     */
    public final void repaintCell(final int row, final int column, final Rectangle cellRect) {
        this.editRow = row;
        this.cellField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.cellField.setText(ChartUtils.formatValue(goals.nutrientGoals.getValue(row), "%.1f"));
        this.cellField.selectAll();
    }

    /**
     * Writes the parsed text to the goal of the row last passed to repaintCell, so it must follow
     * that call or the value lands on a stale row.
     */
    public final void reload() {
        goals.nutrientGoals.setValue(this.editRow, ChartUtils
                .parseFloat(this.cellField.getText()));
    }

    public final void reset() {
    }
}
