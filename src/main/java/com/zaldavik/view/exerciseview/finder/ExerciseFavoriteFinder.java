/*
 * Shows the stored exercise favorites as a multi-select list in name order and sends chosen
 * entries to the ExerciseTablePanel given in dispatch. Enter, the popup item and the add-to-log
 * action turn every selected SortableItem into an ExerciseEntry2, while double-click sends only
 * the lead selection. Dropping exercise entries onto the list and deleting from it both change the
 * favorites store and then broadcast a SimpleEntry. This panel is registered for that event type,
 * and handleEvent reloads the list model whenever an event arrives. A toolbar button opens the
 * manage-favorites dialog.
 */
package com.zaldavik.view.exerciseview.finder;

import com.EventHandler;
import com.Callback;
import com.CellClickEvent;
import com.ClickableList;
import com.ExerciseEntry2;
import com.ExerciseListTransferable;
import com.ExerciseTablePanel;
import com.Exercise;
import com.FormPanel;
import com.GridConstraints;
import com.ItemSelectionListener;
import com.LineKind;
import com.LocalizedAction;
import com.ManageExerciseFavoritesDialog;
import com.AppUtils;
import com.ObjectHolder2;
import com.EditExerciseDialog;
import com.SelectedItemsTransferHandler;
import com.ServiceLocator;
import com.SimpleEntry;
import com.SortableItem;
import com.ToolbarButton;
import com.Transformer;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class ExerciseFavoriteFinder extends JPanel implements EventHandler, ItemSelectionListener, Transformer, Callback, IDynamicallyLoaded
{
	private ExerciseTablePanel listener;
	private ClickableList favoriteList;
	private JButton addButton;
	private Icon favoriteIcon = ServiceLocator.getActionManager().getIcon("FavIcon");
	private Action manageAction;
	private Action addToLogAction;
	private Action deleteAction;
	private Action editAction;
	/**
	 * Holds the favorites as last read from the store. reload replaces the list and fires a change
	 * over its whole range; for an empty store that range is 0 to -1.
	 */
	private ReloadableListModel listModel;

    private static final Logger log = Logger.getLogger(ExerciseFavoriteFinder.class.getName());

	public ExerciseFavoriteFinder()
    {
		setLayout(new BorderLayout());

		favoriteList = new ClickableList();
		favoriteList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		favoriteList.addClickListener(this);

		favoriteList.setCellRenderer(new DefaultListCellRenderer()
		{
			public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean focus)
			{
				// Appends the usage count for the favorite's serial number when it is positive.
				// For example, "Squat" used 3 times renders as "Squat [3]", and a count of 0
				// leaves the bare name. Only the label string is passed on, so the default
				// renderer draws plain text.
				SortableItem sortableItem = (SortableItem)value;
				String label = sortableItem.name;
				
				int m = ServiceLocator.getDatabase().getExerciseUsage().getCount(sortableItem.serialNumber);
				if(m>0)
				{
				    StringBuffer as = new StringBuffer();
				    as.append(label);
				    as.append(" [");
				    as.append(m);
				    as.append("]");
				    label = as.toString();
				}

				return super.getListCellRendererComponent(list, label, index, isSelected, focus);
			}
		});
		listModel = new ReloadableListModel() {
			private List items;

			{
				reload();
			}

			public final void reload(){
				items = ServiceLocator.getDatabase().getExerciseFavorites().listByName();
				fireContentsChanged(this, 0, items.size() - 1);
			}

			public final Object getElementAt(int index) {
				return items.get(index);
			}

			public final int getSize() {
				return items.size();
			}
		};
		favoriteList.setModel(listModel);

		favoriteList.setTransferHandler(new SelectedItemsTransferHandler(favoriteList) {
			public final boolean importData(JComponent c, Transferable t) {
				try {
					// Reads the dragged entries as an exercise list. Each entry whose exerciseId
					// is not -998 is added to favorites under its id and name. One SimpleEntry
					// notification follows the loop and reaches this panel's handleEvent. A flavor
					// or IO failure is printed, and no notification is sent.
					List<ExerciseEntry2> items = (List<ExerciseEntry2>) (t.getTransferData(ExerciseListTransferable.exerciseFlavor));
					for(ExerciseEntry2 item : items) {
						if(item.exerciseId != -998) {
							ServiceLocator.getDatabase().getExerciseFavorites().addItem(new SortableItem(item.exerciseId, item.name));
						}
					}
					ServiceLocator.getListenerRegistry().notifyListeners(new SimpleEntry(this));
				} catch (UnsupportedFlavorException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		favoriteList.setDragEnabled(true);
        
		favoriteList.setBorder(new EmptyBorder(2, 2, 2, 2));
		// The actions must exist before the toolbar button and the key bindings below use them.
		createActions();
		addButton = new ToolbarButton(manageAction);
		
		// Enter maps to "Select", which runs add-to-log on the current selection.
		favoriteList.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Select");
		favoriteList.getActionMap().put("Select", addToLogAction);

		FormPanel panel = new FormPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel("Favorites:", favoriteIcon, SwingConstants.LEFT));
		panel.nextRow();
		final JScrollPane favoriteScrollPane = new JScrollPane(favoriteList);
		// A zero preferred size stops the list contents from driving the layout, so the grid
		// weights decide how much room the scroll pane gets.
		favoriteScrollPane.setPreferredSize(new Dimension(0, 0));
		panel.addComponent(favoriteScrollPane, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1).withGridWidth(GridBagConstraints.REMAINDER));
		panel.nextRow();
		panel.addComponent(addButton, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeightX(1).withGridWidth(GridBagConstraints.REMAINDER));
		add(panel, BorderLayout.CENTER);

		ServiceLocator.getListenerRegistry().register(this, SimpleEntry.class);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.EXERCISE_LINE);

        AppUtils.bindAction(favoriteList, deleteAction);
        AppUtils.bindAction(favoriteList, editAction);
        AppUtils.bindAction(favoriteList, addToLogAction);
	}

	private void createActions()
	{
		addToLogAction = new LocalizedAction("AddToLog")
		{
			public final void actionPerformed(ActionEvent e)
			{
				handleAddToLog(ExerciseFavoriteFinder.this);
			}
		};

		deleteAction = new LocalizedAction("Delete")
		{
			public final void actionPerformed(ActionEvent e)
			{
				handleDelete(ExerciseFavoriteFinder.this);
			}
		};

		editAction = new LocalizedAction("EditExercise")
		{
			public final void actionPerformed(ActionEvent e)
			{
				handleEditExercise(ExerciseFavoriteFinder.this);
			}
		};

		manageAction = new LocalizedAction("ManageFavorites")
		{
			public final void actionPerformed(ActionEvent e)
			{
				handleManageFavorites(ExerciseFavoriteFinder.this);
			}
		};
	}

	/**
	 * Only parms[0] is read. It must be set before any add-to-log path runs, because those paths
	 * call listener.addEntries.
	 */
	public final void dispatch(Object... parms) {
		this.listener = (ExerciseTablePanel)parms[0];
	}

	private static void openManageDialog()
	{
		ManageExerciseFavoritesDialog favDialog = new ManageExerciseFavoritesDialog(ServiceLocator.getMainFrame().getFrame());
		favDialog.setVisible(true);
	}

	/**
	 * Ignores the event's content and rereads the favorites for any delivered event.
	 */
	public final void handleEvent(ObjectHolder2 evt)
	{
		    listModel.reload();
	}
	
	/**
	 * A new menu is built for each popup and shown at the click point. Its actions work from the
	 * list's selection.
	 */
	public final void onPopup(CellClickEvent e){
		JPopupMenu pop = new JPopupMenu();
		pop.add(new JMenuItem(addToLogAction));
		pop.add(new JMenuItem(deleteAction));
		pop.add(new JSeparator());
		pop.add(new JMenuItem(editAction));
		pop.show(favoriteList, e.x, e.y);
	}

	/**
	 * Sends only the lead selected favorite as a single entry, even when several rows are
	 * selected.
	 */
	public final void onDoubleClick(CellClickEvent e) {
		SortableItem sortableItem = (SortableItem)favoriteList.getSelectedValue();
		if(sortableItem != null) {
			List<ExerciseEntry2> items = new ArrayList<ExerciseEntry2>();
			ExerciseEntry2 item = new ExerciseEntry2();
			item.exerciseId = sortableItem.serialNumber;
			item.name = sortableItem.name;
			items.add(item);
			listener.addEntries(items);
		}
	}

	private void removeSelected()
	{
		// Keeps the lowest selected index so the selection can be placed again after removal.
		int index = favoriteList.getSelectionModel().getMinSelectionIndex();
		if(index != -1)
		{
			Object[] items = favoriteList.getSelectedValues();
			ArrayList<SortableItem> deleteList = new ArrayList<SortableItem>();
			for(Object item : items)
			{
				SortableItem sortableItem = (SortableItem)item; 
				// Removes each selected favorite by serial number, then sends one notification for
				// the whole batch.
				ServiceLocator.getDatabase().getExerciseFavorites().removeById(sortableItem.serialNumber);
			}
			ServiceLocator.getListenerRegistry().notifyListeners(new SimpleEntry(this));
			
			// Clamps the old index to the last remaining row. With index 4 and 3 rows left, row 2
			// is selected. An empty list clears the selection instead.
			if(listModel.getSize()>0)favoriteList.setSelectedIndex(Math.min(listModel.getSize()-1, index));
			else favoriteList.clearSelection();
		}
	}

	public final Object transform(Object key) {
		Object result = null;
		if(favoriteList.hasFocus())
		{
		    Object item = favoriteList.getSelectedValue();
		    if((item instanceof SortableItem) && key == LineKind.STATUS_TEXT)result = ((SortableItem)item).name;
		}
		
		return result;
	}

	private void submitSelection()
	{
		// Builds one ExerciseEntry2 per selected favorite, in list order. With nothing selected,
		// the panel receives an empty list.
		Object[] items = favoriteList.getSelectedValues();
		List<ExerciseEntry2> exrLst = new ArrayList<ExerciseEntry2>();
		
		for(Object item : items)
		{
		    SortableItem fi = (SortableItem)item;
		    ExerciseEntry2 exr = new ExerciseEntry2();
		    exr.exerciseId = fi.serialNumber;
		    exr.name = fi.name;
		    exrLst.add(exr);
		}
		
		listener.addEntries(exrLst);
	}

	private void editSelected()
	{
		// Opens the edit dialog on a copy of the stored exercise. Nothing opens when no row is
		// selected or the id is no longer stored, and the list is not reloaded afterwards.
		SortableItem sortableItem = (SortableItem)favoriteList.getSelectedValue();
		if(sortableItem != null)
		{
		    Exercise exr = ServiceLocator.getDatabase().getExercise().findItem(sortableItem.serialNumber);
		    if(exr != null) {
		    	Exercise copy = new Exercise(exr);
		    	EditExerciseDialog dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), copy);
		    	dialog.setVisible(true);
		    }
		}
	}


	public static void handleAddToLog(ExerciseFavoriteFinder p)
    {
	    p.submitSelection();
    }

	
	public static void handleDelete(ExerciseFavoriteFinder p)
    {
	    p.removeSelected();
    }

	
	public static void handleEditExercise(ExerciseFavoriteFinder p)
	{
		p.editSelected();
	}

	
	/**
	 * The panel argument is not used; the dialog always opens over the main frame.
	 */
	public static void handleManageFavorites(ExerciseFavoriteFinder p)
    {
	    openManageDialog();
    }

	// List model whose contents can be reloaded from the favorites store
	private abstract static class ReloadableListModel extends AbstractListModel
	{
		/**
		 * Lets handleEvent refresh the contents without replacing the model installed on the list.
		 */
		public abstract void reload();
	}
}
