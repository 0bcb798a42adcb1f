/*
 * Shows the current day's exercise lines in an ExerciseTablePanel with a body-weight status line
 * below it, a Finder tab set docked east and a Day Summary tab set docked south. Each line edit is
 * built as a command, wrapped in a CheckpointAction tied to the table and run through the
 * inherited undo manager. Registry events mark the table dirty, or commit any open cell edit and
 * reload it when a day loads or the user switches. Column resizes only set a flag; widths reach
 * the preferences on the next stateChanged2, and onActivate installs the Edit menu, toolbar and
 * date bar.
 */
package com.zaldavik.view;

import com.ExerciseEntry;
import com.DayLoadedEvent;
import com.PreferenceManager;
import com.ExerciseLinesEdit;
import com.CompositeLifecycle;
import com.InsertPosition;
import com.UserSwitchedEvent;
import com.ValueWrapper;
import com.ExerciseLineUpdatedEvent;
import com.LogView;
import com.UserEntry;
import com.UpdateExerciseLineCommand;
import com.DayLoadingEvent;
import com.CheckpointAction;
import com.DefaultSettings;
import com.RemoveExerciseLinesEdit;
import com.ServiceLocator;
import com.MoveExerciseLinesAction;
import com.ExerciseTablePanel;
import com.ListenerRegistry;
import com.LineKind;
import com.DefaultCommand;
import com.AppUtils;
import com.DockSide;
import com.ExerciseEntry2;
import com.ObjectHolder2;
import com.Borders;
import com.UserProfile;
import com.ParameterPanel;
import com.zaldavik.ZaldaVik;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

import net.sourceforge.retroweaver.runtime.java.lang.Boolean_;

public class ExerciseView extends DockView implements LogView {
    public static Logger logger = Logger.getLogger(com.zaldavik.view.ExerciseView.class.getName());
    private ExerciseTablePanel exerciseTable;
    private JLabel statusLabel;
    /**
     * Last command run through one of the edit methods; refresh calls saveCheckpoint on it.
     */
    private CheckpointAction undoableCommand;
    /**
     * Set by the column model listener when a margin changes and cleared by stateChanged2 after it
     * tries to save widths.
     */
    private boolean columnWidthsPending;

    public ExerciseView() {
        super("ExerciseView");
    }

    public final void initialize() {
        // super.initialize runs createCenterPanel, so exerciseTable exists before the notifier
        // registrations below use it.
        super.initialize();

        ListenerRegistry registry = ServiceLocator.getListenerRegistry();
        registry.register(this, UserEntry.class);
        registry = ServiceLocator.getListenerRegistry();
        registry.register(this, ExerciseLineUpdatedEvent.class);
        registry = ServiceLocator.getListenerRegistry();
        registry.register(this, DefaultCommand.class);
        registry = ServiceLocator.getListenerRegistry();
        registry.register(this, ValueWrapper.class);

        ServiceLocator.getEventDispatcher().addNotifier(this.exerciseTable, LineKind.STATUS_TEXT);
        ServiceLocator.getEventDispatcher().addNotifier(this.exerciseTable, LineKind.EXERCISE_LINE);
    }

    public final void createCenterPanel() {
        this.statusLabel = new JLabel();
        // 0 is SwingConstants.CENTER, so the status text is centered.
        this.statusLabel.setHorizontalAlignment(0);

        this.exerciseTable = new ExerciseTablePanel();
        this.exerciseTable.owner = this;
        this.exerciseTable.applyBorder(Borders.buttonBorder);

        // Column widths are stored on the next state change after a resize.
        this.exerciseTable.table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public final void columnAdded(TableColumnModelEvent event) {
            }

            public final void columnMarginChanged(ChangeEvent event) {
                ExerciseView.setColumnWidthsPending(ExerciseView.this, true);
            }

            public final void columnMoved(TableColumnModelEvent event) {
            }

            public final void columnRemoved(TableColumnModelEvent event) {
            }

            public final void columnSelectionChanged(ListSelectionEvent event) {
            }
        });
        JComponent component;
        this.dockPanelManager.fixedLocation = DockSide.SOUTH;
        component = createFinderTabs();
        // Both tab sets are JTabbedPanes, so passing the same object as component and pane lets
        // DockTab restore and save the selected tab; 200 is the size argument.
        addDockTab(component, (JTabbedPane)component, "Finder", "FindIcon", "finder", DockSide.EAST, 200, true, true);
        component = createSummaryTabs();
        addDockTab(component, (JTabbedPane)component, "Day Summary", "ChartIcon", "daysummary", DockSide.SOUTH, 200, true, true);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(this.exerciseTable, "Center");
        panel.add(this.statusLabel, "South");

        // Set last; DockView.initialize calls dockPanelManager.rebuild after this method returns.
        this.dockPanelManager.content = panel;
    }

    public final void updateUndoRedoState() {
        super.updateUndoRedoState();
    }

    public final void createUndoRedoItems() {
        super.createUndoRedoItems();
    }

    public final Map getColumnWidths() {
       return ServiceLocator.getDatabase().getExercise().getItemMap();
    }

    public final List getColumns() {
        return this.dietManager.getDay().exerciseLines;
    }

    public final void refresh() {
        // Relies on an edit method having run first, since undoableCommand is assigned only there.
        this.undoableCommand.saveCheckpoint();
    }

    /**
     * Every edit method builds its command, stores the CheckpointAction in undoableCommand before
     * executing it, runs it through undoManager and logs any exception at WARNING without
     * rethrowing, so undoableCommand keeps the new wrapper even when execution throws.
     */
    public final void setEntries(List lines) {
        try {
            this.undoableCommand = new CheckpointAction(new ExerciseLinesEdit(this, lines), this.exerciseTable);
            this.undoManager.execute(this.undoableCommand);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Error doing ExerciseLineAddCommand", ex);
        }
    }

    public final void addEntries(List lines) {
        try {
            // Wraps a RemoveExerciseLinesEdit over the given lines.
            this.undoableCommand = new CheckpointAction(new RemoveExerciseLinesEdit(this, lines), this.exerciseTable);
            this.undoManager.execute(this.undoableCommand);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Error doing ExerciseLineRemoveCommand", ex);
        }
    }

    public final void setEntries(List lines, boolean up) {
        try {
            // up is passed through to MoveExerciseLinesAction as the direction.
            this.undoableCommand = new CheckpointAction(new MoveExerciseLinesAction(this, lines, up), this.exerciseTable);
            this.undoManager.execute(this.undoableCommand);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Error doing ExerciseLineMoveCommand", ex);
        }
    }

    public final void setEntryAt(int index, ExerciseEntry2 line) {
        try {
            // Replaces the line at index through a single UpdateExerciseLineCommand.
            this.undoableCommand = new CheckpointAction(new UpdateExerciseLineCommand(this, index, line), this.exerciseTable);
            this.undoManager.execute(this.undoableCommand);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Error doing ExerciseLineUpdateCommand", ex);
        }
    }

    public final void removeEntries(List lines) {
        try {
            // Every given line becomes a child update of one composite, so the whole clear is
            // executed as a single command through the undo manager; an empty list still executes
            // an empty composite.
            CompositeLifecycle clearCommand = new CompositeLifecycle("Clear Lines");
            for (ExerciseEntry entry : (List<ExerciseEntry>) lines) {
                // The copy is reset with setDefaults and written back at the entry's own position,
                // so the line stays in place.
                ExerciseEntry2 line = new ExerciseEntry2(entry.exerciseLine);
                line.setDefaults();
                clearCommand.addChild(new UpdateExerciseLineCommand(this, entry.position, line));
            }
            this.undoableCommand = new CheckpointAction(clearCommand, this.exerciseTable);
            this.undoManager.execute(this.undoableCommand);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Error doing replace", ex);
        }
    }

    public final List getEntries() {
        // Static call on ExerciseTablePanel, not on this view's exerciseTable instance.
        return ExerciseTablePanel.getSelectedLines();
    }

    public final JPopupMenu getPopupMenu() {
        // A new menu is built on each call, holding the same Action objects as the Edit menu and
        // toolbar, so their enabled state is shared.
        JPopupMenu menu = new JPopupMenu();
        menu.add(this.exerciseTable.getActionMap().get("Cut"));
        menu.add(this.exerciseTable.getActionMap().get("Copy"));
        menu.add(this.exerciseTable.getActionMap().get("Paste"));
        menu.addSeparator();
        menu.add(this.exerciseTable.getActionMap().get("Insert"));
        menu.add(this.exerciseTable.getActionMap().get("Delete"));
        menu.addSeparator();
        menu.add(this.exerciseTable.getActionMap().get("EditExercise"));
        menu.addSeparator();
        menu.add(this.exerciseTable.getActionMap().get("AddToFavorites"));
        menu.add(this.exerciseTable.getActionMap().get("MakeRoutineFromSelected"));
        menu.add(this.exerciseTable.getActionMap().get("ClearLines"));
        return menu;
    }

    /**
     * UserEntry, ExerciseLineUpdatedEvent and DefaultCommand refresh the changed lines. DayLoadedEvent and UserSwitchedEvent
     * end any cell edit, refresh the label and reload the lines. DayLoadingEvent only ends the
     * cell edit.
     */
    public final void handleEvent(ObjectHolder2 event) {
        // The superclass handles SimpleEdit by calling loadSettings, which here also reloads the
        // table.
        super.handleEvent(event);
        if ((event instanceof UserEntry)
                || ((event instanceof ExerciseLineUpdatedEvent))
                || ((event instanceof DefaultCommand))) {
            this.exerciseTable.setDirty(true);
        } else if ((event instanceof DayLoadedEvent) || ((event instanceof UserSwitchedEvent))) {
            // Stopping the edit before reloadLines writes a half-typed value into the old lines
            // instead of leaving it in the editor over the new ones.
            this.exerciseTable.table.editingStopped(new ChangeEvent(this));
            this.exerciseTable.setDirty(false);
            updateCaloriesLabel();
            this.exerciseTable.reloadLines();
        } else if ((event instanceof DayLoadingEvent)) {
            this.exerciseTable.table.editingStopped(new ChangeEvent(this));
        } else if ((event instanceof ValueWrapper)) {
            updateCaloriesLabel();
        }
    }

    public final int getDefaultTab() {
        // Overrides DockView's 0 with 3.
        return 3;
    }

    public final void onActivate() {
        logger.log(Level.FINE, (String) null);
        super.onActivate();

        // A fresh Edit menu is created on every activation and inserted after the File menu.
        this.editMenu = new JMenu("Edit");
        this.editMenu.setActionCommand("Edit");
        ServiceLocator.getMainFrame().addMenu("File", InsertPosition.AFTER, this.editMenu);
        // Undo and Redo come from createUndoRedoItems; the rest are looked up by name in the
        // table's action map.
        ServiceLocator.getMainFrame().addMenuItems("Edit", "", InsertPosition.AFTER, new Object[]{this.undoItem, this.redoItem, new JPopupMenu.Separator(), this.exerciseTable.getActionMap().get("Cut"), this.exerciseTable.getActionMap().get("Copy"),
                this.exerciseTable.getActionMap().get("Paste"), new JPopupMenu.Separator(), this.exerciseTable.getActionMap().get("Insert"), this.exerciseTable.getActionMap().get("Delete"),
                new JPopupMenu.Separator(), this.exerciseTable.getActionMap().get("EditExercise")});

        // The toolbar also gets MoveUp, MoveDown and the main frame's NewExercise action, which
        // the Edit menu lacks.
        ServiceLocator.getMainFrame().addToolBarItems("", InsertPosition.AFTER, true, new Object[]{this.exerciseTable.getActionMap().get("Cut"), this.exerciseTable.getActionMap().get("Copy"),
                this.exerciseTable.getActionMap().get("Paste"), new JToolBar.Separator(), this.exerciseTable.getActionMap().get("MoveUp"), this.exerciseTable.getActionMap().get("MoveDown"),
                new JToolBar.Separator(), this.undoItem, this.redoItem, new JToolBar.Separator(), this.exerciseTable.getActionMap().get("Insert"), this.exerciseTable.getActionMap().get("Delete"),
                new JToolBar.Separator(), this.exerciseTable.getActionMap().get("EditExercise"), ServiceLocator.getMainFrame().getAction("NewExercise")});

        ((ZaldaVik)ServiceLocator.getMainFrame()).createDateBar();

        // Keyboard focus goes to the table once the menus and toolbar are installed.
        this.exerciseTable.table.requestFocus();

        updateCaloriesLabel();
    }

    private void updateCaloriesLabel() {
        UserProfile profile = ServiceLocator.getDayController().getProfile();
        String str = "150 lb";
        // A weight of 0 counts as unset and the text falls back to "150 lb"; otherwise a weight
        // such as 72.4 is formatted with %.0f, with no decimals, followed by the unit's name.
        if (profile.weight != 0.0F) {
            str = AppUtils.formatNumber("%.0f", profile.weight) + " " + profile.weightUnit.name;
        }

        this.statusLabel.setText("Calories for new lines will be calculated using a body weight of " + str);
    }

    public final void flushChanges() {
        // Stops any cell edit so its value is in the day's lines before saveDay runs.
        this.exerciseTable.table.editingStopped(new ChangeEvent(this));
        super.flushChanges();
    }

    public final JComponent createFinderTabs() {
        logger.log(Level.FINE, (String) null);
        JTabbedPane pane = new JTabbedPane();
        // 3 is SwingConstants.BOTTOM, so these tabs sit below their panels; the summary tabs use
        // 1, which is TOP.
        pane.setTabPlacement(3);
        pane.addTab("Search", ServiceLocator.getActionManager().getIcon("FindTextIcon"), new ParameterPanel("com.zaldavik.view.exerciseview.finder.ExerciseNameFinder", this.exerciseTable));
        pane.addTab("Favorites", ServiceLocator.getActionManager().getIcon("FavIcon"), new ParameterPanel("com.zaldavik.view.exerciseview.finder.ExerciseFavoriteFinder", this.exerciseTable));
        pane.addTab("History", ServiceLocator.getActionManager().getIcon("HistoryIcon"), new ParameterPanel("com.zaldavik.view.exerciseview.finder.ExerciseHistoryFinder", this.exerciseTable));
        pane.addTab("Routines", ServiceLocator.getActionManager().getIcon("RoutineIcon"), new ParameterPanel("com.zaldavik.view.exerciseview.finder.ExerciseRoutineFinder", this.exerciseTable));
        // Categories and Browse load the same finder class and differ only in the boolean passed
        // last.
        pane.addTab("Categories", ServiceLocator.getActionManager().getIcon("CategoryIcon"), new ParameterPanel("com.zaldavik.view.exerciseview.finder.ExerciseCategoryTreeFinder", this.exerciseTable, Boolean_.valueOf(true)));
        pane.addTab("Browse", ServiceLocator.getActionManager().getIcon("BrowseIcon"),
                new ParameterPanel(
                "com.zaldavik.view.exerciseview.finder.ExerciseCategoryTreeFinder", this.exerciseTable, Boolean_.valueOf(false)));
        return pane;
    }

    public final JComponent createSummaryTabs() {
        logger.log(Level.FINE, (String) null);
        JTabbedPane pane = new JTabbedPane();
        pane.setTabPlacement(1);
        pane.addTab("Calorie Balance", new ParameterPanel("com.zaldavik.view.summarypanels.CalorieEquationSummaryPanel", this.exerciseTable));
        // The History panel also receives the exercise history data item and range settings.
        pane.addTab("History", new ParameterPanel("com.zaldavik.view.summarypanels.DataItemHistorySummaryPanel", this.exerciseTable, DefaultSettings.exerciseHistoryDataItem, DefaultSettings.exerciseHistoryRange));
        return pane;
    }

    public final void stateChanged2(ChangeEvent event) {
        super.stateChanged2(event);
        if (isVisible()) {
            // Published only while visible; exerciseTable was registered for EXERCISE_LINE in
            // initialize.
            ServiceLocator.getEventDispatcher().publish(LineKind.EXERCISE_LINE);
        }
        // The flag is cleared whether or not saveColumnWidths wrote anything.
        if (this.columnWidthsPending) {
            saveColumnWidths();
            this.columnWidthsPending = false;
        }
    }

    private void saveColumnWidths() {
        TableColumnModel columnModel = this.exerciseTable.table.getColumnModel();
        PreferenceManager prefs = ServiceLocator.getPreferenceManager();
        String[] columns = (String[])prefs.getPreference(DefaultSettings.exerciseViewColumns);
        // Widths are written only when the stored column list and the table agree in count; e.g. 6
        // stored names against 5 table columns logs a warning and saves nothing.
        if (columns.length == columnModel.getColumnCount()) {
            int[] widths = new int[columnModel.getColumnCount()];
            // Widths follow the column model's current display order.
            for (int i = 0; i < columnModel.getColumnCount(); i++)
                widths[i] = columnModel.getColumn(i).getWidth();
            prefs.setPreference(DefaultSettings.exerciseViewColumnWidths, widths);
        } else {
            logger.log(Level.WARNING, "table columns do not match preferences");
        }
    }

    public final void saveTabLayout() {
        super.saveTabLayout();
    }

    public final void loadSettings() {
        super.loadSettings();
        // Uses exerciseTable, so it must run after createCenterPanel.
        this.exerciseTable.reload();
    }

    public final String getViewId() {
        return "ExerciseView";
    }

    /**
     * Called from the anonymous column model listener; returns the value just stored.
     */
    public static boolean setColumnWidthsPending(ExerciseView view, boolean pending) {
        view.columnWidthsPending = pending;
        return view.columnWidthsPending;
    }
}
