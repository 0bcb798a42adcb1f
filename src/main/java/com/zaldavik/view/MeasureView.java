/*
 * Presents a dockable view listing each measurement type in a six-column table, showing the loaded
 * day's value, its unit, the previous reading, that reading's date and the change since then. A
 * cell edit first passes through repaintCell, which records the row and primes the matching
 * editor. MeasureTableModel.reload then turns the edit into an undoable
 * UpdateMeasurementValueCommand. The body fat and metabolic rate actions store their results the
 * same way, and readings made on today's date are copied into the user profile. Listener
 * notifications rebuild or repaint the table when the day changes.
 */
package com.zaldavik.view;

import com.AppUtils;
import com.Borders;
import com.BodyMetrics;
import com.CheckpointAction;
import com.DatedEvent;
import com.DateUtils;
import com.DayLoadingEvent;
import com.DailyJournal;
import com.ChartUtils;
import com.DockSide;
import com.ExerciseTableModel;
import com.ExpandScope;
import com.FoodUnit;
import com.FormPanel;
import com.Gender;
import com.GridConstraints;
import com.InsertPosition;
import com.LocalizedAction;
import com.MeasurementUnit;
import com.MetabolicRateDialog;
import com.NumericField;
import com.ObjectHolder2;
import com.ParameterPanel;
import com.DatedValue;
import com.Quantity;
import com.ServiceLocator;
import com.TableEditorFactory;
import com.ToolbarButton;
import com.UpdateMeasurementValueCommand;
import com.UserProfile;
import com.DayLoadedEvent;
import com.ValueHolder2;
import com.zaldavik.ZaldaVik;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Also serves as a ValueHolder2 whose value is the selected cell, so getValue and setValue can
 * save and restore the selection.
 */
public class MeasureView extends DockView implements ValueHolder2
{
    private MeasureTable table;
    private MeasureTableModel tableModel;
    private LocalizedAction deleteAction;
    private LocalizedAction metabolicRateAction;
    private LocalizedAction bodyFatAction;
    private NumericField editorField;
    private TableCellEditor cellEditor;
    private TableEditorFactory editorFactory;
    private DefaultCellEditor numericCellEditor;
    private JScrollPane scrollPane;
    private boolean initialized;
    /**
     * Shared locale-default short date style, used only for the previous reading's date column.
     */
    private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    private static final Logger logger = Logger.getLogger(MeasureView.class.getName());

    
    public MeasureView()
    {
        super("MeasureView");
    }

    public final void initialize()
    { 
        // The model must exist before the table, because the table constructor registers it as the
        // renderer provider.
        tableModel = new MeasureTableModel();
        table = new MeasureTable(this, tableModel);
        // Single selection keeps deleteReading and getSelectedMeasurement working on exactly one
        // row.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);        

        // listen for DatedEvent notifications
        ServiceLocator.getListenerRegistry().register(this, DatedEvent.class);

        // setup editor and numerics checking
        editorField = new NumericField();
        editorField.allowedChars = NumericField.numericChars;
        editorField.setBorder(null);
        editorField.setHorizontalAlignment(JTextField.RIGHT);
        // The text-field editor serves the value column, and the factory's combo editor serves the
        // units column (see getEditor).
        cellEditor = new DefaultCellEditor(editorField);
        editorFactory = new TableEditorFactory(table);
        numericCellEditor = editorFactory.comboEditor;
        // The units combo opens only on a double click, so a single click just selects the cell.
        numericCellEditor.setClickCountToStart(2);        

        // The table and editors are built before the base initialization, because
        // createCenterPanel reads the table field.
        super.initialize();        
        addSelectionListener();
    }

    public void addNotify()
    {
        super.addNotify();
        // addNotify runs each time the view joins a component hierarchy, so the flag limits
        // settings loading and the first selection to the first time.
        if (!initialized) {
            loadSettings();         // ensure all fonts etc loaded
            initialized = true;
            selectAndFocus();
        }
    }

    public final void createCenterPanel()
    {
        scrollPane = new JScrollPane(table);
        // A zero preferred size stops the pane from asking for the table's full height, so the
        // grid weight alone decides its size.
        scrollPane.setPreferredSize(new Dimension(0, 0));
        scrollPane.setBorder(Borders.buttonBorder);
        scrollPane.getViewport().setBackground(table.getBackground());

        FormPanel panel = new FormPanel();
        panel.addComponent(scrollPane, new GridConstraints().withFill(1).withWeight(1, 1));
        panel.nextRow();
        panel.beginColumn();
        panel.add(new ToolbarButton(metabolicRateAction));
        panel.add(new ToolbarButton(bodyFatAction));
        panel.closeSection();
        dockPanelManager.content = panel;

        // create summary panel
        JComponent summaryPanel = createSummaryPanel();
        addDockTab(summaryPanel, (JTabbedPane) summaryPanel, "Summary", "ChartIcon", "summary", DockSide.SOUTH, 150, true, true);
    }

    public final void loadSettings()
    {
        super.loadSettings();

        // set fonts etc on controls
        table.setFont(font);
        editorField.setFont(font);                    
        // Four pixels of padding over the font size, for example a 12-point font gives 16-pixel
        // rows.
        table.setRowHeight(font.getSize() + 4);

        scrollPane.getViewport().setBackground(foregroundColor);

        // Rows and previous values are rebuilt after the settings load, so the table shows current
        // data in the new font.
        tableModel.reload2();
    }

    public final void addSelectionListener()
    {
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(final ListSelectionEvent listselectionevent)
            {
                // Any selection change counts as a change of this view's value, which getValue
                // reports as a CellPosition.
                fireChangeEvent();
            }
        });
    }

    public final void selectRow(final int i)
    {
        // Clamps the index to the last row, for example asking for row 5 with 3 rows selects row
        // 2; with no rows the result is -1 and nothing is selected.
        int j = Math.min(tableModel.getRowCount() - 1, i);
        if (j >= 0)
            table.getSelectionModel().setSelectionInterval(j, j);
    }

    public final void selectAndFocus()
    {
        // The first row is selected only when nothing is selected, so an existing selection
        // survives a reload.
        int i = table.getSelectedRow();
        if (i == -1)
            selectRow(0);
        // The value column is selected so that keyboard entry goes to the editable value.
        table.setColumnSelectionInterval(1, 1);
        table.requestFocus();
    }

    /**
     * A DayLoadedEvent notification means stored values changed. Any open edit is stopped, the rows
     * are rebuilt and the selection restored. A DayLoadingEvent only stops the edit before the day
     * is switched.
     */
    public final void handleEvent(final ObjectHolder2 objectholder2)
    {
        super.handleEvent(objectholder2);

        if (objectholder2 instanceof DayLoadedEvent)
        {
            // The open edit is closed before the rows are replaced, so it cannot point at a stale
            // row.
            table.editingStopped(new ChangeEvent(this));
            tableModel.reload2();
            table.repaint();
            selectAndFocus();
        }
        else
        if ((objectholder2 instanceof DatedEvent))
            table.repaint();
        else
        if ((objectholder2 instanceof DayLoadingEvent))
            table.editingStopped(new ChangeEvent(this));
    }

    public final void createUndoRedoItems()
    {
        super.createUndoRedoItems();
        new LocalizedAction("Print") {

            public final void actionPerformed(final ActionEvent actionevent)
            {
            }

        };
        // createCenterPanel and onActivate read these action fields, so they are null there unless
        // this runs first.
        deleteAction = new LocalizedAction("Delete") {

            public final void actionPerformed(final ActionEvent actionevent)
            {
                deleteSelected();
            }
        };
        metabolicRateAction = new LocalizedAction("MetabolicRate") {

            public final void actionPerformed(final ActionEvent actionevent)
            {
                enterMetabolicRate();
            }

        };
        bodyFatAction = new LocalizedAction("BodyFat") {

            public final void actionPerformed(final ActionEvent actionevent)
            {
                calculateBodyFat();
            }

        };
    }

    public final void calculateBodyFat()
    {
        UserProfile user = ServiceLocator.getDayController().getProfile();
        DailyJournal day = ServiceLocator.getDayController().getDay();

        float waist = 0;
        FoodUnit waistUnit = FoodUnit.inch;

        // Measurement id 5 is read as the waist; a missing value leaves 0 inches for BodyMetrics
        // to handle.
        Quantity q3 = day.getMeasurement(5);
        if (q3 != null) {
            waist = q3.value;
            waistUnit = ServiceLocator.getDatabase().getStandardUnit().getUnit(q3.unit);
        }

        float weight = 0;
        FoodUnit weightUnit = FoodUnit.pound;

        // Measurement id 1 is read as the weight, defaulting to 0 pounds when the day has no
        // reading.
        Quantity q1 = day.getMeasurement(1);
        if (q1 != null) {
            weight = q1.value;
            weightUnit = ServiceLocator.getDatabase().getStandardUnit().getUnit(q1.unit);
        }

        float f = BodyMetrics.calculateBodyFat(user.age, weight, weightUnit, waist, waistUnit, user.gender == Gender.MALE, this, true);
        // A result of 0 means nothing is stored; otherwise the percentage is written under
        // measurement id 15.
        if (f != 0) {
            Quantity q = new Quantity(15, f, "%");
            CheckpointAction action = new CheckpointAction(new UpdateMeasurementValueCommand(this, 15, q), this);
            try {
                // The update goes through the undo manager, so it can be undone; a failure is only
                // printed, and the checkpoint is saved either way.
                undoManager.execute(action);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            action.saveCheckpoint();
        }
    }

    /**
     * Show the metabolic rate dialog and store the resulting estimate
     */
    public final void enterMetabolicRate()
    {
        UserProfile preferences = ServiceLocator.getDayController().getProfile();
        DailyJournal day = ServiceLocator.getDayController().getDay();

        float weight = 0;
        FoodUnit weightUnit = FoodUnit.pound;

        Quantity q1 = day.getMeasurement(1);
        if (q1 != null) {
            weight = q1.value;
            weightUnit = ServiceLocator.getDatabase().getStandardUnit().getUnit(q1.unit);
        }

        // The dialog opens only when weight, height and age pass validation, which may report
        // problems against this view.
        if (BodyMetrics.validateMetabolicInputs(weight, preferences.height, preferences.age, this, true)) {
            MetabolicRateDialog dialog = new MetabolicRateDialog(AppUtils.findParentFrame(this), preferences.gender == Gender.MALE, weight, weightUnit, preferences.height, preferences.heightUnit, preferences.age, preferences.activityLevel);
            dialog.setVisible(true);
            // Only a dialog result of 0 stores the estimate, as measurement id 2 in kcal.
            if (dialog.result == 0) {
                Quantity q = new Quantity(2, dialog.estimate, "kcal");
                CheckpointAction action = new CheckpointAction(new UpdateMeasurementValueCommand(this, 2, q), this);
                // The profile copy is made before the undoable update runs, and only when the
                // loaded day is today.
                saveReading(q);
                try {
                    undoManager.execute(action);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                action.saveCheckpoint();
            }
        }
    }

    private static void saveReading(Quantity reading)
    {
        // save values as preferences if these refer to the current day
        Date today = DateUtils.startOfDay(new Date());
        DailyJournal day = ServiceLocator.getDayController().getDay();
        if (DateUtils.isSameDay(day.date, today)) {
            UserProfile preferences = ServiceLocator.getDayController().getProfile();
            boolean dirty = false;
            // Id 1 updates the profile weight and unit whenever either differs, for example 180 lb
            // replacing 82 kg.
            if (reading.id == 1) {
                if (preferences.weight != reading.value || !preferences.weightUnit.name.equals(reading.unit)) {
                    preferences.weight = reading.value;
                    preferences.weightUnit = ServiceLocator.getDatabase().getStandardUnit().getUnit(reading.unit);
                    dirty = true;
                }
            }
            else if (reading.id == 2) {
                if (preferences.metabolicRate != reading.value) {
                    // The profile keeps a whole number, so an estimate of 1850.6 kcal is stored as
                    // 1851.
                    preferences.metabolicRate = Math.round(reading.value);
                    dirty = true;
                }
            }
            // The profile is written to the database only when a field actually changed.
            if (dirty)
                ServiceLocator.getDatabase().getUser().update(preferences);
        }
    }

    public final void deleteSelected()
    {
        tableModel.deleteReading();
    }

    public final void onActivate()
    {
        super.onActivate();
        // A fresh Edit menu is built on every activation and placed after File, holding delete,
        // undo and redo, with undo and redo also added to the toolbar.
        editMenu = new JMenu("Edit");
        editMenu.setActionCommand("Edit");
        ServiceLocator.getMainFrame().addMenu("File", InsertPosition.AFTER, editMenu);
        ServiceLocator.getMainFrame().addMenuItems("Edit", "", InsertPosition.AFTER, new Object[] {deleteAction, undoItem, redoItem});
        ServiceLocator.getMainFrame().addToolBarItems("", InsertPosition.AFTER, true, new Object[] {undoItem, redoItem});
        ((ZaldaVik)ServiceLocator.getMainFrame()).createDateBar();
        table.requestFocus();
    }

    public final void flushChanges()
    {
        // The open cell edit is ended before the base class flushes, so an edit in progress is not
        // left open.
        table.editingStopped(new ChangeEvent(this));
        super.flushChanges();
    }

    public final void setValue(Object value)
    {
        CellPosition pos = (CellPosition)value;
        // A row or column of -1, as getValue returns when nothing is selected, leaves the current
        // selection unchanged.
        if (pos.row != -1 && pos.column != -1)
        {
            table.getSelectionModel().setSelectionInterval(pos.row, pos.row);
            table.getSelectionModel().addSelectionInterval(pos.row, pos.row);
            table.getSelectionModel().setLeadSelectionIndex(pos.row);
            table.setEditingRow(pos.row);
            table.setColumnSelectionInterval(pos.column, pos.column);
            table.getColumnModel().getSelectionModel().setLeadSelectionIndex(pos.column);
            // Scrolls so that the restored cell is visible.
            table.scrollRectToVisible(table.getCellRect(pos.row, pos.column, true));
        }
    }

    public final Object getValue()
    { 
        // Row and column are -1 when nothing is selected, which setValue then ignores.
        return new CellPosition(this, table.getSelectedRow(), table.getSelectedColumn());
    }

    public final MeasurementUnit getSelectedMeasurement()
    { 
        // return whichever measurement type is currently selected or null
        if (table.getSelectedRow() != -1)
            return tableModel.getRow(table.getSelectedRow());
        else
            return null;
    }

    /**
     * @return  The tabbed pane holding the summary panel
     */
    public final JComponent createSummaryPanel()
    {
        // Only one tab, History, is created; the returned tabbed pane is what createCenterPanel
        // docks to the south side.
        JTabbedPane tabPanel = new JTabbedPane();
        tabPanel.setTabPlacement(JTabbedPane.TOP);
        JComponent panel = new ParameterPanel("com.zaldavik.view.summarypanels.MeasureSummaryPanel", this);
        panel.setBackground(Color.WHITE);
        tabPanel.addTab("History", panel);
        return tabPanel;
    }

    /**
     * Supplies the row data, editability, editors and cell rendering for the table, and turns
     * finished edits into undoable commands.
     */
    final class MeasureTableModel extends AbstractTableModel implements ExerciseTableModel
    {
        /**
         * Measurement types in database order; row index i is rows.get(i).
         */
        public List rows;
        /**
         * Previous readings for the current profile and date, keyed by measurement id as an
         * Integer.
         */
        public Map previousValues;
        /**
         * Row last primed by repaintCell; reload edits this row, so repaintCell must run first.
         */
        private int selectedRow;

        public MeasureTableModel()
        {
            reload2();
        }
        
        /**
         * Columns come from MeasureTable's own column model with explicit model indices, so the
         * model reports none.
         */
        public final int getColumnCount()
        { 
            return 0;
        }
        
        public final int getRowCount()
        {
            return rows.size();
        }

        public final boolean isCellEditable(int row, int column) 
        {
            // Names are read-only and values are always editable. Units are editable only when the
            // type offers more than one option, for example two options give true and one gives
            // false. Previous, Date and Difference are never editable.
            MeasurementUnit m = (MeasurementUnit)rows.get(row);
            switch (column) {
                case 0: {
                        return false;
                    }
                case 1: {
                        return true;
                    }
                case 2: {
                        return m.getUnitOptions().length > 1;
                    } 
                default: {
                        return false;
                    }
            }
        }

        public final MeasurementUnit getRow(int row)
        {
            return (MeasurementUnit)rows.get(row);
        }

        public final Object getValueAt(int row, int col)
        {
            return null;
        }

        /**
         * @return  An editor component appropriate to the cell location
         */
        public final TableCellEditor getEditor(int row, int col)
        {
            // Only columns 1 and 2 have editors; any other column gets null.
            TableCellEditor e = null;
            switch (col) {
                case 1:
                    e = cellEditor;
                    break;
                case 2:
                    e = numericCellEditor;
                    break;
            }
            return e;
        }

        public final ExpandScope getRenderer(final Component component, final int row, final int col, final boolean selected)
        {
            // start by configuring the current component as a left justified label
            JLabel label = (JLabel)component;
            // Each call resets alignment to left, because the renderer component is reused across
            // cells; the numeric columns set right alignment below.
            label.setHorizontalAlignment(JLabel.LEFT);
            MeasurementUnit measurementType = (MeasurementUnit)rows.get(row);
            Quantity measurement = ServiceLocator.getDayController().getDay().getMeasurement(measurementType.id);
            // A missing previous value leaves the Previous, Date and Difference cells unchanged.
            DatedValue previous = (DatedValue)previousValues.get(Integer.valueOf(measurementType.id));
                    
            // Name, value and unit cells get distinct backgrounds, and editable unit cells share
            // the value column's highlight.
            if (!selected) {        // skip processing if selected, since we want default selection color
                label.setForeground(lineColor);
                switch (col) {
                case 0:                     // name column
                    label.setBackground(selectionColor);
                    break;
                case 1:                     // editable value column
                    label.setBackground(highlightColor);
                    break;
                case 2:                     // units column
                    if (isCellEditable(row, col))
                        label.setBackground(highlightColor);
                    else
                        label.setBackground(alternateColor);
                    break;
                default:
                    label.setBackground(alternateColor);
                }
            }
            switch (col) {
            case 0:                 // measurementLabel
                label.setText(measurementType.name);
                break;
            case 1:                 // value
                label.setHorizontalAlignment(JLabel.RIGHT);
                // An empty day value shows as a blank cell.
                label.setText((measurement == null) ? "" : ChartUtils.formatValue(measurement.value, ChartUtils.currentDecimalFormat()));
                break;
            case 2:                 // units
                // Unit fallback: the day's unit, else the previous reading's unit, else the type's
                // display unit.
                if (measurement != null)
                    label.setText(measurement.unit);
                else if (previous != null)
                    label.setText(previous.unit);
                else
                    label.setText(measurementType.getDisplayUnit());
                break;
            case 3:                 // previous
                label.setHorizontalAlignment(JLabel.RIGHT);
                if (previous != null) {
                    float val = previous.value;
                    // With a current reading, the previous value is converted into the current
                    // unit so both columns compare directly.
                    if (measurement != null)
                        val = ChartUtils.calcPair(previous.value, previous.unit, measurement.unit);
                    label.setText(ChartUtils.formatValue(val, decimalFormat));
                }
                break;
            case 4:                 // prev date
                label.setHorizontalAlignment(JLabel.RIGHT);
                if (previous != null) {
                    final Date d = previous.date;
                    if (d != null)
                        label.setText(dateFormat.format(d));
                }
                break;
            case 5:                 // difference from previous
                label.setHorizontalAlignment(JLabel.RIGHT);
                // The difference is the current value minus the converted previous value, for
                // example 180 lb now and 181 lb before shows -1.
                if (measurement != null && previous != null) {
                    float val = measurement.value;
                    val -= ChartUtils.calcPair(previous.value, previous.unit, measurement.unit);
                    label.setText(ChartUtils.formatValue(val, decimalFormat));
                }
                break;
            }
            return ExpandScope.NONE;
        }

        public final void reload()
        {
           // The row comes from selectedRow, set by repaintCell, not from the table selection.
           final MeasurementUnit measurementType = (MeasurementUnit)rows.get(selectedRow);
           float fValue;
           Quantity measurement = ServiceLocator.getDayController().getDay().getMeasurement(measurementType.id);
           // -998 marks a missing value
           fValue = ( measurement == null) ? -998f : measurement.value;

           String s = null;
           Quantity measurement1 = (Quantity)previousValues.get(Integer.valueOf(measurementType.id));
           // The unit follows the same fallback order as the Units column, so a new value keeps
           // the unit shown on screen.
           if( measurement != null )
           {
               // if has a current value, always use that unit
               s = ((Quantity) (measurement)).unit;
           }else
           if( measurement1 != null) {
               // otherwise if has a previous value, use previous units
               s = ((Quantity) (measurement1)).unit;                    
           } else {
            s = measurementType.getDisplayUnit();// otherwise use default units
           }
           try {
            // The editing column decides the action: column 1 replaces or clears the value, and
            // column 2 changes only the unit.
            switch(table.getEditingColumn()) {
            case 1:
                float fNewValue = ChartUtils.parseFloat(editorField.getText());
                CheckpointAction action;
                // A parsed result of -998 clears the measurement through a null update instead of
                // storing a value.
                if( fNewValue == -998f) {
                    action = new CheckpointAction(new UpdateMeasurementValueCommand(this, measurementType.id, null), MeasureView.this);
                    undoManager.execute(action);
                } else {

                    // The stored value copies the unit chosen above, and the profile copy is made
                    // after the undoable update runs.
                    Quantity measurement2 = new Quantity(measurementType.id, fNewValue, s);
                    action = new CheckpointAction(new UpdateMeasurementValueCommand(this, measurementType.id, new Quantity(measurementType.id, fNewValue, s)), MeasureView.this);
                    undoManager.execute(action);
                    saveReading(measurement2);
                }
                // The checkpoint is saved after whichever update ran, but not when execution
                // throws.
                action.saveCheckpoint();
                break;

            case 2:
                // A unit change needs an existing value, so a row with no reading ignores the
                // chosen unit.
                if(fValue != -998f)
                {
                    // The new unit is the combo's current choice, and the value is kept as
                    // entered, with no conversion.
                    String s3 = editorFactory.getSelectedItem();
                    Quantity measurement3 = new Quantity(measurementType.id, fValue, s3);
                    CheckpointAction unitAction = new CheckpointAction(new UpdateMeasurementValueCommand(this, measurementType.id, measurement3), MeasureView.this);
                    undoManager.execute(unitAction);
                    unitAction.saveCheckpoint();
                    saveReading(measurement3);
                }
                break;
            }
        }
        catch(final Exception e)
        {
            // Any failure, including a parse or undo error, is only printed, so the edit is
            // silently dropped.
            e.printStackTrace();
        }
    }

        /**
         * Delete the measurement referenced by the selected table row.
         */
        public final void deleteReading()
        {
            try {
                // With no row selected the index is -1, so rows.get throws and the exception is
                // only printed.
                MeasurementUnit measurementUnit = (MeasurementUnit)rows.get(table.getSelectedRow());
                // Deleting is an undoable update with a null quantity, so it can be undone.
                CheckpointAction action = new CheckpointAction(new UpdateMeasurementValueCommand(this, measurementUnit.id, null), MeasureView.this);
                undoManager.execute(action);
                action.saveCheckpoint();
            }
            catch (final Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Load the measurement types and their previous values.
         */
        public final void reload2()
        {
            // Both the row list and the previous-value map are replaced, and fireTableDataChanged
            // tells the table to redraw every row.
            rows = ServiceLocator.getDatabase().getMeasurement().findAll();
            previousValues = ServiceLocator.getDatabase().getDay().getPreviousMeasurements(ServiceLocator.getDayController().getProfileId(), ServiceLocator.getDayController().getDate());
            fireTableDataChanged();
        }

        public final void reset()
        {
        }

        public final void paint(final Graphics g)
        {
        }

        public final void repaintCell(int row, int column, Rectangle rect)
        {  
            // Records the row for the later reload call before the editor is primed.
            selectedRow = row;
            MeasurementUnit measurementUnit = (MeasurementUnit)rows.get(row);
            Quantity measurement = ServiceLocator.getDayController().getDay().getMeasurement(measurementUnit.id);

            switch (column) {
                case 1: {
                        // Fills the text editor with the value formatted for the default locale,
                        // or blank, and selects all so typing replaces it.
                        editorField.setText((measurement == null) ? "" : DecimalFormat.getInstance().format(measurement.value));
                        editorField.selectAll();
                        break;
                    }
                case 2: {
                        // The combo opens on the reading's unit, or on the first option when the
                        // day has no reading, over the cell rectangle.
                        String unit = (measurement == null) ? measurementUnit.getUnitOptions()[0] : measurement.unit;
                        editorFactory.showEditor(unit, row, column, rect, new DefaultComboBoxModel(measurementUnit.getUnitOptions()));
                        break;
                    }
            }
        }
        
    }
    
    /**
     * Fixed id, the same string that the constructor passes to the base view.
     */
    public final String getViewId()
    {
        return "MeasureView";
    }
}
