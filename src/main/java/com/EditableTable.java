/*
 * Table that shows and edits rows supplied by an ExerciseTableModel provider. An inner
 * AbstractTableModel forwards row count, values and editability to the provider, optionally
 * wrapped in a SortingModel, and getCellEditor asks the provider for each cell's editor. A shared
 * renderer maps view rows to model rows when sorting is on and lets the provider restyle or paint
 * over each cell. Key handling filters which keystrokes may reach the table's bindings and exposes
 * a typed letter or digit through typedKey while a binding runs. setRendererProvider has to come
 * before rendering, editing or refreshing, because those paths read the provider or the adapter it
 * creates.
 */
package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.EventObject;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;

public class EditableTable extends ClickableTable {
  private static Logger logger;
  /**
   * Drawn around the lead cell when it is both selected and focused, while cellBorder pads every
   * other cell by 2 px.
   */
  public static Border selectionBorder;
  public static Border cellBorder;
  /**
   * Handle from the component linker for a popup editor. It is stopped and cleared when editing
   * ends or the popup is hidden.
   */
  private WindowPopupTracker popupEditor;
  private ExerciseTableModel rendererProvider;
  private AbstractTableModel tableModel;
  private SortingModel sortModel;
  /**
   * Kept so setRendererProvider can reapply the sort state to a freshly created adapter.
   */
  private boolean sorted;
  /**
   * Holds the typed letter or digit only while super.processKeyBinding runs, so an editor started
   * by that keystroke can read it. It is null at all other times.
   */
  public String typedKey;
  private boolean cursorEnabled;

  static {
    logger = Logger.getLogger(EditableTable.class.getName());
    selectionBorder = new TwoToneBorder();
    cellBorder = new EmptyBorder(2, 2, 2, 2);
  }

  public EditableTable() {
    // Columns are not rebuilt from the model; instead the adapter reports its column count from
    // the column model.
    setAutoCreateColumnsFromModel(false);
    setSurrendersFocusOnKeystroke(true);
    setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
      private boolean selected;
      private boolean focused;
      private int row;
      private int modelColumn;
      private ExpandScope scope;

      public final Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
        this.selected = selected;
        this.focused = focused;
        if(isSorted(EditableTable.this)) {
          // The provider works in model rows, so the view row is converted through the sort model,
          // while the super call below still receives the view row.
          this.row = getSortModel(EditableTable.this).toModelRow(row);
        } else {
          this.row = row;
        }
        modelColumn = getColumnModel().getColumn(column).getModelIndex();
        JComponent component;
        (component = (JComponent) super.getTableCellRendererComponent(table, value, selected, focused, row, column)).setBorder(cellBorder);
        // Only the lead cell of both the row and the column selection gets the highlighted border.
        if(selected && focused && row == table.getSelectionModel().getLeadSelectionIndex() && column == table.getColumnModel().getSelectionModel().getLeadSelectionIndex()) {
          component.setBorder(selectionBorder);
        }
        if(selected) {
          component.setBackground(UIManager.getColor("Table.selectionBackground"));
          component.setForeground(UIManager.getColor("Table.selectionForeground"));
        } else {
          component.setBackground(UIManager.getColor("Table.background"));
          component.setForeground(UIManager.getColor("Table.foreground"));
        }
        // The provider may recolor the component and returns how much of the cell it wants to
        // paint itself.
        scope = getRendererProvider(EditableTable.this).getRenderer(component, this.row, modelColumn, selected);
        return component;
      }

      public final void paint(Graphics g) {
        // With ALL the provider paints the whole cell and default painting is skipped. With NONE
        // only default painting runs, and any other scope paints both, the provider last.
        if(scope != ExpandScope.ALL) {
          super.paint(g);
        }
        if(scope != ExpandScope.NONE) {
          ExerciseTableModel provider = getRendererProvider(EditableTable.this);
          EditableTable.this.getWidth();
          EditableTable.this.getHeight();
          provider.paint(g);
        }
      }
    });
    // Enter is bound to start editing instead of moving the selection.
    getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "startEditing");
    setGridColor(new Color(15526360));
    cursorEnabled = true;
    isEditing();
    addMouseMotionListener(new MouseMotionAdapter() {
      public final void mouseMoved(MouseEvent e) {
        // The cursor is recomputed on every move, and because cursorAt never returns null the
        // cursor is always set while cursorEnabled is true.
        if(isCursorEnabled(EditableTable.this)) {
          Point p = e.getPoint();
          int row = rowAtPoint(p);
          int col = columnAtPoint(p);
          Cursor cursor;
          if((cursor = cursorAt(row, col)) != null) {
            setCursor(cursor);
          }
        }
      }
    });
  }

  public final Cursor cursorAt(int row, int col) {
    // Editable cells get a predefined cursor that differs from the default, and the indices here
    // are view indices as returned by rowAtPoint.
    return isCellEditable(row, col) ? Cursor.getPredefinedCursor(2) : Cursor.getDefaultCursor();
  }

  public TableCellEditor getCellEditor(int row, int col) {
    // The row and column are passed to the provider exactly as the table supplies them.
    return rendererProvider.getEditor(row, col);
  }

  public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
    // Returning false leaves the key unhandled by the table, while leaving the checkKeys block
    // lets the normal binding run.
    checkKeys: {
      // with Ctrl (Cmd on Mac) held only navigation and select-all pass through
      if(!AppUtils.isMacOs() && e.isControlDown() || AppUtils.isMacOs() && e.isMetaDown()) {
        switch(e.getKeyCode()) {
          case KeyEvent.VK_PAGE_UP:
          case KeyEvent.VK_PAGE_DOWN:
          case KeyEvent.VK_END:
          case KeyEvent.VK_HOME:
          case KeyEvent.VK_A:
            break;
          default:
            return false;
        }
      } else {
        // Without the modifier, Backspace, Delete and Insert are always refused here, while
        // navigation keys, Tab, Enter and F2 skip the character check below.
        switch(e.getKeyCode()) {
          case KeyEvent.VK_BACK_SPACE:
          case KeyEvent.VK_DELETE:
          case KeyEvent.VK_INSERT:
            return false;
          case KeyEvent.VK_TAB:
          case KeyEvent.VK_ENTER:
          case KeyEvent.VK_PAGE_UP:
          case KeyEvent.VK_PAGE_DOWN:
          case KeyEvent.VK_END:
          case KeyEvent.VK_HOME:
          case KeyEvent.VK_LEFT:
          case KeyEvent.VK_UP:
          case KeyEvent.VK_RIGHT:
          case KeyEvent.VK_DOWN:
          case KeyEvent.VK_F2:
            break checkKeys;
          // Escape passes only while an editor is open, so it can cancel the edit.
          case KeyEvent.VK_ESCAPE:
            if(!isEditing()) {
              return false;
            }
            break;
          default:
            break;
        }
        // Every remaining key must produce a defined character and arrive without Ctrl held, or
        // the table does not handle it.
        if(e.getKeyChar() == '\uFFFF' || e.isControlDown()) {
          return false;
        }
      }
    }
    // The character is published for the duration of the binding call and cleared once it returns,
    // whether or not the binding succeeded.
    if(e.getID() != 400 && Character.isLetterOrDigit(e.getKeyChar())) {
      typedKey = String.valueOf(e.getKeyChar());
    }
    boolean success = super.processKeyBinding(ks, e, condition, pressed);
    typedKey = null;
    return success;
  }

  public boolean editCellAt(int row, int col, EventObject e) {
    logger.log(Level.FINER, "editCellAt");
    boolean result;
    // The provider is asked to repaint the edited cell only when editing actually started, using
    // the cell rectangle that includes intercell spacing.
    if(result = super.editCellAt(row, col, e)) {
      logger.log(Level.FINER, "editCellAt2");
      Rectangle cellRect = getCellRect(row, col, true);
      AppLogger.logger.log(Level.FINE, "startEdit({0},{1},{2})", new Object[]{new Integer(row), new Integer(col), cellRect});
      rendererProvider.repaintCell(row, col, cellRect);
    }
    return result;
  }

  public void removeEditor() {
    // Super runs first so the editor component is removed before the popup is unbound and the
    // provider is reset.
    super.removeEditor();
    if(popupEditor != null) {
      ServiceLocator2.getComponentLinker().stopBinding(popupEditor);
      popupEditor = null;
    }
    AppLogger.logger.log(Level.FINER, "endEdit()");
    rendererProvider.reset();
  }

  public final void hideEditorPopup() {
    if(popupEditor != null) {
      ServiceLocator2.getComponentLinker().stopBinding(popupEditor);
      popupEditor = null;
    }
  }

  public final void showEditorPopup(JComponent editor, int row, int col) {
    Rectangle cellRect = getCellRect(row, col, true);
    // The cell bounds are converted to screen coordinates, which requires the table to be showing,
    // because getLocationOnScreen throws otherwise.
    Point origin = getLocationOnScreen();
    cellRect.translate(origin.x, origin.y);
    Point p = AppUtils.locationBelow(cellRect, editor.getPreferredSize().width, editor.getPreferredSize().height);
    popupEditor = ServiceLocator2.getComponentLinker().startBinding(this, editor, p.x, p.y);
  }

  public final void refreshData() {
    tableModel.fireTableDataChanged();
  }

  public final void refreshStructure() {
    // Listeners are told that the structure changed, but with auto-creation off the existing
    // column model is kept.
    tableModel.fireTableStructureChanged();
  }

  public final void setRendererProvider(ExerciseTableModel model) {
    rendererProvider = model;
    // Adapter exposing the provider to JTable, rebuilt each time a provider is set.
    tableModel = new AbstractTableModel() {
      public final int getRowCount() {
        return getRendererProvider(EditableTable.this).getRowCount();
      }

      public final int getColumnCount() {
        // The column count comes from the column model because columns are set up outside this
        // model.
        return getColumnModel().getColumnCount();
      }

      public final Object getValueAt(int row, int col) {
        return getRendererProvider(EditableTable.this).getValueAt(row, col);
      }

      public final boolean isCellEditable(int row, int col) {
        return getRendererProvider(EditableTable.this).isCellEditable(row, col);
      }

      public final void setValueAt(Object value, int row, int col) {
        AppLogger.logger.log(Level.FINER, "saveEdit()");
        // The edited value is not stored by this adapter; it only logs and has the provider reload
        // its data.
        getRendererProvider(EditableTable.this).reload();
      }
    };
    // Reapplies the current sort state so that the new adapter becomes the table's model.
    setSorted(sorted);
  }

  public final void setSorted(boolean sortState) {
    if(tableModel != null) {
      if(sortState) {
        // Each call that enables sorting builds a new SortingModel over the adapter and binds it
        // to the header. Before a provider is set, only the flag is recorded.
        sortModel = new SortingModel(tableModel);
        setModel(sortModel);
        sortModel.bindHeader(getTableHeader());
      } else {
        setModel(tableModel);
      }
    }
    sorted = sortState;
  }

  /**
   * Static accessors let the anonymous inner classes read the private fields.
   */
  public static ExerciseTableModel getRendererProvider(EditableTable instance) {
    return instance.rendererProvider;
  }

  public static boolean isSorted(EditableTable instance) {
    return instance.sorted;
  }

  public static SortingModel getSortModel(EditableTable table) {
    return table.sortModel;
  }

  public static boolean isCursorEnabled(EditableTable instance) {
    return instance.cursorEnabled;
  }
}
