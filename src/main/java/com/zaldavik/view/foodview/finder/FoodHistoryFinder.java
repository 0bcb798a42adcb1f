/*
 * Presents past log entries as a tree of recent days and date ranges, from which single foods,
 * whole meals or whole days can be added to an ingredient editor's log. The constructor fills the
 * root with ten day nodes and two range nodes, whose contents are reloaded whenever they are
 * expanded, and registers for DaySavedEvent so refreshDays reloads each node whose filter accepts
 * the saved date. Actions from createActions feed the popup menu, the Enter key and double-click,
 * and dispatch supplies the editor they write to. getSelectedEntries turns the selection into new
 * FoodEntry objects that addSelectedToLog and addDay pass on.
 */
package com.zaldavik.view.foodview.finder;

import com.Callback;
import com.CategoryTree;
import com.DateRangeNode;
import com.DaySavedEvent;
import com.DayNode;
import com.EventHandler;
import com.FilterNode;
import com.FoodEntry;
import com.FoodItemDialog;
import com.FoodItemNode;
import com.Food2;
import com.FoodTransferHandler;
import com.FormPanel;
import com.GridConstraints;
import com.IngredientEditor;
import com.LocalizedAction;
import com.CategoryHeaderNode;
import com.ObjectHolder2;
import com.AppUtils;
import com.ServiceLocator;
import com.LineKind;
import com.TreeClickEvent;
import com.TreeClickListener;
import com.Transformer;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The history view shows a tree listing of all the foods that the user has typed in in the past,
 * in a variety of formats
 */
public class FoodHistoryFinder extends JPanel implements EventHandler,
															   TreeClickListener,
															   Transformer, Callback, IDynamicallyLoaded
{
	static
	{
		Logger.getLogger(FoodHistoryFinder.class.getName());
	}
	
	private CategoryTree historyTree;
	private DefaultTreeModel treeModel;
	private IngredientEditor logSink;
		
	private Action addAction;
	private Action editAction;
	private Action gotoDayAction;
	private Action addDayAction;
	
	private Icon historyIcon;
		
	public FoodHistoryFinder()
	{
		historyIcon = ServiceLocator.getActionManager().getIcon("HistoryIcon");
		
		createActions();
		setLayout(new BorderLayout());
			
		historyTree = new CategoryTree();
		
		historyTree.setBorder(new EmptyBorder(2,2,2,2));
		// Contiguous selection lets a run of rows be selected and added together.
		historyTree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
		historyTree.addTreeListener(this);
		
		historyTree.setRootVisible(false);
		historyTree.setShowsRootHandles(true);
		
		historyTree.setCellRenderer(new DefaultTreeCellRenderer() {

			// Fonts are taken from the renderer label on first use, with a bold variant for meal
			// headers.
			private Font normalFont;
			
			private Font boldFont;
			
/*
** @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
*/
public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
{
				JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				
				if (normalFont == null)
				{
					normalFont = label.getFont();
					boldFont   = normalFont.deriveFont(Font.BOLD);
				}

				// The default renderer returns the same label for every row, so the font is reset
				// here or bold from a header row would carry over to the next row.
				label.setFont(normalFont);

				// Filter nodes supply their own label and icon; food rows show the name plus usage
				// count, so Rice used 4 times renders as Rice [4]; headers show bold text without
				// an icon. Other nodes keep the default rendering.
				if (value instanceof FilterNode)
				{
					FilterNode fn = (FilterNode) value;


					label.setText(fn.getLabel());
					label.setIcon(fn.getIcon());

				}
				else if (value instanceof FoodItemNode)
				{
					FoodEntry entry = ((FoodItemNode)value).ingredient;

					String btext = entry.name;
					// -998 marks the totals entry, which is not a real food
					if (entry.foodId != -998)
					{
						int buses = ServiceLocator.getDatabase().getFoodUsage().getCount(entry.foodId);
						if (buses > 0) btext += " [" + buses + "]";
					}

					label.setText(btext);
					label.setIcon(null);

				}
				else if (value instanceof CategoryHeaderNode)
				{
					CategoryHeaderNode hn = (CategoryHeaderNode) value;

					String text = hn.getLabel();
					label.setIcon(null);
					label.setText(text);
					label.setFont(boldFont);
				}

				return label;
}
		}); //set cell renderer
		
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		
		treeModel = new DefaultTreeModel(root);
		
		
		/** one node for each of the last 10 days is inserted to
		 *  the history view, and its contents are loaded as the
		 *  node is expanded
		 */
		for (int i = 0; i < 10; ++i)
		{
			DayNode day = new DayNode(i + 1);
			root.add(day);
		}
		
		/** now, the last 10 days and last 30 days nodes */
		root.add(new DateRangeNode("Last 10 Days",10));
		// The root now has twelve children, ten day nodes then two ranges; refreshDays casts each
		// of them to FilterNode.
		root.add(new DateRangeNode("Last 30 Days",30));
		
		historyTree.setModel(treeModel);
		
		historyTree.setTransferHandler(new FoodTransferHandler(historyTree,null,false));
		historyTree.setDragEnabled(true);
		
		historyTree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent theevent)
			{
				// Reloading on every expansion keeps a node's contents current each time it is
				// opened.
				onTreeExpanded(theevent.getPath());	
			}
			
			public void treeCollapsed(TreeExpansionEvent theppp)
			{
				/** nothing */	
			}
		});
		
		// Enter maps to the Select key, which runs addAction.
		historyTree.getInputMap().put(KeyStroke.getKeyStroke("ENTER"),"Select");
        historyTree.getActionMap().put("Select",addAction);
		
		FormPanel theform = new FormPanel();
		
		theform.setBorder(new EmptyBorder(5,5,5,5));
		
		theform.add(new JLabel("History:",historyIcon,JLabel.LEFT));
					
		theform.nextRow();
		
		JScrollPane scroll = new JScrollPane(historyTree);
		scroll.setPreferredSize(new Dimension(0,0));

		theform.addComponent(scroll,new GridConstraints().withFill(1).withWeight(1,1).withGridWidth(0));
		
		add(theform,BorderLayout.CENTER);
		
		AppUtils.bindAction(historyTree,addAction);
		AppUtils.bindAction(historyTree,editAction);
		
		// Only DaySavedEvent holders may arrive here, since handleEvent casts to DaySavedEvent.
		ServiceLocator.getListenerRegistry().register(this,DaySavedEvent.class);
		
		ServiceLocator.getEventDispatcher().addNotifier(this,LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this,LineKind.FOOD_LINE);
	}
	
	private void createActions()
	{
		addAction = new LocalizedAction("AddToLog") {
			public void actionPerformed(ActionEvent e)
			{
				FoodHistoryFinder.handleAddToLog(FoodHistoryFinder.this);
			}
		};
		
		editAction = new LocalizedAction("EditFood") {
			public void actionPerformed(ActionEvent e)
			{
				FoodHistoryFinder.handleEditFood(FoodHistoryFinder.this);
			}
		};
		
		new LocalizedAction("Refresh") {
			public void actionPerformed(ActionEvent e)
			{
			}
		};
		
		addDayAction = new LocalizedAction("AddDay") {
			public void actionPerformed(ActionEvent theevent)
			{
				addDay();
			}
		};
		
		gotoDayAction = new LocalizedAction("GotoDay") {
			public void actionPerformed(ActionEvent theevent)
			{
				gotoSelectedDay();
			}
		};
	}
	
	public void gotoSelectedDay()
	{
		// Loads the selected day's date in the day controller; any other selected node type is
		// ignored.
		TreePath path = historyTree.getSelectionPath();
		
		if (path != null)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			if (node != null && (node instanceof DayNode))
			{
				DayNode day = (DayNode) node;
				ServiceLocator.getDayController().loadDay(day.getDate());
			}
		}	
	}
	
	public void addDay()
	{
		// Resolves the selection as adding to the log does, but hands it to addDayFoods; nothing
		// is sent when no foods result.
		List items = getSelectedEntries();
							  
		if (items.size() > 0)
		{ 
			logSink.addDayFoods(items);
		}
	}
	
	public void dispatch(Object ... args)
	{
		// Only args[0] is read; logSink stays null until this runs.
		logSink = (IngredientEditor) args[0];
	}
	
	/** TreeClickListener implementation */
	public void onPopup(TreeClickEvent theevent)
	{
		// No menu appears without a selection. Foods get add and edit, meal headers only add, days
		// goto and add-day; any other node type gets an empty menu.
		TreePath path = historyTree.getSelectionPath();
		if (path != null)
		{
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			JPopupMenu menu = new JPopupMenu();
			
			if (selected instanceof FoodItemNode)
			{
				menu.add(new JMenuItem(addAction));
				
				menu.add(new JSeparator());
				
				menu.add(new JMenuItem(editAction));
			}
			else if (selected instanceof CategoryHeaderNode)
			{
				menu.add(new JMenuItem(addAction));
			}
			else if (selected instanceof DayNode)
			{
				menu.add(new JMenuItem(gotoDayAction));
				
				menu.add(new JMenuItem(addDayAction));
			}
			
			menu.show(historyTree,theevent.x,theevent.y);
		}
	}
	
	/** callback for the listener registry */
	public void handleEvent(ObjectHolder2 theobj)
	{
		refreshDays((DaySavedEvent)theobj);	
	}
	
	/** Transformer implementation (status line) */
	public Object transform(Object theobj)
	{
		if (historyTree.hasFocus())
		{
			FoodEntry selected = getSelectedEntry();
			
			// Only a single selected food row answers; headers, days and empty selections yield
			// null.
			if (selected == null) return null;
			
			if (theobj == LineKind.STATUS_TEXT)
			{
				return selected.name;
			}
		}
		
		return null;
	}
	
	/** when a date is modified, this method is called to refresh the days */
	public void refreshDays(DaySavedEvent model)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) treeModel.getRoot();
		
		for (int i = 0; i < root.getChildCount(); ++i)
		{
			// Every root child is cast to FilterNode, so only FilterNode instances may be added to
			// the root. Only nodes whose filter accepts the saved date are reloaded.
			FilterNode node = (FilterNode) root.getChildAt(i);
			if (node.accepts(model.date))
			{
				node.refresh();
				// Tells the model the node's subtree was replaced so the view redraws it.
				treeModel.nodeStructureChanged(node);
			}
		}	
	}
	
	/** refreshes a filter node when it is expanded */
	public void onTreeExpanded(TreePath thepath)
	{
		Object expanded = thepath.getLastPathComponent();
		// Other node types are left as they are on expansion.
		if (expanded instanceof FilterNode)
		{
			FilterNode fn = (FilterNode) expanded;
			
			fn.refresh();
			treeModel.nodeStructureChanged(fn);
		}
	}
			
	/** retrieves selected food entries */
	public List getSelectedEntries()
	{
		// Three passes, each only when the previous found nothing: selected food rows, then the
		// meal under a selected header, then the foods of a selected day.
		TreePath[] paths = historyTree.getSelectionPaths();
		
		List selected = new ArrayList();
		
		if (paths != null)
		{
			for (int i = 0; i < paths.length; ++i)
			{
				Object selpath = paths[i].getLastPathComponent();
				
				if (selpath instanceof FoodItemNode)
				{
					FoodItemNode fin = (FoodItemNode) selpath;
					// New FoodEntry objects are built from each node's ingredient, so the log
					// receives entries distinct from the tree's own.
					selected.add(new FoodEntry(fin.ingredient));
				}
			}
		}
		
		if (selected.size() == 0)
		{
			// getSelectionPath gives only the first selected path, so with several non-food rows
			// selected just the first is considered.
			TreePath stree = historyTree.getSelectionPath();
			
			if (stree != null)
			{
				DefaultMutableTreeNode snd = (DefaultMutableTreeNode) stree.getLastPathComponent();
				
				if (snd != null)
				{
					if (snd instanceof CategoryHeaderNode)
					{
						// The header and its foods are siblings under one parent; only foods whose
						// mealId matches the header's are taken. Under a day holding foods of
						// meals 1, 2 and 2, selecting the header for meal 2 yields two entries.
						DefaultMutableTreeNode parent = (DefaultMutableTreeNode) snd.getParent();
						
						for (int i = 0; i < parent.getChildCount(); ++i)
						{
							DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent
									.getChildAt(i);
							
							if (child instanceof FoodItemNode)
							{
								FoodEntry fin = ((FoodItemNode)child).ingredient;
								
								if (fin.mealId == ((CategoryHeaderNode)snd).mealId)
								{
									selected.add(new FoodEntry(fin));
								}
							}
						}
					}
				}
			}
		}
		
		if (selected.size() == 0)
		{
			TreePath stree = historyTree.getSelectionPath();
			
			if (stree != null)
			{
				DefaultMutableTreeNode snd = (DefaultMutableTreeNode) stree.getLastPathComponent();

				if (snd != null)
				{
					if (snd instanceof DayNode)
					{
						DayNode dn = (DayNode) snd;
						// Only direct FoodItemNode children of the day count; header nodes among
						// them are skipped.
						for (int i = 0; i < dn.getChildCount(); ++i)
						{
							DefaultMutableTreeNode child = (DefaultMutableTreeNode) dn.getChildAt(i);

							if (child instanceof FoodItemNode)
							{
								FoodEntry fin = ((FoodItemNode)child).ingredient;
								selected.add(new FoodEntry(fin));
							}
						}
					}
				}
			}
		}
		
		return selected;
	}
	
	public FoodEntry getSelectedEntry()
	{
		FoodEntry entry = null;
		
		TreePath selpath = historyTree.getSelectionPath();

		if (selpath != null)
		{
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) selpath.getLastPathComponent();
			
			if (dmtn != null && (dmtn instanceof FoodItemNode))
			{
				FoodItemNode in = (FoodItemNode) dmtn;
				// Returns the node's own entry rather than a new one, so changes made to it show
				// up in the tree.
				entry = in.ingredient;
			}
		}
		
		return entry;
	}
	
	public void onDoubleClick()
	{
		// Double-click adds through the same path as Enter and the menu, with a null event.
		addAction.actionPerformed(null);
	}
	
	private void addSelectedToLog()
	{
		List entries = getSelectedEntries();
							  
		if (entries.size() > 0)
		{
			logSink.addItems(entries);
		}
	}
	
	/** brings up the food item dialog box to edit the selected food */
	private void editSelectedFood()
	{
		// Only a single selected food row can be edited; the dialog gets a new Food2 built from
		// the stored record for its food id, and nothing happens if no record exists.
		FoodEntry selentry = getSelectedEntry();
		
		if (selentry != null)
		{
			Food2 foodobj = ServiceLocator.getDatabase().getFood().getItem(selentry.foodId);
			
			if (foodobj != null)
			{
				Food2 editrec = new Food2(foodobj);
				
				FoodItemDialog dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(),editrec);
				dialog.setVisible(true);
			}
		}	
	}
	
	/** adds a selected food object to the log */
	public static void handleAddToLog(FoodHistoryFinder theobj)
	{
		theobj.addSelectedToLog();
	}
	
	/** edits a food object within the food database */
	public static void handleEditFood(FoodHistoryFinder theobj)
	{
		theobj.editSelectedFood();
	}

}
