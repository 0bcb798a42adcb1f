/*
 * Lists the saved favorite foods by name so the user can add them to an ingredient editor's log,
 * edit them, or delete them. The constructor builds the list, renderer, drop handler, actions and
 * layout, and registers for ValueWrapper2 events; dispatch must still supply the editor before any
 * add. Enter, the popup menu and the manage button run actions that reach private helpers through
 * the static handle methods, while double-click adds directly. Dropping foods or deleting
 * favorites writes to the favorites store and posts a ValueWrapper2, and handleEvent answers by
 * reloading the list model.
 */
package com.zaldavik.view.foodview.finder;

import com.Callback;
import com.CellClickEvent;
import com.ClickableList;
import com.EventHandler;
import com.FoodEntry;
import com.FoodItemDialog;
import com.Food2;
import com.FormPanel;
import com.GridConstraints;
import com.IngredientEditor;
import com.ItemSelectionListener;
import com.ItemTransferable;
import com.ListDragHandler;
import com.LocalizedAction;
import com.ManageFoodFavoritesDialog;
import com.ObjectHolder2;
import com.AppUtils;
import com.ServiceLocator;
import com.SortableItem;
import com.LineKind;
import com.ToolbarButton;
import com.Transformer;
import com.ValueWrapper2;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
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
import javax.swing.border.EmptyBorder;

/**
 * favorites view.  Provides a list of favorite foods that the user can add to the log.
 *
 */
public class FoodFavoriteFinder extends JPanel implements EventHandler,
														              ItemSelectionListener,
														              Transformer, Callback, IDynamicallyLoaded
{
	/**
	 * List model over a snapshot of the favorites sorted by name; it changes only when refresh
	 * reloads it.
	 */
	private static class FavoritesListModel extends AbstractListModel
	{
		{
			// Instance initializer: loads the items as the model is constructed, so getSize is
			// valid from the start.
			refresh();
		}
		
		private List items;
		
		public void refresh()
		{
			items = ServiceLocator.getDatabase().getFoodFavorites().listByName();
			// Reports the whole range as changed; with no favorites the range is 0 to -1.
			fireContentsChanged(this,0,items.size() - 1);
		}
		
		public Object getElementAt(int index) {
			return items.get(index);
		}

		public int getSize() {
			return items.size();
		}
	}
	
	static
	{
		Logger.getLogger(FoodFavoriteFinder.class.getName());
	}
	
	private Icon favIcon;
		
	private FavoritesListModel listModel;
	private ClickableList favoritesList;
	
	private IngredientEditor logSink;
	
	private Action addAction;	
	private Action deleteAction;
	private Action editAction;
	private Action manageAction;
	
	private JButton addButton;
	
	public FoodFavoriteFinder()
	{			
		favIcon = ServiceLocator.getActionManager().getIcon("FavIcon");
		
		setLayout(new BorderLayout());
		
		favoritesList = new ClickableList();
		favoritesList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		favoritesList.addClickListener(this);
		
		favoritesList.setCellRenderer(new DefaultListCellRenderer() {

			/*
			** @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
			*/
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				// Each cell shows the favorite's name, plus its usage count in brackets when above
				// zero: Apple used 3 times shows as Apple [3].
				SortableItem item = (SortableItem) value;

				String btext = item.name;

				int buses = ServiceLocator.getDatabase().getFoodUsage().getCount(item.serialNumber);
				if (buses > 0) btext += " [" + buses + "]";

				// The built string is passed in place of the item, so the default renderer
				// displays that text.
				return super.getListCellRendererComponent(list, btext, index, isSelected, cellHasFocus);
			}
			
		});
		
		listModel = new FavoritesListModel();

		favoritesList.setModel(listModel);
		favoritesList.setTransferHandler(new ListDragHandler(favoritesList) {
		    public boolean importData(JComponent c, Transferable t)
		    {
		        try {
		        
		            // Dropped data must be a list of FoodEntry objects under the food list flavor;
		            // each real food becomes a favorite keyed by its food id.
		            Iterator items = ((List) t.getTransferData(ItemTransferable.foodListFlavor)).iterator();
		            while (items.hasNext())
		            {
		                FoodEntry item = (FoodEntry) items.next();
		                // -998 marks the totals entry, which is not a real food
		                if (item.foodId != -998)
		                {
		                      ServiceLocator.getDatabase().getFoodFavorites().addItem(
		                                            new SortableItem(item.foodId,item.name));
		                }
		            }
		            
		            // One notification after the loop; since this panel is registered for
		            // ValueWrapper2, its handleEvent refreshes the list.
		            ServiceLocator.getListenerRegistry().notifyListeners(new ValueWrapper2(this));
		            
		        } catch (UnsupportedFlavorException ueve) {
		        	Throwable oops = ueve;
		            ueve.printStackTrace();
		        } catch (IOException ioe) {
		        	Throwable oops = ioe;
		            ioe.printStackTrace();
		        }
		        
		        return false;
		    }
		});
		favoritesList.setDragEnabled(true);

		favoritesList.setBorder(new EmptyBorder(2,2,2,2));
		
		// Must run before the button and key bindings below, which read the action fields.
		createActions();
		
		addButton = new ToolbarButton(manageAction);
		
		// Enter in the list runs addAction through the Select action key.
		favoritesList.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"Select");
		favoritesList.getActionMap().put("Select",addAction);
		
		FormPanel theform = new FormPanel();

		theform.setBorder(new EmptyBorder(5,5,5,5));
		
		theform.add(new JLabel("Favorites:",favIcon,JLabel.LEFT));
					
		theform.nextRow();
		
		JScrollPane scroller = new JScrollPane(favoritesList);
		// A zero preferred size stops a long list from enlarging the form; the scroller's space
		// comes from its weight of 1,1.
		scroller.setPreferredSize(new Dimension(0,0));

		theform.addComponent(scroller,new GridConstraints().withFill(1).withWeight(1,1).withGridWidth(0));

		theform.nextRow();
		
		theform.addComponent(addButton,new GridConstraints().withFill(1).withWeightX(1).withGridWidth(0));

		add(theform,BorderLayout.CENTER);		
		
		// handleEvent refreshes on every ValueWrapper2 event, whichever component posted it.
		ServiceLocator.getListenerRegistry().register(this,ValueWrapper2.class);
		
		ServiceLocator.getEventDispatcher().addNotifier(this,LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this,LineKind.FOOD_LINE);	
		
		AppUtils.bindAction(favoritesList,deleteAction);
		AppUtils.bindAction(favoritesList,editAction);
		AppUtils.bindAction(favoritesList,addAction);
	}
	
	private void createActions()
	{
		addAction = new LocalizedAction("AddToLog") {
			public void actionPerformed(ActionEvent e)
			{
				FoodFavoriteFinder.handleAddToLog(FoodFavoriteFinder.this);
			}
		};
		
		deleteAction = new LocalizedAction("Delete") {
			public void actionPerformed(ActionEvent e)
			{
				FoodFavoriteFinder.handleDelete(FoodFavoriteFinder.this);
			}
		};
		
		editAction = new LocalizedAction("EditFood") {
			public void actionPerformed(ActionEvent e)
			{
				FoodFavoriteFinder.handleEditFood(FoodFavoriteFinder.this);
			}
		};
		
		manageAction = new LocalizedAction("ManageFavorites") {
			public void actionPerformed(ActionEvent e)
			{
				FoodFavoriteFinder.handleManageFavorites(FoodFavoriteFinder.this);
			}
		};
	}
	
	
	/**
	 * Only args[0] is read, cast to IngredientEditor; it must arrive before any add.
	 */
	public void dispatch(Object ... args)
	{
		logSink = (IngredientEditor) args[0];
	}
	
	/** adds a selected food object to the log */
	public static void handleAddToLog(FoodFavoriteFinder theobj)
	{
		theobj.addSelectedToLog();
	}
	
	/** edits a food object within the food database */
	public static void handleEditFood(FoodFavoriteFinder theobj)
	{
		theobj.editSelectedFood();
	}
	
	/** opens up the favorites manager */
	public static void handleManageFavorites(FoodFavoriteFinder theobj)
	{
		// theobj is not used; the manager dialog needs no state from this panel.
		openFavoritesManager();
	}
	
	/** deletes items selected in favorite list */
	public static void handleDelete(FoodFavoriteFinder theobj)
	{
		theobj.deleteSelected();
	}
	
	/** opens the favorites manager dialog */
	private static void openFavoritesManager()
	{
		ManageFoodFavoritesDialog dialog = new ManageFoodFavoritesDialog(ServiceLocator.getMainFrame().getFrame());
		dialog.setVisible(true);
	}
	
	/** favorites have changed, the list should be updated */
	public void handleEvent(ObjectHolder2 theobj)
	{
		listModel.refresh();	
	}
	
	public void onPopup(CellClickEvent theevent)
	{
		// The same menu is built on every popup, whether or not anything is selected.
		JPopupMenu menu = new JPopupMenu();
		
		menu.add(new JMenuItem(addAction));
		
		menu.add(new JMenuItem(deleteAction));
		
		menu.add(new JSeparator());
		
		menu.add(new JMenuItem(editAction));
		
		menu.show(favoritesList,theevent.x,theevent.y);
	}
	
	public void onDoubleClick(CellClickEvent theevent)
	{
		// Double-click adds only the first selected favorite, whereas the add action adds every
		// selected one.
		SortableItem item = (SortableItem) favoritesList.getSelectedValue();
		
		if (item != null)
		{
			List l = new ArrayList();
			// Converts the favorite into the FoodEntry form the editor takes, its serial number
			// becoming the food id.
			FoodEntry food = new FoodEntry();
			food.foodId = item.serialNumber;
			food.name = item.name;
			l.add(food);
			
			logSink.addItems(l);
		}
	}
	
	/** deletes entries selected in favorites list */
	private void deleteSelected()
	{
		/** check to see if something's selected first */
		int idx = favoritesList.getSelectionModel().getMinSelectionIndex();
					
		// -1 means nothing is selected; otherwise idx is the lowest selected index, used to place
		// the selection after removal.
		if (idx != -1)
		{
			Object[] selected = favoritesList.getSelectedValues();
			List paths = new ArrayList();
			
			for (int i = 0; i < selected.length; ++i)
			{
				SortableItem si = (SortableItem) selected[i];
										
				ServiceLocator.getDatabase().getFoodFavorites().removeById(si.serialNumber);
			}
			
			ServiceLocator.getListenerRegistry().notifyListeners(new ValueWrapper2(this));
							  
			// Keeps the selection near where it was, clamped to the last row: deleting rows 2 and
			// 3 of five leaves three, min(2, 2) selects row 2, which now holds the former row 4.
			if (listModel.getSize() > 0)
			{
				favoritesList.setSelectedIndex(Math.min(listModel.getSize() - 1,idx));	
			}
			else
			{
				favoritesList.clearSelection();	
			}
		}	
	}
	
	/** Transformer implementation (status line) */
	public Object transform(Object theobj)
	{
		// Answers only while the list has focus and a favorite is selected, and only for
		// STATUS_TEXT; other requests yield null.
		if (favoritesList.hasFocus())
		{
			Object selected = favoritesList.getSelectedValue();

			if (selected instanceof SortableItem)
			{
				if (theobj == LineKind.STATUS_TEXT)
				{
					return ((SortableItem)selected).name;
				}
			}
		}
		
		return null;
	}
	
	/** adds all selected foods within the list to the log */
	private void addSelectedToLog()
	{	
		 // One FoodEntry per selected favorite, in list order; the list goes to the editor even
		 // when nothing is selected.
		 Object[] selected = favoritesList.getSelectedValues();
		 List theselected = new ArrayList();
		 for (int i = 0; i < selected.length; ++i)
		 {
		 	FoodEntry entry = new FoodEntry();
		 	SortableItem si = (SortableItem) selected[i];
		 	entry.foodId = si.serialNumber;
		 	entry.name = si.name;
		 	theselected.add(entry);
		 }									  
		
		logSink.addItems(theselected);
	}
	
	/** brings up the food item dialog box to edit the selected food */
	private void editSelectedFood()
	{
		/** check to make sure that a selection exists */
		SortableItem sums = (SortableItem) favoritesList.getSelectedValue(); 
		
		// Nothing happens without a selection or when no stored food matches the favorite's serial
		// number.
		if (sums != null)
		{
			// The dialog edits a new Food2 built from the stored record, not the list item.
			Food2 foodobj = ServiceLocator.getDatabase().getFood().getItem(sums.serialNumber);
			
			if (foodobj != null)
			{
				Food2 editrec = new Food2(foodobj);
				
				FoodItemDialog dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(),editrec);
				dialog.setVisible(true);
			}
		}	
	}

}
