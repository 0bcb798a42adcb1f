/*
 * Flattens the host's food lines into MealLine rows that every table-model method indexes into;
 * the last row is always the total, kept out of the main table's row count and shown by a one-row
 * footer table that shares the column model. An edit starts in repaintCell, which loads the cell
 * editor and opens the shared choice list, and ends in reload, which sends an edited copy of the
 * line to the host. Each keystroke in the name editor starts a background search whose results
 * fill that list. Cut, paste, move, insert and delete collect the selection as FoodPosition lists
 * and hand them to listView, then refresh it. The selection is carried across rebuilds by row keys
 * rather than by row numbers.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table of food lines used by the food log, the recipe tab and the menu dialog. The lines belong to
 * the host (listView): the table reads them from getSelectedItems and sends every change back
 * through the host. In the food log (showMeals) the lines are grouped under collapsible meal rows.
 * The day or recipe total is shown in a row below the table.
 */
public final class IngredientEditor extends JPanel implements ExerciseTableModel, Transformer, ValueHolder2 {
    private static final Logger logger = Logger.getLogger(IngredientEditor.class.getName());

    /** Marker rows of the name list, compared by identity: use the typed name, or make a new food. */
    public static final Object TYPED_TEXT_ITEM = "Unlinked food";
    public static final Object NEW_FOOD_ITEM = "New food...";
    /**
     * Read once when the class loads, so a later look-and-feel change does not reach it.
     */
    public static Icon markerIcon = UIManager.getIcon("Tree.expandedIcon");
    /** Lines cut or copied in any table; hosts hand it back through getAllItems. */
    private static List clipboard = new ArrayList();

    /**
     * Must be set before any rows can exist: while it is null, rebuild returns at once and
     * getRowCount gives 0.
     */
    public ItemListView listView;
    /**
     * Also makes addItems and newRow stamp new lines with the insert point's meal id.
     */
    public boolean showMeals;
    public EditableTable table;
    /**
     * Replaced by a new object on every buildRows, so a reference taken earlier keeps the old
     * sums.
     */
    public NutrientValues totals;
    /**
     * refresh() recomputes action enablement only while this is set, and clears it.
     */
    public boolean dirty;

    /**
     * Null until the first build; once built, the last element is always the TOTAL row.
     */
    private List rows;
    /**
     * Meal id to Category, refilled only when showMeals is on; getValueAt reads it for MEAL rows.
     */
    private Map meals;
    /**
     * Meal ids whose lines are hidden; it outlives rebuilds, and adding a line to a meal removes
     * that meal from it.
     */
    private Set collapsedMeals;
    /**
     * -2 is the name column, -1 the quantity column, and any other value a nutrient id.
     */
    private int[] columnIds;
    private String decimalFormat;
    private Color mealColor;
    private Color editColor;
    private Color dataColor;
    private Color totalColor;
    private JScrollPane scrollPane;
    private JTable footer;
    private KeyNavigableEditor nameField;
    private KeyNavigableEditor amountField;
    private RightAlignedTextField valueField;
    private TableCellEditor nameEditor;
    private TableCellEditor amountEditor;
    private TableCellEditor valueEditor;
    /**
     * Shared by the name and unit editors; repaintCell swaps the renderer and the data for each
     * edit.
     */
    private JList choiceList;
    private JScrollPane choicePane;
    private ListCellRenderer foodRenderer;
    private ListCellRenderer unitRenderer;
    private NutrientTablePanel nutrientTable;
    private JScrollPane nutrientPane;
    /**
     * Non-null only while a nutrient popup is bound.
     */
    private WindowPopupTracker nutrientPopup;
    private SearchWorker searcher;
    private Matcher matcher;
    private ExerciseSortCallback resultsCallback;
    private Stopwatch timer;
    private Action expandAction;
    /**
     * Set by getFoodItems and read by clearAfterMove.
     */
    private List exported;

    public IngredientEditor() {
        this.collapsedMeals = new HashSet();
        this.totals = new NutrientValues();
        this.timer = new Stopwatch();
        this.resultsCallback = new ExerciseSortCallback(this);
        // every word of the query must start a word of the food's name
        this.matcher = new Matcher() {
            // Word start and end offsets, with inclusive ends as the +1 in each length shows;
            // every call overwrites them.
            private int[] queryStarts = new int[100];
            private int[] queryEnds = new int[100];
            private int[] nameStarts = new int[100];
            private int[] nameEnds = new int[100];

            public final boolean matches(Object item, Object query) {
                SortableItem food = (SortableItem)item;
                String text = ((String)query).toUpperCase();
                int queryWords = AppUtils.parseRanges(text, this.queryStarts, this.queryEnds);
                int nameWords = AppUtils.parseRanges(food.name, this.nameStarts, this.nameEnds);
                boolean matched = false;
                // Stays 999 for a non-match. A match sets it to the name length plus 256 times the
                // index of the matched name word, taken from the last query word. Example: query
                // "ch br" on "Chicken Breast" matches word 0, then word 1, giving 14 + 256 = 270.
                food.sortKey = 999;
                for (int q = 0; q < queryWords; q++) {
                    int length = this.queryEnds[q] - this.queryStarts[q] + 1;
                    matched = false;
                    // The first name word that starts with the query word wins; both sides are
                    // uppercased, so case is ignored, and the length test keeps substring in
                    // range.
                    for (int w = 0; w < nameWords && !matched; w++) {
                        if (this.nameEnds[w] - this.nameStarts[w] + 1 >= length
                                && food.name.substring(this.nameStarts[w], this.nameStarts[w] + length).toUpperCase().equals(text.substring(this.queryStarts[q], this.queryStarts[q] + length))) {
                            matched = true;
                            food.sortKey = food.name.length() + w * 256;
                        }
                    }
                    // The first query word with no match ends the loop and the result is false.
                    if (!matched) {
                        break;
                    }
                }
                return matched;
            }
        };
        // The editors are made before the table that uses them, and loadColumns runs last because
        // it needs the table, the footer and the preferences.
        createEditors();
        createTable();
        createActions();
        loadColumns();
        setLayout(new BorderLayout());
        add(this.scrollPane, BorderLayout.CENTER);
        // The footer's parent is the viewport set in createTable, so this must follow createTable.
        add(this.footer.getParent(), BorderLayout.SOUTH);
        setBorder(UIManager.getBorder("ScrollPane.border"));
        ServiceLocator.getMainFrame().addChangeObserver(new TableRefreshHandler(this));
    }

    private void createEditors() {
        KeyNavigator navigator = new KeyNavigator() {
            // up and down move through the name or unit list while the cell is edited
            public final void navigate(KeyEvent event) {
                int size = IngredientEditor.this.choiceList.getModel().getSize();
                if (event.getID() == KeyEvent.KEY_PRESSED && size > 0) {
                    // Any key code other than VK_UP counts as down. With nothing selected (-1),
                    // down gives 0 and up gives -2, which is clamped to 0.
                    int index = IngredientEditor.this.choiceList.getSelectedIndex() + (event.getKeyCode() == KeyEvent.VK_UP ? -1 : 1);
                    index = Math.max(0, Math.min(index, size - 1));
                    IngredientEditor.this.choiceList.setSelectedIndex(index);
                    IngredientEditor.this.choiceList.ensureIndexIsVisible(index);
                }
            }
        };
        this.nameField = new KeyNavigableEditor(this, navigator);
        this.nameField.getDocument().addDocumentListener(new MealDocumentListener(this));
        this.amountField = new KeyNavigableEditor(this, navigator);
        this.amountField.setHorizontalAlignment(SwingConstants.RIGHT);
        this.valueField = new RightAlignedTextField(this);
        this.nameEditor = new DefaultCellEditor(this.nameField);
        this.amountEditor = new DefaultCellEditor(this.amountField);
        this.valueEditor = new DefaultCellEditor(this.valueField);

        this.choiceList = new JList();
        // the list never takes the focus, so typing stays in the cell editor
        this.choiceList.setFocusable(false);
        this.choiceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.choiceList.addMouseListener(new MouseAdapter() {
            public final void mouseClicked(MouseEvent event) {
                // A double click ends the edit the same way leaving the cell does, so the
                // highlighted choice is taken.
                if (event.getClickCount() == 2) {
                    commitEdit();
                }
            }
        });
        this.choiceList.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent event) {
                // Every move of the highlight rebuilds the nutrient popup, or closes it when the
                // choice is not a food.
                showNutrientPopup();
            }
        });
        this.choicePane = new JScrollPane(this.choiceList);
        // The list's own renderer is kept for units before foods get a custom one, so repaintCell
        // can switch between the two.
        this.unitRenderer = this.choiceList.getCellRenderer();
        this.foodRenderer = new FoodListCellRenderer();
    }

    private void createTable() {
        this.table = new EditableTable();
        this.table.setRendererProvider(this);
        // Sorting stays off so that view rows match positions in rows.
        this.table.setSorted(false);
        // With auto-resize off, columns keep their preference widths and the table scrolls
        // sideways.
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getTableHeader().setDefaultRenderer(new LabelingCellRenderer(this.table.getTableHeader().getDefaultRenderer()));
        this.table.getTableHeader().addMouseListener(new MealHeaderMouseAdapter(this));
        this.table.addMouseListener(new MealTableMouseAdapter(this));
        this.table.addKeyListener(new MealKeyAdapter(this));
        this.table.addCellListener(new MealTableActionHandler(this));
        this.table.getSelectionModel().addListSelectionListener(new SelectionChangeListener(this));
        this.table.getColumnModel().getSelectionModel().addListSelectionListener(new SelectionListener(this));
        this.table.setDragEnabled(true);
        this.table.setTransferHandler(new ListTransferHandler(this));

        this.scrollPane = new JScrollPane(this.table);
        this.scrollPane.setBorder(null);
        // The area below the last row gets the table's color instead of the viewport default.
        this.scrollPane.getViewport().setBackground(this.table.getBackground());
        this.scrollPane.getViewport().addMouseListener(new PopupMouseAdapter(this));

        // the total row: one row of the same columns, scrolled sideways with the table
        this.footer = new JTable(new AbstractTableModel() {
            public final int getRowCount() {
                return 1;
            }

            public final int getColumnCount() {
                // Before loadColumns runs there is only the icon column.
                return IngredientEditor.this.columnIds == null ? 1 : IngredientEditor.this.columnIds.length + 1;
            }

            public final Object getValueAt(int row, int column) {
                // The footer's single row always shows the last entry of rows, the TOTAL row,
                // whatever row index it is asked for.
                return IngredientEditor.this.rows == null ? null : IngredientEditor.this.getValueAt(IngredientEditor.this.rows.size() - 1, column);
            }
        }, this.table.getColumnModel());
        this.footer.setDefaultRenderer(Object.class, new MealCellRenderer(this));
        this.footer.setFocusable(false);
        this.footer.setRowSelectionAllowed(false);
        this.footer.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.footer.setShowGrid(false);
        JViewport footerViewport = new MealScrollViewport(this);
        footerViewport.setView(this.footer);
        // Scrolling the table moves the footer viewport with it, so the totals stay under their
        // columns.
        this.scrollPane.getViewport().addChangeListener(new ViewportSyncListener(this, footerViewport));
    }

    private void createActions() {
        // Each action is registered under its name, and refresh() finds the selection-dependent
        // ones by those names.
        AppUtils.bindAction(this, new ItemTableAction14(this, "Cut"));
        AppUtils.bindAction(this, new ItemTableAction15(this, "Copy"));
        AppUtils.bindAction(this, new ItemTableAction26(this, "Paste"));
        AppUtils.bindAction(this, new ItemTableAction31(this, "Insert"));
        AppUtils.bindAction(this, new ItemTableAction34(this, "Delete"));
        AppUtils.bindAction(this, new ItemTableAction19(this, "MoveUp"));
        AppUtils.bindAction(this, new ItemTableAction7(this, "MoveDown"));
        AppUtils.bindAction(this, new ItemTableAction6(this, "EditFood"));
        AppUtils.bindAction(this, new ItemTableAction21(this, "ClearLines"));
        AppUtils.bindAction(this, new ItemTableAction3(this, "SelectAll"));
        AppUtils.bindAction(this, new ItemTableAction29(this, "ExpandAll"));
        AppUtils.bindAction(this, new ItemTableAction11(this, "CollapseAll"));
        // Kept in a field as well so getPasteMenuItem can return it.
        this.expandAction = new ItemTableAction5(this, "ExpandIngredients");
        AppUtils.bindAction(this, this.expandAction);
    }

    /**
     * Builds the columns from the foodViewColumns and foodViewColumnWidths preferences: the icon
     * column, then name (-2), quantity (-1) and the chosen nutrients. Model column i + 1 shows
     * columnIds[i].
     */
    public final void loadColumns() {
        PreferenceManager prefs = ServiceLocator.getPreferenceManager();
        this.columnIds = (int[])prefs.getPreference(DefaultSettings.foodViewColumns);
        int[] widths = (int[])prefs.getPreference(DefaultSettings.foodViewColumnWidths);
        this.decimalFormat = ChartUtils.currentDecimalFormat();
        this.mealColor = (Color)prefs.getPreference(DefaultSettings.mealColor);
        this.editColor = (Color)prefs.getPreference(DefaultSettings.editColor);
        this.dataColor = (Color)prefs.getPreference(DefaultSettings.dataColor);
        this.totalColor = (Color)prefs.getPreference(DefaultSettings.totalColor);
        Font font = (Font)prefs.getPreference(DefaultSettings.textFont);
        this.table.setFont(font);
        this.table.setRowHeight(font.getSize() + 4);

        // An open edit is committed while its column still exists.
        commitEdit();
        TableColumnModel columnModel = this.table.getColumnModel();
        while (columnModel.getColumnCount() > 0) {
            columnModel.removeColumn(columnModel.getColumn(0));
        }
        // Model column 0 is the icon column: 20 wide, fixed, and getValueAt returns null for it.
        TableColumn column = new TableColumn(0, 20);
        column.setHeaderValue("");
        column.setResizable(false);
        columnModel.addColumn(column);
        for (int i = 0; i < this.columnIds.length; i++) {
            // Missing widths default to 100; for example, 5 columns with 3 stored widths give the
            // last two a width of 100.
            column = new TableColumn(i + 1, i < widths.length ? widths[i] : 100);
            if (this.columnIds[i] == -2) {
                column.setHeaderValue("Food");
            } else if (this.columnIds[i] == -1) {
                column.setHeaderValue("Quantity");
            } else {
                Nutrient nutrient = ServiceLocator.getDatabase().getNutrient().findById(this.columnIds[i]);
                column.setHeaderValue(nutrient.name + " (" + nutrient.unit.name + ")");
            }
            columnModel.addColumn(column);
        }
        ((AbstractTableModel)this.footer.getModel()).fireTableStructureChanged();
        rebuild(true);
    }

    /**
     * Reads the lines from the host again and rebuilds the rows: each meal row with its meal total
     * and, unless the meal is collapsed, its lines; then the total row. Lines whose meal is not
     * listed follow the meals.
     */
    private void buildRows() {
        // These are the host's lines; rows store positions into this list.
        List lines = this.listView.getSelectedItems();
        this.rows = new ArrayList();
        this.totals = new NutrientValues();
        for (Iterator i = lines.iterator(); i.hasNext();) {
            // The total covers every line, including those of hidden or collapsed meals.
            this.totals.merge(((FoodEntry)i.next()).nutrients);
        }
        // Marks lines already placed under a meal; the rest are appended after the meals.
        boolean[] shown = new boolean[lines.size()];
        if (this.showMeals) {
            boolean showAll = ((Boolean)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.foodViewShowAllMeals)).booleanValue();
            this.meals = new HashMap();
            for (Iterator m = ServiceLocator.getDatabase().getMeal().findAll().iterator(); m.hasNext();) {
                Category meal = (Category)m.next();
                this.meals.put(Integer.valueOf(meal.itemId), meal);
                NutrientValues mealTotal = new NutrientValues();
                List mealLines = new ArrayList();
                // new lines of an empty meal go before the first line of a later meal
                int index = -1;
                int later = lines.size();
                // Scanning backwards leaves index at this meal's first line and later at the first
                // line of a higher meal. Example: meals [1,1,3] for meal 2 give index = later = 2,
                // so a new meal-2 line goes before the meal-3 line.
                for (int i = lines.size() - 1; i >= 0; i--) {
                    FoodEntry line = (FoodEntry)lines.get(i);
                    if (line.mealId == meal.itemId) {
                        index = i;
                        // Inserting at 0 while scanning backwards keeps list order.
                        mealLines.add(0, new MealLine(LineType.FOODLINE, i, 1, line, line.nutrients, line.mealId));
                        mealTotal.merge(line.nutrients);
                        shown[i] = true;
                    } else if (line.mealId > meal.itemId) {
                        later = i;
                    }
                }
                if (index < 0) {
                    index = later;
                }
                // An empty meal is shown only if it is marked visible or the show-all setting is
                // on, but its id still goes into meals.
                if (meal.visible || showAll || !mealLines.isEmpty()) {
                    // index is the meal's first line and count its line count; insertPoint reads
                    // index + count as the end of the meal, which holds when the meal's lines sit
                    // together in the list.
                    this.rows.add(new MealLine(LineType.MEAL, index, mealLines.size(), null, mealTotal, meal.itemId));
                    if (!this.collapsedMeals.contains(Integer.valueOf(meal.itemId))) {
                        this.rows.addAll(mealLines);
                    }
                }
            }
        }
        // With showMeals off, every line is added here in list order.
        for (int i = 0; i < lines.size(); i++) {
            FoodEntry line = (FoodEntry)lines.get(i);
            if (!shown[i]) {
                this.rows.add(new MealLine(LineType.FOODLINE, i, 1, line, line.nutrients, line.mealId));
            }
        }
        // The TOTAL row stores the line count as both index and count, so it reads as the end of
        // the list.
        this.rows.add(new MealLine(LineType.TOTAL, lines.size(), lines.size(), null, this.totals, -998));
        this.footer.repaint();
    }

    /**
     * Rebuilds the rows from the host's lines; with keepSelection the selected rows stay selected
     * where they still exist.
     */
    public final void rebuild(boolean keepSelection) {
        if (this.listView == null) {
            return;
        }
        // getValue reads rows, so the selection can only be captured once rows exist.
        Object selection = keepSelection && this.rows != null ? getValue() : null;
        buildRows();
        this.table.refreshData();
        ((AbstractTableModel)this.footer.getModel()).fireTableDataChanged();
        // A null selection just clears the table selection.
        setValue(selection);
    }

    /**
     * Runs on the idle tick. After a selection change the actions that need selected lines are
     * enabled or disabled.
     */
    public final void refresh() {
        if (this.dirty && this.rows != null) {
            this.dirty = false;
            // Only food lines and collapsed meal rows count; a selected expanded meal row alone
            // disables these actions.
            boolean selected = !selectedPositions().isEmpty();
            String[] names = {"Cut", "Copy", "Delete", "ClearLines", "MoveUp", "MoveDown", "EditFood"};
            for (int i = 0; i < names.length; i++) {
                Action action = getActionMap().get(names[i]);
                if (action != null) {
                    action.setEnabled(selected);
                }
            }
        }
    }

    // -- ExerciseTableModel

    public final int getRowCount() {
        // Rows are built lazily on the first count, for example once listView has been set.
        if (this.rows == null && this.listView != null) {
            buildRows();
        }
        // Minus one hides the TOTAL row from the main table; the footer shows it.
        return this.rows == null ? 0 : this.rows.size() - 1;
    }

    public final Object getValueAt(int row, int column) {
        MealLine line = (MealLine)this.rows.get(row);
        if (column == 0) {
            return null;
        }
        int id = this.columnIds[column - 1];
        if (id == -2) {
            if (line.lineType == LineType.MEAL) {
                Category meal = (Category)this.meals.get(Integer.valueOf(line.mealId));
                // A collapsed meal shows its line count, for example "Lunch (3)".
                return this.collapsedMeals.contains(Integer.valueOf(line.mealId)) ? meal.name + " (" + line.count + ")" : meal.name;
            }
            return line.lineType == LineType.TOTAL ? "Total" : line.foodLine.name;
        }
        if (id == -1) {
            // Quantity is blank for meal and total rows and for lines with no quantity (-998).
            if (line.lineType == LineType.FOODLINE && line.foodLine.qty != -998.0F) {
                return ChartUtils.formatValue(line.foodLine.qty, "%s") + " " + line.foodLine.unit;
            }
            return "";
        }
        // For a MEAL or TOTAL row, nutrientValues holds the summed values.
        return ChartUtils.formatValue(line.nutrientValues.getValue(id), this.decimalFormat);
    }

    /**
     * Only food lines are edited: name and quantity always, nutrient values only while the line is
     * not linked to a food.
     */
    public final boolean isCellEditable(int row, int column) {
        MealLine line = (MealLine)this.rows.get(row);
        if (line.lineType != LineType.FOODLINE || column == 0) {
            return false;
        }
        // Example: a line linked to a food cannot have its nutrient cells edited, because the
        // values come from the food.
        return this.columnIds[column - 1] < 0 || line.foodLine.foodId == -998;
    }

    public final TableCellEditor getEditor(int row, int column) {
        // Editors are asked for only on editable cells, which are never in column 0, so the -1
        // lookup stays in range.
        int id = this.columnIds[this.table.convertColumnIndexToModel(column) - 1];
        return id == -2 ? this.nameEditor : id == -1 ? this.amountEditor : this.valueEditor;
    }

    public final ExpandScope getRenderer(Component component, int row, int column, boolean selected) {
        JLabel label = (JLabel)component;
        MealLine line = (MealLine)this.rows.get(row);
        label.setIcon(null);
        // Only the icon column and the first data column are left-aligned.
        label.setHorizontalAlignment(column > 1 ? SwingConstants.RIGHT : SwingConstants.LEFT);
        if (line.lineType == LineType.MEAL) {
            label.setFont(label.getFont().deriveFont(Font.BOLD));
            if (column == 0) {
                label.setIcon(UIManager.getIcon(this.collapsedMeals.contains(Integer.valueOf(line.mealId)) ? "Tree.collapsedIcon" : "Tree.expandedIcon"));
                label.setHorizontalAlignment(SwingConstants.CENTER);
            }
        }
        // The background is set only when the cell is not selected, so the selection color shows
        // through; editable cells use editColor.
        if (!selected) {
            if (line.lineType == LineType.MEAL) {
                label.setBackground(this.mealColor);
            } else if (line.lineType == LineType.TOTAL) {
                label.setBackground(this.totalColor);
            } else {
                label.setBackground(isCellEditable(row, column) ? this.editColor : this.dataColor);
            }
        }
        return ExpandScope.NONE;
    }

    /**
     * Loads the editor as the edit starts and opens the name or unit list below the cell. A key
     * that started the edit replaces the old text.
     */
    public final void repaintCell(int row, int column, Rectangle cellRect) {
        FoodEntry line = ((MealLine)this.rows.get(row)).foodLine;
        int id = this.columnIds[this.table.convertColumnIndexToModel(column) - 1];
        // Any list left open from another cell is closed first.
        this.table.hideEditorPopup();
        if (id == -2) {
            this.choiceList.setCellRenderer(this.foodRenderer);
            // The list starts empty and is filled by the search that each change of the name text
            // starts.
            this.choiceList.setListData(new Object[0]);
            // typedKey is non-null when typing started the edit; the cell then starts empty so the
            // key's text replaces the old value.
            this.nameField.setText(this.table.typedKey != null ? "" : line.name);
            this.choicePane.setPreferredSize(new Dimension(Math.max(cellRect.width, 250), 200));
            this.table.showEditorPopup(this.choicePane, row, column);
            this.nameField.requestFocus();
        } else if (id == -1) {
            Food2 food = line.foodId == -998 ? null : ServiceLocator.getDatabase().getFood().getItem(line.foodId);
            this.choiceList.setCellRenderer(this.unitRenderer);
            // An unlinked line offers the units of a new Food2.
            this.choiceList.setListData((food == null ? new Food2() : food).getUnitNames().toArray());
            this.choiceList.setSelectedValue(line.unit, true);
            this.amountField.setText(this.table.typedKey != null ? "" : ChartUtils.formatValue(line.qty, "%s"));
            this.choicePane.setPreferredSize(new Dimension(Math.max(cellRect.width, 150), 150));
            this.table.showEditorPopup(this.choicePane, row, column);
            this.amountField.requestFocus();
        } else {
            // Nutrient cells have no popup, only the text field.
            this.valueField.setText(this.table.typedKey != null ? "" : ChartUtils.formatValue(line.nutrients.getValue(id), "%s"));
            this.valueField.requestFocus();
        }
    }

    /**
     * Commits the edited cell: the changed copy of the line goes back to the host with insertItem.
     */
    public final void reload() {
        int row = this.table.getEditingRow();
        MealLine mealLine = (MealLine)this.rows.get(row);
        // The edit works on a new FoodEntry so that it can be compared with the row's line at the
        // end.
        final FoodEntry line = new FoodEntry(mealLine.foodLine);
        final int index = mealLine.index;
        int id = this.columnIds[this.table.convertColumnIndexToModel(this.table.getEditingColumn()) - 1];
        if (id == -2) {
            final String text = this.nameField.getText().trim();
            Object choice = this.choiceList.getSelectedValue();
            if (choice == NEW_FOOD_ITEM) {
                // the food editor opens once the edit has ended
                SwingUtilities.invokeLater(new Runnable() {
                    public final void run() {
                        Food2 food = new Food2();
                        food.name = text;
                        FoodItemDialog dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(), food);
                        dialog.setVisible(true);
                        // On OK the dialog copies its edits back into this Food2. The index check
                        // skips the insert if the list has shrunk meanwhile.
                        if (dialog.result == 0 && index < IngredientEditor.this.listView.getSelectedItems().size()) {
                            linkFood(line, food);
                            IngredientEditor.this.listView.insertItem(index, line);
                            IngredientEditor.this.listView.refresh();
                        }
                    }
                });
                return;
            }
            // A chosen search result links the line; TYPED_TEXT_ITEM, or no choice, falls through
            // to the plain-name branches.
            if (choice instanceof SortableItem && text.length() > 0) {
                linkFood(line, ServiceLocator.getDatabase().getFood().getItem(((SortableItem)choice).serialNumber));
            } else if (text.equals(line.name)) {
                return;
            } else {
                // Nutrients are cleared only when a linked line becomes unlinked, so an unlinked
                // line keeps its typed values when renamed.
                if (line.foodId != -998) {
                    line.nutrients.reset();
                }
                line.foodId = -998;
                line.name = text;
            }
        } else if (id == -1) {
            line.qty = ChartUtils.parseFloat(this.amountField.getText());
            // The unit changes only while a unit is highlighted in the list; otherwise the old
            // unit stays.
            if (this.choiceList.getSelectedValue() instanceof String) {
                line.unit = (String)this.choiceList.getSelectedValue();
            }
            // A linked line whose quantity comes back as -998 has its nutrients cleared before
            // applyNutrients.
            if (line.foodId != -998 && line.qty == -998.0F) {
                line.nutrients.reset();
            }
            line.applyNutrients();
        } else {
            // This branch is reached only for unlinked lines, since isCellEditable blocks nutrient
            // cells of linked ones.
            line.nutrients.setValue(id, ChartUtils.parseFloat(this.valueField.getText()));
        }
        // An edit that changed nothing sends nothing to the host.
        if (!line.equals(mealLine.foodLine)) {
            this.listView.insertItem(index, line);
            this.listView.refresh();
        }
    }

    /**
     * With the showNutrientPopups setting on, the nutrients of the food highlighted in the name list
     * show in a second popup beside the list, for the food's own portion. Clearing the list, as the
     * edit ends, closes it.
     */
    private void showNutrientPopup() {
        // Any earlier popup is unbound first, so at most one is shown.
        if (this.nutrientPopup != null) {
            ServiceLocator2.getComponentLinker().stopBinding(this.nutrientPopup);
            this.nutrientPopup = null;
        }
        Object choice = this.choiceList.getSelectedValue();
        if (choice instanceof SortableItem && this.choicePane.isShowing()
                && ((Boolean)ServiceLocator.getPreferenceManager().getPreference(DefaultSettings.showNutrientPopups)).booleanValue()) {
            FoodEntry line = new FoodEntry();
            linkFood(line, ServiceLocator.getDatabase().getFood().getItem(((SortableItem)choice).serialNumber));
            // The panel is built on first use and reused afterwards.
            if (this.nutrientTable == null) {
                this.nutrientTable = new NutrientTablePanel();
                this.nutrientTable.updateLayout(0);
                this.nutrientPane = new JScrollPane(this.nutrientTable);
            }
            this.nutrientTable.setValues(line.nutrients);
            Point at = this.choicePane.getLocationOnScreen();
            // The popup is placed against the right edge of the list, level with its top.
            this.nutrientPopup = ServiceLocator2.getComponentLinker().startBinding(this.table, this.nutrientPane, at.x + this.choicePane.getWidth(), at.y);
        }
    }

    /**
     * The name list keeps no results from an earlier edit.
     */
    public final void reset() {
        this.choiceList.setListData(new Object[0]);
    }

    /**
     * Links the line to the food. A line without a quantity takes the food's own quantity and
     * unit, and so does a line whose unit the food does not offer.
     */
    private static void linkFood(FoodEntry line, Food2 food) {
        if (food != null) {
            line.foodId = food.id;
            line.name = food.name;
            // Example: a line of 2 cup keeps its quantity if the food offers cup; a line in
            // "slice" for a food without it takes the food's own amount, say 100 g. A null food
            // leaves the line unchanged.
            if (line.qty == -998.0F || !food.getUnitNames().contains(line.unit)) {
                line.qty = food.qty;
                line.unit = food.unit;
            }
            line.applyNutrients();
        }
    }

    // -- Transformer and ValueHolder2

    /**
     * FOOD_LINE gives the selected food line; STATUS_TEXT its name while the table has the focus.
     */
    public final Object transform(Object key) {
        // Keys other than the two handled give null.
        FoodEntry line = getSelectedFoodLine();
        if (key == LineKind.FOOD_LINE) {
            return line;
        }
        if (key == LineKind.STATUS_TEXT && line != null && this.table.hasFocus() && line.name.length() > 0) {
            return line.name;
        }
        return null;
    }

    /**
     * The selection as row keys (MealLine.getLabel), so it can be put back after the rows change.
     */
    public final Object getValue() {
        TableSelectionState state = new TableSelectionState();
        int[] selected = this.table.getSelectedRows();
        for (int i = 0; i < selected.length; i++) {
            state.selectedKeys.add(((MealLine)this.rows.get(selected[i])).getLabel());
        }
        state.currentRow = this.table.getSelectionModel().getLeadSelectionIndex();
        // A current row key is kept only for a table row, never for the TOTAL row or when there is
        // no lead.
        if (state.currentRow >= 0 && state.currentRow < this.rows.size() - 1) {
            state.currentRowKey = ((MealLine)this.rows.get(state.currentRow)).getLabel();
        }
        state.currentCol = this.table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
        return state;
    }

    /**
     * Selects the rows of the given keys. When the current row is gone, the row now at its index
     * becomes current.
     */
    public final void setValue(Object value) {
        this.table.clearSelection();
        if (value == null || this.rows == null) {
            return;
        }
        TableSelectionState state = (TableSelectionState)value;
        int count = this.rows.size() - 1;
        // Example: the old current row 10 with only 6 rows left becomes row 5, unless its key is
        // found again.
        int current = Math.min(state.currentRow, count - 1);
        for (int i = 0; i < count; i++) {
            Object key = ((MealLine)this.rows.get(i)).getLabel();
            if (state.selectedKeys.contains(key)) {
                this.table.getSelectionModel().addSelectionInterval(i, i);
            }
            if (key.equals(state.currentRowKey)) {
                current = i;
            }
        }
        if (current >= 0 && !state.selectedKeys.isEmpty()) {
            // The current row is added last so it becomes the lead, and only if something was
            // selected before.
            this.table.getSelectionModel().addSelectionInterval(current, current);
            if (state.currentCol >= 0) {
                this.table.getColumnModel().getSelectionModel().setSelectionInterval(state.currentCol, state.currentCol);
            }
            this.table.scrollRectToVisible(this.table.getCellRect(current, Math.max(state.currentCol, 0), true));
        }
    }

    // -- lines

    /**
     * The food line of the current row, or null when the current row is not a food line.
     */
    public final FoodEntry getSelectedFoodLine() {
        int row = this.table.getSelectionModel().getLeadSelectionIndex();
        // The lead index can outlive a deselection, so the row must still be selected; meal and
        // total rows hold no line and give null.
        if (this.rows == null || row < 0 || row >= this.rows.size() - 1 || !this.table.isRowSelected(row)) {
            return null;
        }
        return ((MealLine)this.rows.get(row)).foodLine;
    }

    /**
     * The selected lines, kept for clearAfterMove when they are dragged away.
     */
    public final List getFoodItems() {
        this.exported = selectedPositions();
        // The caller gets its own list, so changes to it do not reach exported.
        return new ArrayList(this.exported);
    }

    /**
     * The selected lines as ItemTransfer (FoodPosition) copies in list order. A selected meal row
     * that is collapsed stands for all its lines.
     */
    private List selectedPositions() {
        TreeMap items = new TreeMap();
        int[] selected = this.table.getSelectedRows();
        for (int i = 0; i < selected.length; i++) {
            MealLine line = (MealLine)this.rows.get(selected[i]);
            if (line.lineType == LineType.FOODLINE) {
                items.put(Integer.valueOf(line.index), new FoodPosition(line.foodLine, line.index));
            } else if (line.lineType == LineType.MEAL && this.collapsedMeals.contains(Integer.valueOf(line.mealId))) {
                List lines = this.listView.getSelectedItems();
                for (int index = 0; index < lines.size(); index++) {
                    if (((FoodEntry)lines.get(index)).mealId == line.mealId) {
                        items.put(Integer.valueOf(index), new FoodPosition((FoodEntry)lines.get(index), index));
                    }
                }
            }
        }
        return new ArrayList(items.values());
    }

    /**
     * Copies of every line, for a transfer of the whole list.
     */
    public final List getDayItems() {
        List items = new ArrayList();
        for (Iterator i = this.listView.getSelectedItems().iterator(); i.hasNext();) {
            items.add(new FoodEntry((FoodEntry)i.next()));
        }
        return items;
    }

    /**
     * After the lines were dragged away, the exported lines are removed where they are now.
     */
    public final void clearAfterMove() {
        List lines = this.listView.getSelectedItems();
        List positions = new ArrayList();
        for (int index = 0; index < lines.size(); index++) {
            for (Iterator i = this.exported.iterator(); i.hasNext();) {
                // Lines are matched by uniqueId and removed at their current index, since a drop
                // into the same list may have shifted them.
                if (((FoodPosition)i.next()).foodLine.uniqueId == ((FoodEntry)lines.get(index)).uniqueId) {
                    positions.add(new FoodPosition((FoodEntry)lines.get(index), index));
                }
            }
        }
        if (!positions.isEmpty()) {
            this.listView.removeItems(positions);
        }
    }

    /**
     * Where lines added now go: after the current food line, at the end of the current meal, or at
     * the end (first meal in the food log). Returns {position, mealId}.
     */
    private int[] insertPoint(boolean topOfMeal) {
        int row = this.table.getSelectionModel().getLeadSelectionIndex();
        if (row >= 0 && row < this.rows.size() - 1) {
            MealLine line = (MealLine)this.rows.get(row);
            if (line.lineType == LineType.FOODLINE) {
                // Example: current food line at position 4 gives {5, its meal}; for a meal row at
                // index 2 with 3 lines, topOfMeal gives 2 and otherwise 5.
                return new int[] {line.index + 1, line.mealId};
            }
            return new int[] {topOfMeal ? line.index : line.index + line.count, line.mealId};
        }
        // With no current row and no lines or meals, the first row is the TOTAL row and the end of
        // the list is used.
        MealLine first = (MealLine)this.rows.get(0);
        if (this.showMeals && first.lineType == LineType.MEAL) {
            return new int[] {first.index + first.count, first.mealId};
        }
        return new int[] {this.listView.getSelectedItems().size(), -998};
    }

    /**
     * Adds the foods (FoodEntry) at the current row through the host and selects them. A food
     * without a quantity gets the food's own quantity and unit.
     */
    public final void addItems(List foods) {
        commitEdit();
        // Called for its side effect of building rows before insertPoint reads them.
        getRowCount();
        int[] point = insertPoint(false);
        // Expanding the target meal makes the new lines visible, so selectLines can find them.
        this.collapsedMeals.remove(Integer.valueOf(point[1]));
        List positions = new ArrayList();
        for (Iterator i = foods.iterator(); i.hasNext();) {
            FoodEntry line = new FoodEntry((FoodEntry)i.next());
            if (this.showMeals) {
                line.mealId = point[1];
            }
            // A linked food with no quantity takes its quantity and unit from the food.
            if (line.foodId != -998 && line.qty == -998.0F) {
                linkFood(line, ServiceLocator.getDatabase().getFood().getItem(line.foodId));
            }
            line.applyNutrients();
            // Every new line carries the same insert position.
            positions.add(new FoodPosition(line, point[0]));
        }
        addPositions(positions);
    }

    /**
     * Adds the lines of a day, each at the end of its own meal.
     */
    public final void addDayFoods(List foods) {
        commitEdit();
        List lines = this.listView.getSelectedItems();
        TreeMap byPosition = new TreeMap();
        int n = 0;
        for (Iterator i = foods.iterator(); i.hasNext(); n++) {
            FoodEntry line = new FoodEntry((FoodEntry)i.next());
            int position = lines.size();
            if (this.showMeals) {
                // position ends at the first line of a higher meal, or at the list end. Example:
                // meals [1,2,4] and an incoming meal-3 line give position 2. Positions refer to
                // the list before anything is added.
                for (int index = lines.size() - 1; index >= 0; index--) {
                    if (((FoodEntry)lines.get(index)).mealId > line.mealId) {
                        position = index;
                    }
                }
            }
            line.applyNutrients();
            // The key sorts by position and then by incoming order; keys stay distinct while a day
            // has fewer than 10000 lines.
            byPosition.put(Integer.valueOf(position * 10000 + n), new FoodPosition(line, position));
        }
        addPositions(new ArrayList(byPosition.values()));
    }

    private void addPositions(List positions) {
        // An empty list reaches neither the host nor the selection.
        if (positions.isEmpty()) {
            return;
        }
        this.listView.setItems(positions);
        selectLines(positions);
        this.listView.refresh();
    }

    private void selectLines(List positions) {
        Set ids = new HashSet();
        for (Iterator i = positions.iterator(); i.hasNext();) {
            // Lines are found again by uniqueId, since rows have moved after the insert.
            ids.add(Integer.valueOf(((FoodPosition)i.next()).foodLine.uniqueId));
        }
        this.table.clearSelection();
        for (int row = 0; row < this.rows.size() - 1; row++) {
            MealLine line = (MealLine)this.rows.get(row);
            if (line.lineType == LineType.FOODLINE && ids.contains(Integer.valueOf(line.foodLine.uniqueId))) {
                this.table.getSelectionModel().addSelectionInterval(row, row);
                this.table.getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
                // Each match scrolls into view, so the view ends on the last added line.
                this.table.scrollRectToVisible(this.table.getCellRect(row, 1, true));
            }
        }
    }

    /**
     * Adds a blank line after the current line (or at the top of the current meal) and returns
     * its row.
     */
    public static int newRow(IngredientEditor owner) {
        owner.commitEdit();
        owner.getRowCount();
        // topOfMeal puts a blank line at the top of a current meal row, or after a current food
        // line.
        int[] point = owner.insertPoint(true);
        FoodEntry line = new FoodEntry();
        line.mealId = point[1];
        owner.collapsedMeals.remove(Integer.valueOf(point[1]));
        List positions = new ArrayList();
        positions.add(new FoodPosition(line, point[0]));
        owner.addPositions(positions);
        // -1 when the new line was not found among the rows, and the caller then skips the edit.
        return owner.table.getSelectedRow();
    }

    /**
     * Insert: a blank line after the current one, with its name cell in edit.
     */
    public final void insertAfterSelection() {
        int row = newRow(this);
        if (row >= 0) {
            // View column 1 is the first data column.
            this.table.editCellAt(row, 1);
            this.listView.refresh();
        }
    }

    public final void commitEdit() {
        if (this.table.isEditing()) {
            this.table.getCellEditor().stopCellEditing();
        }
    }

    /**
     * Opens the food editor for the food of the current line.
     */
    public final void showEditor() {
        FoodEntry line = getSelectedFoodLine();
        Food2 food;
        if (line != null && line.foodId != -998 && (food = ServiceLocator.getDatabase().getFood().getItem(line.foodId)) != null) {
            // The dialog works on a new Food2 built from the stored food; the result is not
            // checked here.
            FoodItemDialog dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(), new Food2(food));
            dialog.setVisible(true);
        }
    }

    /**
     * Cut: the selected lines go to the clipboard and are removed.
     */
    public final void removeRows() {
        // Each step commits any open edit first.
        copyRows(this);
        deleteRows(this);
    }

    /**
     * Clear: the selected lines are emptied in place (ItemListView.deleteItems).
     */
    public final void clearLines() {
        commitEdit();
        List positions = selectedPositions();
        if (!positions.isEmpty()) {
            this.listView.deleteItems(positions);
            this.listView.refresh();
        }
    }

    public static void copyRows(IngredientEditor owner) {
        owner.commitEdit();
        List positions = owner.selectedPositions();
        // An empty selection leaves the previous clipboard as it was.
        if (!positions.isEmpty()) {
            clipboard = new ArrayList();
            for (Iterator i = positions.iterator(); i.hasNext();) {
                clipboard.add(new FoodEntry(((FoodPosition)i.next()).foodLine));
            }
        }
    }

    public static void pasteRows(IngredientEditor owner) {
        // addItems builds new lines from each item, so the same clipboard can be pasted many
        // times.
        owner.addItems(owner.listView.getAllItems());
    }

    public static void deleteRows(IngredientEditor owner) {
        owner.commitEdit();
        List positions = owner.selectedPositions();
        if (!positions.isEmpty()) {
            owner.listView.removeItems(positions);
            owner.listView.refresh();
        }
    }

    public static void moveRowsUp(IngredientEditor owner) {
        owner.commitEdit();
        List positions = owner.selectedPositions();
        if (!positions.isEmpty()) {
            // true moves the lines up and false moves them down.
            owner.listView.applyItems(positions, true);
            owner.listView.refresh();
        }
    }

    public static void moveRowsDown(IngredientEditor owner) {
        owner.commitEdit();
        List positions = owner.selectedPositions();
        if (!positions.isEmpty()) {
            owner.listView.applyItems(positions, false);
            owner.listView.refresh();
        }
    }

    /**
     * Replaces each selected recipe line by its ingredients, scaled to the line's quantity.
     */
    public static void expandIngredients(IngredientEditor owner) {
        owner.commitEdit();
        List removed = new ArrayList();
        List added = new ArrayList();
        for (Iterator i = owner.selectedPositions().iterator(); i.hasNext();) {
            FoodPosition position = (FoodPosition)i.next();
            Food2 food = position.foodLine.foodId == -998 ? null : ServiceLocator.getDatabase().getFood().getItem(position.foodLine.foodId);
            // Unlinked lines and foods without ingredients are left as they are.
            if (food != null && food.ingredients.size() > 0) {
                // positions of the added lines count after the removal
                int at = position.position - removed.size();
                removed.add(position);
                for (Iterator j = food.getScaledIngredients(position.foodLine.unit, position.foodLine.qty).iterator(); j.hasNext();) {
                    FoodEntry line = (FoodEntry)j.next();
                    // The ingredients take the meal of the line they replace.
                    line.mealId = position.foodLine.mealId;
                    added.add(new FoodPosition(line, at));
                }
            }
        }
        if (!removed.isEmpty()) {
            owner.listView.replaceItems(removed, added);
            owner.selectLines(added);
            owner.listView.refresh();
        }
    }

    public static void selectAll(IngredientEditor owner) {
        owner.table.selectAll();
    }

    public static void collapseAll(IngredientEditor owner) {
        // Only meals that have a row are collapsed; selected lines inside them drop out of the
        // selection on rebuild.
        for (Iterator i = owner.rows.iterator(); i.hasNext();) {
            MealLine line = (MealLine)i.next();
            if (line.lineType == LineType.MEAL) {
                owner.collapsedMeals.add(Integer.valueOf(line.mealId));
            }
        }
        owner.rebuild(true);
    }

    public static void expandAll(IngredientEditor owner) {
        owner.collapsedMeals.clear();
        owner.rebuild(true);
    }

    /**
     * The name editor's text changed: search the host's foods for it.
     */
    public static void onDocumentChanged(IngredientEditor owner) {
        // Only the name editor starts searches; the amount field shares the navigator but not the
        // document listener.
        if (owner.table.isEditing() && owner.table.getEditorComponent() == owner.nameField) {
            if (owner.searcher == null) {
                // The worker is created on first use and reused for later searches.
                owner.searcher = new SearchWorker();
            }
            owner.timer.reset(true);
            // Each change submits a new search over the host's foods, with results going to
            // resultsCallback.
            owner.searcher.submit(owner.listView.getDataMap().values().iterator(), owner.nameField.getText(), owner.matcher, owner.resultsCallback);
        }
    }

    /**
     * The lines cut or copied last.
     */
    public static List getAllItems() {
        return clipboard;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static JTable getTable(IngredientEditor owner) {
        return owner.table;
    }

    public static List getRows(IngredientEditor owner) {
        return owner.rows;
    }

    /**
     * Ids of the collapsed meals.
     */
    public static Set getSelectedMealIds(IngredientEditor owner) {
        // The set itself is returned, so changes to it affect the next rebuild.
        return owner.collapsedMeals;
    }

    public static ItemListView getTransferHandler(IngredientEditor owner) {
        // Returns listView.
        return owner.listView;
    }

    public static JList getMealList(IngredientEditor owner) {
        // Returns the shared choice list.
        return owner.choiceList;
    }

    public static Stopwatch getTimer(IngredientEditor owner) {
        return owner.timer;
    }

    public static Action getPasteMenuItem(IngredientEditor owner) {
        // Returns the ExpandIngredients action.
        return owner.expandAction;
    }

    public static JTable getHeaderView(IngredientEditor owner) {
        // Returns the footer table that shows the total row.
        return owner.footer;
    }

    public static JScrollPane getScrollPane(IngredientEditor owner) {
        // Returns the scroll pane that holds the main table.
        return owner.scrollPane;
    }
}
