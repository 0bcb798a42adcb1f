/*
 * Ties one IngredientEditor to the dock, undo and event machinery of the view. initialize lets the
 * superclass call createCenterPanel, which builds the editor and then the finder and summary docks
 * that are handed that same editor; afterwards it registers the view for line and user events.
 * Each ItemListView change becomes a lifecycle object, wrapped in a CheckpointAction and run by
 * the undo manager, and the events those edits post come back through handleEvent to rebuild the
 * table. A column resize only sets a flag, and stateChanged2 later writes the widths to the
 * preferences.
 */
package com.zaldavik.view;

import com.AddFoodLinesAction;
import com.Borders;
import com.CheckpointAction;
import com.CompositeLifecycle;
import com.FoodLineUpdatedEvent;
import com.DayLoadingEvent;
import com.DefaultSettings;
import com.DockSide;
import com.FoodEntry;
import com.FoodPosition;
import com.IngredientEditor;
import com.InsertPosition;
import com.ItemListView;
import com.UserSwitchedEvent;
import com.LineKind;
import com.ListenerRegistry;
import com.MoveFoodLineAction;
import com.ObjectHolder2;
import com.ParameterPanel;
import com.PreferenceManager;
import com.RemoveFoodLinesEdit;
import com.ServiceLocator;
import com.UpdateFoodLineCommand;
import com.FoodLinesChangedEvent;
import com.DayLoadedEvent;
import com.zaldavik.ZaldaVik;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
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

/**
 * Food log for the day. It has the table of food lines under their meals, a finder dock on the
 * east and a day summary dock on the south. Every change to the lines runs through the undo
 * manager.
 */
public class FoodView extends DockView implements ItemListView {
    public static Logger logger = Logger.getLogger(com.zaldavik.view.FoodView.class.getName());
    /**
     * Built in createCenterPanel and passed to every finder and summary panel, so they all work on
     * this one editor.
     */
    private IngredientEditor foodTable;
    /**
     * Holds the CheckpointAction of the most recent edit; refresh expects at least one edit to
     * have gone through execute.
     */
    private CheckpointAction undoableCommand;
    /**
     * Set by the column listener on each width change, and cleared in stateChanged2 once the
     * widths have been saved.
     */
    private boolean columnWidthsPending;

    public FoodView() {
        // The same name that getViewId returns.
        super("FoodView");
    }

    public final void initialize() {
        // super.initialize calls createCenterPanel, so foodTable exists by the time the status
        // bindings below run.
        super.initialize();

        // These registrations let handleEvent rebuild the table after line changes and after a
        // user switch.
        ListenerRegistry registry = ServiceLocator.getListenerRegistry();
        registry.register(this, FoodLinesChangedEvent.class);
        registry.register(this, FoodLineUpdatedEvent.class);
        registry.register(this, UserSwitchedEvent.class);

        // Ties the editor to both line kinds on the dispatcher; stateChanged2 publishes FOOD_LINE
        // while the view is visible.
        ServiceLocator.getEventDispatcher().addNotifier(this.foodTable, LineKind.STATUS_TEXT);
        ServiceLocator.getEventDispatcher().addNotifier(this.foodTable, LineKind.FOOD_LINE);
    }

    public final void createCenterPanel() {
        // The editor has to exist before the docks are built, because every ParameterPanel below
        // receives it.
        this.foodTable = new IngredientEditor();
        this.foodTable.showMeals = true;
        // Gives the editor this view as its ItemListView, whose methods run each change through
        // the undo manager.
        this.foodTable.listView = this;
        this.foodTable.setBorder(Borders.buttonBorder);

        // Column widths are stored on the next state change after a resize.
        this.foodTable.table.getColumnModel().addColumnModelListener(new TableColumnModelListener() {
            public final void columnAdded(TableColumnModelEvent event) {
            }

            // This fires many times while a column is dragged, so it only sets the flag and leaves
            // the preference write to stateChanged2.
            public final void columnMarginChanged(ChangeEvent event) {
                columnWidthsPending = true;
            }

            public final void columnMoved(TableColumnModelEvent event) {
            }

            public final void columnRemoved(TableColumnModelEvent event) {
            }

            public final void columnSelectionChanged(ListSelectionEvent event) {
            }
        });
        // The one tabbed pane is passed both as the dock component and as its tab container.
        JComponent component = createFinderTabs();
        addDockTab(component, (JTabbedPane)component, "Finder", "FindIcon", "finder", DockSide.EAST, 200, true, true);
        component = createSummaryTabs();
        addDockTab(component, (JTabbedPane)component, "Day Summary", "ChartIcon", "daysummary", DockSide.SOUTH, 200, true, true);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(this.foodTable, "Center");
        // The editor fills the centre of a plain panel, which becomes the dock manager's content.
        this.dockPanelManager.content = panel;
    }

    public final Map getDataMap() {
        return ServiceLocator.getDatabase().getFood().getItemMap();
    }

    /**
     * Returns every line of the day that dietManager holds, not the rows selected in the table.
     */
    public final List getSelectedItems() {
        return this.dietManager.getDay().foodLines;
    }

    public final void refresh() {
        // Saves a checkpoint on the last executed edit only.
        this.undoableCommand.saveCheckpoint();
    }

    /**
     * Wraps the edit with the table in a CheckpointAction and stores it before running it, so even
     * an edit that throws becomes the one that refresh checkpoints. Exceptions are logged under
     * the given name and not rethrown, so callers never see a failure.
     */
    private void execute(com.Lifecycle edit, String name) {
        try {
            this.undoableCommand = new CheckpointAction(edit, this.foodTable);
            this.undoManager.execute(this.undoableCommand);
        } catch (Exception ex) {
            logger.log(Level.WARNING, "Error doing " + name, ex);
        }
    }

    public final void setItems(List lines) {
        // Adds the given lines as a single undoable step.
        execute(new AddFoodLinesAction(this, lines), "FoodLineAddCommand");
    }

    public final void removeItems(List lines) {
        execute(new RemoveFoodLinesEdit(this, lines), "FoodLineRemoveCommand");
    }

    /**
     * Removal runs first, so positions in the added lines refer to the list after the removal.
     */
    public final void replaceItems(List removed, List added) {
        CompositeLifecycle replaceCommand = new CompositeLifecycle("Replace Lines");
        replaceCommand.addChild(new RemoveFoodLinesEdit(this, removed));
        replaceCommand.addChild(new AddFoodLinesAction(this, added));
        // The composite runs as one step, so a single undo brings back the removed lines and takes
        // out the added ones.
        execute(replaceCommand, "replace");
    }

    public final void applyItems(List lines, boolean up) {
        // Moves the lines up when up is true and down otherwise, as one undoable step.
        execute(new MoveFoodLineAction(this, lines, up), "FoodLineMoveCommand");
    }

    public final void insertItem(int index, FoodEntry line) {
        // Replaces the line at index rather than inserting one; the command reads the old line
        // right away, so index must lie inside the current day's foodLines.
        execute(new UpdateFoodLineCommand(this, index, line), "FoodLineUpdateCommand");
    }

    /**
     * Clears lines rather than deleting them: each keeps its id and meal and loses the rest. All
     * updates sit in one composite, so a single undo restores every line.
     */
    public final void deleteItems(List lines) {
        CompositeLifecycle clearCommand = new CompositeLifecycle("Clear Lines");
        // Updates leave the list's length and order as they are, so each position stays valid
        // while the loop adds later commands.
        for (FoodPosition position : (List<FoodPosition>) lines) {
            // Only uniqueId and mealId are copied; every other field keeps whatever the
            // no-argument constructor gives it.
            FoodEntry line = new FoodEntry();
            line.uniqueId = position.foodLine.uniqueId;
            line.mealId = position.foodLine.mealId;
            clearCommand.addChild(new UpdateFoodLineCommand(this, position.position, line));
        }
        execute(clearCommand, "replace");
    }

    public final List getAllItems() {
        return IngredientEditor.getAllItems();
    }

    public final JPopupMenu getPopupMenu() {
        // A new menu is built on each call, but it holds the editor's own action objects, so their
        // enabled state matches the toolbar and Edit menu.
        JPopupMenu menu = new JPopupMenu();
        menu.add(this.foodTable.getActionMap().get("Cut"));
        menu.add(this.foodTable.getActionMap().get("Copy"));
        menu.add(this.foodTable.getActionMap().get("Paste"));
        menu.addSeparator();
        menu.add(this.foodTable.getActionMap().get("Insert"));
        menu.add(this.foodTable.getActionMap().get("Delete"));
        menu.addSeparator();
        menu.add(this.foodTable.getActionMap().get("EditFood"));
        menu.addSeparator();
        menu.add(this.foodTable.getActionMap().get("ExpandIngredients"));
        menu.add(this.foodTable.getActionMap().get("ClearLines"));
        return menu;
    }

    /**
     * Line changes rebuild the table. A loaded day or profile ends any cell edit and loads the
     * lines afresh; DayLoadingEvent only ends the cell edit.
     */
    public final void handleEvent(ObjectHolder2 event) {
        // The superclass handles the event first, and only then does the table react.
        super.handleEvent(event);
        if ((event instanceof FoodLinesChangedEvent) || (event instanceof FoodLineUpdatedEvent)) {
            this.foodTable.rebuild(true);
        } else if ((event instanceof DayLoadedEvent) || (event instanceof UserSwitchedEvent)) {
            // JTable.editingStopped commits the open cell's value and removes the editor, so the
            // edit is applied before the lines of the new day or user are loaded.
            this.foodTable.table.editingStopped(new ChangeEvent(this));
            this.foodTable.rebuild(false);
        } else if (event instanceof DayLoadingEvent) {
            // Commits any open edit while the old day is still loaded, without a rebuild.
            this.foodTable.table.editingStopped(new ChangeEvent(this));
        }
    }

    public final int getDefaultTab() {
        return 2;
    }

    /**
     * Each activation builds a new Edit menu and new toolbar entries from the editor's shared
     * actions, then adds the date bar and puts keyboard focus on the table.
     */
    public final void onActivate() {
        logger.log(Level.FINE, (String) null);
        super.onActivate();

        this.editMenu = new JMenu("Edit");
        this.editMenu.setActionCommand("Edit");
        ServiceLocator.getMainFrame().addMenu("File", InsertPosition.AFTER, this.editMenu);
        ServiceLocator.getMainFrame().addMenuItems("Edit", "", InsertPosition.AFTER, new Object[]{this.undoItem, this.redoItem, new JPopupMenu.Separator(), this.foodTable.getActionMap().get("Cut"), this.foodTable.getActionMap().get("Copy"),
                this.foodTable.getActionMap().get("Paste"), new JPopupMenu.Separator(), this.foodTable.getActionMap().get("Insert"), this.foodTable.getActionMap().get("Delete"),
                new JPopupMenu.Separator(), this.foodTable.getActionMap().get("EditFood")});

        // Unlike the Edit menu, the toolbar also holds MoveUp, MoveDown and the main frame's
        // NewFood action.
        ServiceLocator.getMainFrame().addToolBarItems("", InsertPosition.AFTER, true, new Object[]{this.foodTable.getActionMap().get("Cut"), this.foodTable.getActionMap().get("Copy"),
                this.foodTable.getActionMap().get("Paste"), new JToolBar.Separator(), this.foodTable.getActionMap().get("MoveUp"), this.foodTable.getActionMap().get("MoveDown"),
                new JToolBar.Separator(), this.undoItem, this.redoItem, new JToolBar.Separator(), this.foodTable.getActionMap().get("Insert"), this.foodTable.getActionMap().get("Delete"),
                new JToolBar.Separator(), this.foodTable.getActionMap().get("EditFood"), ServiceLocator.getMainFrame().getAction("NewFood")});

        ((ZaldaVik)ServiceLocator.getMainFrame()).createDateBar();

        this.foodTable.table.requestFocus();
    }

    public final void flushChanges() {
        // Commits the open cell first, so a value still being typed is included in what the
        // superclass flushes.
        this.foodTable.table.editingStopped(new ChangeEvent(this));
        super.flushChanges();
    }

    public final JComponent createFinderTabs() {
        logger.log(Level.FINE, (String) null);
        JTabbedPane pane = new JTabbedPane();
        // Placement 3 is SwingConstants.BOTTOM, so the finder tabs sit under their panels.
        pane.setTabPlacement(3);
        // Each finder is named by class-name string and given the editor; ParameterPanel creates
        // it from that string.
        pane.addTab("Search", ServiceLocator.getActionManager().getIcon("FindTextIcon"), new ParameterPanel("com.zaldavik.view.foodview.finder.FoodNameFinder", this.foodTable));
        pane.addTab("Favorites", ServiceLocator.getActionManager().getIcon("FavIcon"), new ParameterPanel("com.zaldavik.view.foodview.finder.FoodFavoriteFinder", this.foodTable));
        pane.addTab("History", ServiceLocator.getActionManager().getIcon("HistoryIcon"), new ParameterPanel("com.zaldavik.view.foodview.finder.FoodHistoryFinder", this.foodTable));
        pane.addTab("Menus", ServiceLocator.getActionManager().getIcon("MenuIcon"), new ParameterPanel("com.zaldavik.view.foodview.finder.FoodMenuFinder", this.foodTable));
        // Categories and Browse use the same finder class and differ only in this flag.
        pane.addTab("Categories", ServiceLocator.getActionManager().getIcon("CategoryIcon"), new ParameterPanel("com.zaldavik.view.foodview.finder.FoodCategoryTreeFinder", this.foodTable, Boolean_.valueOf(true)));
        pane.addTab("Browse", ServiceLocator.getActionManager().getIcon("BrowseIcon"), new ParameterPanel("com.zaldavik.view.foodview.finder.FoodCategoryTreeFinder", this.foodTable, Boolean_.valueOf(false)));
        return pane;
    }

    public final JComponent createSummaryTabs() {
        logger.log(Level.FINE, (String) null);
        JTabbedPane pane = new JTabbedPane();
        // Placement 1 is SwingConstants.TOP.
        pane.setTabPlacement(1);
        pane.addTab("Food Nutrients", new ParameterPanel("com.zaldavik.view.summarypanels.FoodNutrientSummaryPanel", this.foodTable));
        pane.addTab("Food Calories", new ParameterPanel("com.zaldavik.view.summarypanels.FoodCalorieBreakdownSummaryPanel", this.foodTable));
        pane.addTab("Day Nutrients", new ParameterPanel("com.zaldavik.view.summarypanels.NutrientSummaryPanel", this.foodTable));
        pane.addTab("Day Calories", new ParameterPanel("com.zaldavik.view.summarypanels.CalorieBreakdownSummaryPanel", this.foodTable));
        pane.addTab("Calorie Balance", new ParameterPanel("com.zaldavik.view.summarypanels.CalorieEquationSummaryPanel", this.foodTable));
        pane.addTab("Nutrient Sources", new ParameterPanel("com.zaldavik.view.summarypanels.NutrientSourceSummaryPanel", this.foodTable));
        // Unlike the other summary panels, the history panel also gets the default data item and
        // range from DefaultSettings.
        pane.addTab("History", new ParameterPanel("com.zaldavik.view.summarypanels.DataItemHistorySummaryPanel", this.foodTable, DefaultSettings.foodHistoryDataItem, DefaultSettings.foodHistoryRange));
        return pane;
    }

    /**
     * The selected line goes to the summary panels only while visible. Pending column widths are
     * saved on any state change, visible or not, and the flag is cleared afterwards.
     */
    public final void stateChanged2(ChangeEvent event) {
        super.stateChanged2(event);
        if (isVisible()) {
            // The FOOD_LINE notifier registered in initialize makes this publish reach the summary
            // panels.
            ServiceLocator.getEventDispatcher().publish(LineKind.FOOD_LINE);
        }
        if (this.columnWidthsPending) {
            saveColumnWidths();
            // The flag is cleared even when the save only logs a mismatch, so nothing more is
            // tried until the next resize.
            this.columnWidthsPending = false;
        }
    }

    /**
     * The first table column holds the meal icons and has no entry in foodViewColumns; the others
     * are stored in display order when their count matches the stored column list.
     */
    private void saveColumnWidths() {
        TableColumnModel columnModel = this.foodTable.table.getColumnModel();
        PreferenceManager prefs = ServiceLocator.getPreferenceManager();
        int[] columns = (int[])prefs.getPreference(DefaultSettings.foodViewColumns);
        // For example, with five stored column ids the table must have six columns, the icon
        // column plus five; any other count leaves the stored widths as they are.
        if (columns.length == columnModel.getColumnCount() - 1) {
            int[] widths = new int[columns.length];
            for (int i = 0; i < columns.length; i++)
                widths[i] = columnModel.getColumn(i + 1).getWidth();
            prefs.setPreference(DefaultSettings.foodViewColumnWidths, widths);
        } else {
            logger.log(Level.WARNING, "table columns do not match preferences");
        }
    }

    public final void loadSettings() {
        super.loadSettings();
        // The superclass loads its settings first, and then the editor reloads its columns from
        // the preferences.
        this.foodTable.loadColumns();
    }

    public final String getViewId() {
        // Matches the name given to the superclass in the constructor.
        return "FoodView";
    }
}
