/*
 * Shows and edits one day's exercise lines in a table whose rows come from the owner LogView's
 * getColumns list and whose columns come from preferences. The inner CellProvider answers the
 * EditableTable's questions about row counts, values, renderers and editors. An edit is opened by
 * repaintCell, which loads the raw value into a shared editor and records editRow and editColumn,
 * and it is committed by the provider's reload, which builds a changed copy of the line and hands
 * it to the owner. Inserts, deletes, moves, copy, cut and paste all pass through the owner and end
 * with owner.refresh. While owner is null, lines() gives an empty list, so the table has no rows
 * and addEntries does nothing. The static selectedLines list is shared by every instance of this
 * panel.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.DropMode;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The exercise log table. It shows the owner's list of lines in the columns named by the
 * exerciseViewColumns preference, and every change goes through the owner's LogView methods so
 * the owner can make it undoable.
 */
public class ExerciseTablePanel extends JPanel implements ValueHolder2, Transformer {

   /** Marker rows of the exercise search list, compared by identity. */
   public static final Object FREE_TEXT_ITEM = "Unlinked exercise";
   public static final Object NEW_EXERCISE_ITEM = "New exercise...";

   /** The lines most recently copied, cut or dragged out of an exercise table. */
   private static List selectedLines = new ArrayList();

   /**
    * Set after construction; every read of the lines goes through lines(), so the table shows no
    * rows until this is set.
    */
   public LogView owner;
   public EditableTable table;
   private JScrollPane scrollPane;
   /**
    * Model column index i maps to columns[i]; reload rebuilds the array in the order of the
    * exerciseViewColumns preference.
    */
   private DiaryColumn[] columns = new DiaryColumn[0];
   /**
    * Entries from the last getSelectedEntries call, each with its row at that moment;
    * removeExportedEntries empties it.
    */
   private List exportedEntries = new ArrayList();
   private Icon unlinkedIcon = ServiceLocator.getActionManager().getIcon("UnLinkedIcon");

   /**
    * One text editor serves both the NAME and NOTES columns, and one number editor serves the
    * plain numeric columns.
    */
   private CellTextField textField;
   private DefaultCellEditor textEditor;
   private NumericField numberField;
   private DefaultCellEditor numberEditor;
   private UnitEditor unitEditor;
   /**
    * A value of -1 means no edit is open; repaintCell sets it, the provider's reset clears it, and
    * the provider's reload checks it before committing.
    */
   private int editRow = -1;
   private DiaryColumn editColumn;
   /**
    * The editor text just after repaintCell filled it; reload compares against it so that an
    * untouched number keeps the line's stored value rather than the value parsed back from its
    * formatted text.
    */
   private String startText;

   public ExerciseTablePanel() {
      this.table = new EditableTable();
      this.table.setRendererProvider(new CellProvider());
      this.table.getTableHeader().setReorderingAllowed(false);
      this.table.setFillsViewportHeight(true);
      this.table.setTransferHandler(new ExerciseListTransferHandler(this));
      this.table.setDragEnabled(true);
      // INSERT_ROWS gives the table a drop location between rows, which addEntries reads to place
      // dropped lines.
      this.table.setDropMode(DropMode.INSERT_ROWS);
      // The popup check runs on both press and release because platforms differ on which of the
      // two reports isPopupTrigger.
      this.table.addMouseListener(new MouseAdapter() {
         public final void mousePressed(MouseEvent e) {
            showPopup(e);
         }

         public final void mouseReleased(MouseEvent e) {
            showPopup(e);
         }
      });

      this.textField = new CellTextField();
      this.textEditor = new DefaultCellEditor(this.textField);
      this.numberField = new NumericField("", 0, CaseMode.ANY, NumericField.numericChars);
      this.numberField.setHorizontalAlignment(JLabel.RIGHT);
      this.numberEditor = new DefaultCellEditor(this.numberField);
      this.unitEditor = new UnitEditor();

      // The actions and the columns are set up before the table goes into the scroll pane, so it
      // has its columns when first shown.
      createActions();
      reload();

      this.scrollPane = new JScrollPane(this.table);
      setLayout(new BorderLayout());
      add(this.scrollPane, BorderLayout.CENTER);
   }

   private void createActions() {
      // Every action except MoveUp and MoveDown stops any open edit first, so a typed value is
      // committed through the provider's reload before lines are copied, changed or moved;
      // moveEntries does the same itself.
      putAction("Cut", new LocalizedAction("Cut") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            // MOVE, unlike COPY, tells the transfer handler that the exported lines should leave
            // this table after the export.
            table.getTransferHandler().exportToClipboard(table, getClipboard(), TransferHandler.MOVE);
         }
      });
      putAction("Copy", new LocalizedAction("Copy") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            table.getTransferHandler().exportToClipboard(table, getClipboard(), TransferHandler.COPY);
         }
      });
      putAction("Paste", new LocalizedAction("Paste") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            Transferable contents = getClipboard().getContents(null);
            // An empty clipboard gives null contents, and canImport is checked first, so
            // unsupported content is ignored without an error.
            if (contents != null && table.getTransferHandler().canImport(table, contents.getTransferDataFlavors())) {
               table.getTransferHandler().importData(table, contents);
            }
         }
      });
      putAction("Insert", new LocalizedAction("Insert") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            // Insert adds one new line, which addEntries places after the selection.
            List lines = new ArrayList();
            lines.add(new ExerciseEntry2());
            addEntries(lines);
         }
      });
      putAction("Delete", new LocalizedAction("Delete") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            removeEntries(selectedEntries());
         }
      });
      putAction("EditExercise", new LocalizedAction("EditExercise") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            editExercise();
         }
      });
      putAction("AddToFavorites", new LocalizedAction("AddToFavorites") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            addToFavorites();
         }
      });
      putAction("MakeRoutineFromSelected", new LocalizedAction("MakeRoutineFromSelected") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            makeRoutine();
         }
      });
      putAction("ClearLines", new LocalizedAction("ClearLines") {
         public final void actionPerformed(ActionEvent e) {
            stopEditing();
            // ClearLines gives the selected entries straight to the owner's removeEntries and does
            // not reselect, unlike Delete, which goes through this panel's removeEntries.
            List entries = selectedEntries();
            if (entries.size() > 0) {
               owner.removeEntries(entries);
               owner.refresh();
            }
         }
      });
      putAction("MoveUp", new LocalizedAction("MoveUp") {
         public final void actionPerformed(ActionEvent e) {
            moveEntries(true);
         }
      });
      putAction("MoveDown", new LocalizedAction("MoveDown") {
         public final void actionPerformed(ActionEvent e) {
            moveEntries(false);
         }
      });
   }

   /**
    * The action's shortcut, if config.xml gives one, works while the table or its editor has the
    * focus.
    */
   private void putAction(String name, Action action) {
      getActionMap().put(name, action);
      KeyStroke key = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
      if (key != null) {
         getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(key, name);
      }
   }

   private static Clipboard getClipboard() {
      return Toolkit.getDefaultToolkit().getSystemClipboard();
   }

   private void showPopup(MouseEvent e) {
      if (e.isPopupTrigger() && owner != null) {
         // A right click on an unselected row selects just that row so the menu acts on it; a
         // click inside an existing selection keeps it.
         int row = table.rowAtPoint(e.getPoint());
         if (row != -1 && !table.isRowSelected(row)) {
            table.setRowSelectionInterval(row, row);
         }
         owner.getPopupMenu().show(table, e.getX(), e.getY());
      }
   }

   private void stopEditing() {
      // stopCellEditing commits through the editor, so any open edit ends before lines are changed
      // or rows shift under editRow.
      if (table.isEditing()) {
         table.getCellEditor().stopCellEditing();
      }
   }

   private List lines() {
      return owner == null ? new ArrayList() : owner.getColumns();
   }

   /**
    * The selected rows, each line copied with its position, in ascending order.
    */
   private List selectedEntries() {
      List lines = lines();
      int[] rows = table.getSelectedRows();
      List entries = new ArrayList();
      for (int i = 0; i < rows.length; i++) {
         // Selected rows at or past the end of the list are skipped; for example, with 3 lines and
         // rows {1, 4} selected, one entry at position 1 results.
         if (rows[i] < lines.size()) {
            entries.add(new ExerciseEntry((ExerciseEntry2)lines.get(rows[i]), rows[i]));
         }
      }
      return entries;
   }

   private void selectRows(int first, int last) {
      int count = table.getRowCount();
      // An empty table or a reversed range clears the selection instead of selecting.
      if (count == 0 || first > last) {
         table.clearSelection();
         return;
      }
      // Both ends are clamped into 0..count-1; with 5 rows, selectRows(7, 9) selects row 4 only.
      first = Math.max(0, Math.min(first, count - 1));
      last = Math.max(0, Math.min(last, count - 1));
      table.setRowSelectionInterval(first, last);
      // Column 1 becomes the selected column whenever there are at least two columns.
      if (table.getColumnCount() > 1) {
         table.setColumnSelectionInterval(1, 1);
      }
      table.scrollRectToVisible(table.getCellRect(first, 0, true));
   }

   public final void applyBorder(Border border) {
      this.scrollPane.setBorder(border);
   }

   /**
    * Rebuilds the columns from the exerciseViewColumns and exerciseViewColumnWidths preferences.
    * The column model itself is kept, so listeners on it stay attached.
    */
   public final void reload() {
      // Any open edit is committed before the columns it belongs to are removed.
      stopEditing();
      PreferenceManager prefs = ServiceLocator.getPreferenceManager();
      Font font = (Font)prefs.getPreference(DefaultSettings.textFont);
      table.setFont(font);
      // The row height follows the font, for example a 12-point font gives 16-pixel rows.
      table.setRowHeight(font.getSize() + 4);
      String[] names = (String[])prefs.getPreference(DefaultSettings.exerciseViewColumns);
      int[] widths = (int[])prefs.getPreference(DefaultSettings.exerciseViewColumnWidths);
      TableColumnModel columnModel = table.getColumnModel();
      // Columns are removed one by one instead of replacing the model, so listeners on the model
      // stay attached.
      while (columnModel.getColumnCount() > 0) {
         columnModel.removeColumn(columnModel.getColumn(0));
      }
      columns = new DiaryColumn[names.length];
      for (int i = 0; i < names.length; i++) {
         columns[i] = DiaryColumn.valueOf(names[i]);
         // The model index is the position in the preference array, which columnAt uses to find
         // columns[i]; a missing width becomes 100, so 4 names with 3 widths give the fourth
         // column width 100.
         TableColumn column = new TableColumn(i, i < widths.length ? widths[i] : 100);
         // The ICON column has a blank header.
         column.setHeaderValue(columns[i] == DiaryColumn.ICON ? "" : columns[i].getDisplayName());
         columnModel.addColumn(column);
      }
      table.refreshStructure();
   }

   /**
    * Shows the lines again after they changed; the selected rows stay selected.
    */
   public final void setDirty(boolean dirty) {
      if (dirty) {
         // The rows and the column are saved before refreshData and applied again afterwards,
         // limited to the new row count; with rows {3, 4} selected and the list shrunk to 4 rows,
         // only row 3 is selected again.
         int[] rows = table.getSelectedRows();
         int column = table.getSelectedColumn();
         table.refreshData();
         for (int i = 0; i < rows.length; i++) {
            if (rows[i] < table.getRowCount()) {
               table.addRowSelectionInterval(rows[i], rows[i]);
            }
         }
         if (column != -1 && table.getRowCount() > 0) {
            table.setColumnSelectionInterval(column, column);
         }
      }
   }

   /**
    * Shows a newly loaded list of lines with the first one selected.
    */
   public final void reloadLines() {
      table.refreshData();
      // On an empty list this clears the selection, because selectRows handles a count of zero.
      selectRows(0, 0);
   }

   /**
    * Inserts copies of the lines at the drop point of a drag, or after the selected rows, or at
    * the end, but never after a blank line, so the blank line stays last; then selects them.
    */
   public final void addEntries(List lines) {
      if (owner == null || lines.size() == 0) {
         return;
      }
      stopEditing();
      // The default insert point is the end of the list.
      int index = lines().size();
      JTable.DropLocation drop = table.getDropLocation();
      int[] rows = table.getSelectedRows();
      if (drop != null && drop.getRow() != -1) {
         // A drop row past the end of the list is cut back to the list length.
         index = Math.min(drop.getRow(), index);
      } else if (rows.length > 0 && rows[rows.length - 1] < index) {
         // Without a drop, lines go after the last selected row, as long as that row is inside the
         // list; with 6 lines and rows {1, 2} selected, index becomes 3.
         index = rows[rows.length - 1] + 1;
      }
      // With 4 lines whose last one is empty and nothing selected, index 4 becomes 3, so the new
      // lines go in before the blank line.
      if (index > 0 && ((ExerciseEntry2)lines().get(index - 1)).isEmpty()) {
         index--;
      }
      List entries = new ArrayList();
      for (Iterator i = lines.iterator(); i.hasNext(); ) {
         // Every entry carries the same index.
         entries.add(new ExerciseEntry((ExerciseEntry2)i.next(), index));
      }
      owner.setEntries(entries);
      // The selection covers rows index..index+count-1, for example rows 3 and 4 when 2 lines go
      // in at index 3.
      selectRows(index, index + entries.size() - 1);
      owner.refresh();
   }

   private void removeEntries(List entries) {
      if (entries.size() == 0) {
         return;
      }
      // Both callers give entries in ascending row order, so this is the lowest row; selectRows
      // clamps it if the list is now shorter.
      int first = ((ExerciseEntry)entries.get(0)).position;
      owner.addEntries(entries);
      selectRows(first, first);
      owner.refresh();
   }

   private void moveEntries(boolean up) {
      stopEditing();
      List entries = selectedEntries();
      if (entries.size() == 0) {
         return;
      }
      // The boolean overload of setEntries is given the direction of the move.
      owner.setEntries(entries, up);
      // The move leaves the new positions in the entries; lines that could not move are dropped.
      if (entries.size() > 0) {
         // The old selection is replaced by the entries' new positions, and positions past the row
         // count are skipped.
         table.clearSelection();
         for (Iterator i = entries.iterator(); i.hasNext(); ) {
            int row = ((ExerciseEntry)i.next()).position;
            if (row < table.getRowCount()) {
               table.addRowSelectionInterval(row, row);
            }
         }
      }
      owner.refresh();
   }

   /**
    * The selected lines for a copy, cut or drag. They are kept so that a move can remove them
    * afterwards.
    */
   public final List getSelectedEntries() {
      exportedEntries = selectedEntries();
      // selectedLines is replaced rather than cleared, so a list handed out earlier by
      // getSelectedLines keeps its contents.
      selectedLines = new ArrayList();
      for (Iterator i = exportedEntries.iterator(); i.hasNext(); ) {
         selectedLines.add(((ExerciseEntry)i.next()).exerciseLine);
      }
      return exportedEntries;
   }

   /**
    * Removes the lines of the last copy, cut or drag after they were moved. They are found by
    * their unique id, since a drop into this table may have shifted them.
    */
   public final void removeExportedEntries() {
      List lines = lines();
      List entries = new ArrayList();
      // For example, lines exported from rows 2 and 3 and then dropped at row 0 now sit at rows 4
      // and 5, and this loop finds them there by id.
      for (int row = 0; row < lines.size(); row++) {
         ExerciseEntry2 line = (ExerciseEntry2)lines.get(row);
         for (Iterator i = exportedEntries.iterator(); i.hasNext(); ) {
            if (((ExerciseEntry)i.next()).exerciseLine.uniqueId == line.uniqueId) {
               // Rows are collected in ascending order, which removeEntries relies on to choose
               // the row it selects afterwards.
               entries.add(new ExerciseEntry(line, row));
               break;
            }
         }
      }
      // The list is emptied before removal, so a second call finds nothing to remove.
      exportedEntries = new ArrayList();
      removeEntries(entries);
   }

   public final List getDayExerciseLines() {
      List lines = new ArrayList();
      for (Iterator i = lines().iterator(); i.hasNext(); ) {
         lines.add(new ExerciseEntry2((ExerciseEntry2)i.next()));
      }
      return lines;
   }

   public static List getSelectedLines() {
      return selectedLines;
   }

   private ExerciseEntry2 selectedLine() {
      int row = table.getSelectedRow();
      List lines = lines();
      // JTable.getSelectedRow returns the first selected row, so with several rows selected this
      // is the lowest one; null when nothing is selected or the row is past the list.
      return row == -1 || row >= lines.size() ? null : (ExerciseEntry2)lines.get(row);
   }

   private void editExercise() {
      ExerciseEntry2 line = selectedLine();
      // A line with exerciseId -998, which the renderer marks as unlinked, has no stored exercise
      // to open.
      if (line == null || line.exerciseId == -998) {
         return;
      }
      Exercise stored = ServiceLocator.getDatabase().getExercise().findItem(line.exerciseId);
      if (stored != null) {
         // The dialog is given a new Exercise built from the stored one.
         EditExerciseDialog dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), new Exercise(stored));
         dialog.setVisible(true);
      }
   }

   private void addToFavorites() {
      NamedItemDao favorites = ServiceLocator.getDatabase().getExerciseFavorites();
      for (Iterator i = selectedEntries().iterator(); i.hasNext(); ) {
         ExerciseEntry2 line = ((ExerciseEntry)i.next()).exerciseLine;
         // Unlinked lines and exercises already in favorites are skipped, so no favorite is added
         // twice.
         if (line.exerciseId != -998 && !favorites.containsId(line.exerciseId)) {
            favorites.addItem(new SortableItem(line.exerciseId, line.name));
         }
      }
      // Listeners are notified once after the loop, even when nothing was added.
      ServiceLocator.getListenerRegistry().notifyListeners(new SimpleEntry(this));
   }

   private void makeRoutine() {
      List entries = selectedEntries();
      if (entries.size() == 0) {
         return;
      }
      Routine routine = new Routine();
      for (Iterator i = entries.iterator(); i.hasNext(); ) {
         // Lines go into the new routine in the order of the selected rows.
         routine.exerciseLines.add(((ExerciseEntry)i.next()).exerciseLine);
      }
      ExerciseRoutineDialog dialog = new ExerciseRoutineDialog(ServiceLocator.getMainFrame().getFrame(), routine);
      dialog.setVisible(true);
   }

   /**
    * The selection as row numbers, so that undo and redo can put it back.
    */
   public final Object getValue() {
      TableSelectionState state = new TableSelectionState();
      int[] rows = table.getSelectedRows();
      for (int i = 0; i < rows.length; i++) {
         // The selection is recorded as row numbers only.
         state.selectedKeys.add(Integer.valueOf(rows[i]));
      }
      state.currentRow = table.getSelectionModel().getLeadSelectionIndex();
      state.currentCol = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
      ExerciseEntry2 line = selectedLine();
      // The key is the uniqueId of the first selected line, or null when nothing is selected.
      state.currentRowKey = line == null ? null : Integer.valueOf(line.uniqueId);
      return state;
   }

   public final void setValue(Object value) {
      // Any other kind of value is ignored and leaves the selection as it is.
      if (!(value instanceof TableSelectionState)) {
         return;
      }
      TableSelectionState state = (TableSelectionState)value;
      table.clearSelection();
      for (Iterator i = state.selectedKeys.iterator(); i.hasNext(); ) {
         int row = ((Integer)i.next()).intValue();
         // Rows at or past the current count are skipped, since the list may have shrunk since the
         // state was taken.
         if (row < table.getRowCount()) {
            table.addRowSelectionInterval(row, row);
         }
      }
      // The column is restored only when it is in range and rows exist, because
      // setColumnSelectionInterval needs a valid column.
      if (state.currentCol >= 0 && state.currentCol < table.getColumnCount() && table.getRowCount() > 0) {
         table.setColumnSelectionInterval(state.currentCol, state.currentCol);
      }
   }

   /**
    * Status text is the selected line's name; the exercise line key gets the line itself. Both
    * are given only while the table has the focus.
    */
   public final Object transform(Object key) {
      if (table.hasFocus()) {
         ExerciseEntry2 line = selectedLine();
         if (line != null) {
            // Keys are compared by identity with the LineKind constants.
            if (key == LineKind.STATUS_TEXT) {
               return line.name;
            }
            if (key == LineKind.EXERCISE_LINE) {
               return line;
            }
         }
      }
      return null;
   }

   /**
    * Cell values, editors and the commit of an edit for the EditableTable.
    */
   private final class CellProvider implements ExerciseTableModel {

      public final int getRowCount() {
         return lines().size();
      }

      private DiaryColumn columnAt(int modelColumn) {
         // An index outside the columns array gives null, which getValueAt turns into a null value
         // and isCellEditable into false.
         return modelColumn >= 0 && modelColumn < columns.length ? columns[modelColumn] : null;
      }

      private String format(float value) {
         return ChartUtils.formatNumber(value);
      }

      private String format(float value, FoodUnit unit) {
         // A value of -998 or a missing unit gives the number alone; otherwise the unit's name
         // follows after a space, so 5 with a unit named u gives "5 u".
         return value == -998.0F || unit == null ? format(value) : ChartUtils.formatNumber(value) + " " + unit.name;
      }

      public final Object getValueAt(int row, int column) {
         ExerciseEntry2 line = (ExerciseEntry2)lines().get(row);
         DiaryColumn diaryColumn = columnAt(column);
         if (diaryColumn == DiaryColumn.NAME) {
            return line.name;
         } else if (diaryColumn == DiaryColumn.MINUTES) {
            return format(line.minutes);
         } else if (diaryColumn == DiaryColumn.CALORIES) {
            // Calories use the current decimal format, while the other numeric columns use
            // formatNumber.
            return ChartUtils.formatValue(line.calories, ChartUtils.currentDecimalFormat());
         } else if (diaryColumn == DiaryColumn.DISTANCE) {
            return format(line.distance, line.distUnits);
         } else if (diaryColumn == DiaryColumn.WEIGHTS) {
            return format(line.weight, line.weightUnits);
         } else if (diaryColumn == DiaryColumn.REPS) {
            return format(line.reps);
         } else if (diaryColumn == DiaryColumn.SETS) {
            return format(line.sets);
         } else if (diaryColumn == DiaryColumn.NOTES) {
            return line.notes;
         }
         return null;
      }

      public final ExpandScope getRenderer(Component component, int row, int column, boolean selected) {
         JLabel label = (JLabel)component;
         DiaryColumn diaryColumn = columnAt(column);
         // The label is shared by every cell it renders, so the icon is cleared first, or one
         // row's icon would show in others.
         label.setIcon(null);
         if (diaryColumn == DiaryColumn.NAME || diaryColumn == DiaryColumn.NOTES) {
            label.setHorizontalAlignment(JLabel.LEFT);
         } else if (diaryColumn == DiaryColumn.ICON) {
            label.setHorizontalAlignment(JLabel.CENTER);
            ExerciseEntry2 line = (ExerciseEntry2)lines().get(row);
            // Only unlinked lines that are not empty get the icon, so the blank last line shows
            // none.
            if (line.exerciseId == -998 && !line.isEmpty()) {
               label.setIcon(unlinkedIcon);
            }
         } else {
            label.setHorizontalAlignment(JLabel.RIGHT);
         }
         return ExpandScope.NONE;
      }

      public final void paint(Graphics g) {
      }

      /**
       * A linked line takes its name from the stored exercise, so only unlinked names are editable.
       */
      public final boolean isCellEditable(int row, int column) {
         DiaryColumn diaryColumn = columnAt(column);
         // The ICON column and unknown columns are never editable.
         if (diaryColumn == null || diaryColumn == DiaryColumn.ICON) {
            return false;
         }
         if (diaryColumn == DiaryColumn.NAME) {
            return ((ExerciseEntry2)lines().get(row)).exerciseId == -998;
         }
         return true;
      }

      public final TableCellEditor getEditor(int row, int column) {
         // The column arrives as a view index and is turned into a model index before the lookup.
         DiaryColumn diaryColumn = columnAt(table.convertColumnIndexToModel(column));
         if (diaryColumn == DiaryColumn.NAME || diaryColumn == DiaryColumn.NOTES) {
            return textEditor;
         } else if (diaryColumn == DiaryColumn.DISTANCE || diaryColumn == DiaryColumn.WEIGHTS) {
            return unitEditor;
         }
         // MINUTES, CALORIES, REPS, SETS and any other column get the number editor.
         return numberEditor;
      }

      /**
       * Starts an edit: the editor gets the line's raw value, selected so that typing replaces it.
       */
      public final void repaintCell(int row, int column, Rectangle cellRect) {
         // The row and column are kept so that the provider's reload knows which line and field to
         // commit.
         editRow = row;
         editColumn = columnAt(table.convertColumnIndexToModel(column));
         ExerciseEntry2 line = (ExerciseEntry2)lines().get(row);
         if (editColumn == DiaryColumn.NAME) {
            textField.setText(line.name);
            textField.selectAll();
         } else if (editColumn == DiaryColumn.NOTES) {
            // A line without notes starts the editor with empty text.
            textField.setText(line.notes == null ? "" : line.notes);
            textField.selectAll();
         } else if (editColumn == DiaryColumn.DISTANCE) {
            // Each column offers its own unit choices, and start selects the line's current unit.
            unitEditor.start(line.distance, line.distUnits, new FoodUnit[] {FoodUnit.mile, FoodUnit.kilometer, FoodUnit.meter});
            startText = unitEditor.field.getText();
         } else if (editColumn == DiaryColumn.WEIGHTS) {
            unitEditor.start(line.weight, line.weightUnits, new FoodUnit[] {FoodUnit.pound, FoodUnit.kilogram});
            startText = unitEditor.field.getText();
         } else {
            // The final fallback covers SETS.
            float value = editColumn == DiaryColumn.MINUTES ? line.minutes
                  : editColumn == DiaryColumn.CALORIES ? line.calories
                  : editColumn == DiaryColumn.REPS ? line.reps : line.sets;
            numberField.setText(format(value));
            numberField.selectAll();
            startText = numberField.getText();
         }
      }

      /**
       * Commits the edit started by repaintCell. A changed line replaces the old one through the
       * owner; a number is taken only when its text was changed. When the minutes of a linked line
       * change, its calories come from the exercise at the user's body weight.
       */
      public final void reload() {
         // Nothing is committed when no edit is open, when there is no owner, or when the row has
         // gone since the edit began.
         if (editRow == -1 || owner == null || editRow >= lines().size()) {
            return;
         }
         ExerciseEntry2 old = (ExerciseEntry2)lines().get(editRow);
         // Changes go into a copy, so the equals check below can compare it with the untouched
         // original.
         ExerciseEntry2 line = new ExerciseEntry2(old);
         if (editColumn == DiaryColumn.NAME) {
            // Names are stored trimmed; notes are stored as typed.
            line.name = textField.getText().trim();
         } else if (editColumn == DiaryColumn.NOTES) {
            line.notes = textField.getText();
         } else if (editColumn == DiaryColumn.DISTANCE) {
            if (!unitEditor.field.getText().equals(startText)) {
               line.distance = ChartUtils.parseFloat(unitEditor.field.getText());
            }
            // The unit is taken even when the number text is unchanged, so a change of unit alone
            // still counts.
            line.distUnits = unitEditor.getUnit();
         } else if (editColumn == DiaryColumn.WEIGHTS) {
            if (!unitEditor.field.getText().equals(startText)) {
               line.weight = ChartUtils.parseFloat(unitEditor.field.getText());
            }
            line.weightUnits = unitEditor.getUnit();
         } else if (!numberField.getText().equals(startText)) {
            float value = ChartUtils.parseFloat(numberField.getText());
            if (editColumn == DiaryColumn.MINUTES) {
               line.minutes = value;
               Exercise exercise;
               // Calories are recalculated only for a linked line, only when the new minutes are
               // not -998, and only when the exercise is found; otherwise they keep their old
               // value.
               if (line.exerciseId != -998 && value != -998.0F
                     && (exercise = ServiceLocator.getDatabase().getExercise().findItem(line.exerciseId)) != null) {
                  UserProfile profile = ServiceLocator.getDayController().getProfile();
                  // The user's profile weight and its unit are passed to the exercise for the
                  // calorie figure.
                  line.calories = exercise.caloriesFor(value, profile.weight, profile.weightUnit);
               }
            } else if (editColumn == DiaryColumn.CALORIES) {
               line.calories = value;
            } else if (editColumn == DiaryColumn.REPS) {
               line.reps = value;
            } else if (editColumn == DiaryColumn.SETS) {
               line.sets = value;
            }
         }
         // An unchanged line is never sent to the owner, so the owner records no change for it.
         if (!line.equals(old)) {
            owner.setEntryAt(editRow, line);
            owner.refresh();
         }
      }

      public final void reset() {
         // After reset, the provider's reload finds editRow at -1 and commits nothing.
         editRow = -1;
      }
   }

   /**
    * Editor for a value with its unit: a number field and a unit box.
    */
   private final class UnitEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
      /**
       * This editor has its own number field, separate from numberField, so the unit columns do
       * not share state with the plain number columns.
       */
      private NumericField field = new NumericField("", 0, CaseMode.ANY, NumericField.numericChars);
      private JComboBox unitBox = new JComboBox();
      /**
       * units[i] matches the i-th item in unitBox; getUnit relies on that match.
       */
      private FoodUnit[] units = new FoodUnit[0];
      private JPanel panel;

      UnitEditor() {
         field.setHorizontalAlignment(JLabel.RIGHT);
         // Pressing Enter in the field ends the edit through actionPerformed.
         field.addActionListener(this);
         // The prototype value fixes the box width, so it does not change with the items shown.
         unitBox.setPrototypeDisplayValue("miles");
         panel = new JPanel(new BorderLayout()) {
            // A key that starts the edit goes on to the number field.
            public final void requestFocus() {
               field.requestFocus();
            }
         };
         panel.add(field, BorderLayout.CENTER);
         panel.add(unitBox, BorderLayout.EAST);
      }

      final void start(float value, FoodUnit unit, FoodUnit[] units) {
         this.units = units;
         // After removeAllItems the first added item becomes selected, so when no unit matches,
         // the first choice stays selected.
         unitBox.removeAllItems();
         for (int i = 0; i < units.length; i++) {
            unitBox.addItem(units[i].name);
            if (units[i].equals(unit)) {
               unitBox.setSelectedIndex(i);
            }
         }
         field.setText(ChartUtils.formatNumber(value));
         field.selectAll();
         // The click that started the edit is passed on to the editor; the number field keeps the
         // focus even when that click lands on the unit box.
         SwingUtilities.invokeLater(new Runnable() {
            public final void run() {
               unitBox.hidePopup();
               field.requestFocusInWindow();
            }
         });
      }

      final FoodUnit getUnit() {
         // The box index is mapped back through units to get a FoodUnit.
         return units[unitBox.getSelectedIndex()];
      }

      public final Component getTableCellEditorComponent(JTable table, Object value, boolean selected, int row, int column) {
         // The value argument is ignored, because start has already filled the field.
         return panel;
      }

      public final Object getCellEditorValue() {
         // The provider's reload reads the field directly and does not use this value.
         return field.getText();
      }

      /**
       * A mouse edit starts on a double click, as in the other columns.
       */
      public final boolean isCellEditable(EventObject e) {
         return !(e instanceof MouseEvent) || ((MouseEvent)e).getClickCount() >= 2;
      }

      public final void actionPerformed(ActionEvent e) {
         // Enter commits the edit, just as leaving the cell does.
         stopCellEditing();
      }
   }
}
