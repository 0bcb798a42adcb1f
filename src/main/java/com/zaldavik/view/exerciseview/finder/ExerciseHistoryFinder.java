/*
 * Shows recent training history as a tree of day filters and lets the user send logged exercises
 * to the ExerciseTablePanel given in dispatch. The hidden root holds ten DayNode2 nodes and two
 * DayRangeNode nodes for 10 and 30 days. A filter node refreshes its children when expanded, and a
 * DaySavedEvent refreshes every filter whose accepts matches the saved date. Add-to-log and
 * add-day collect copies of the selected ExerciseEntry2 nodes, or of every exercise under a
 * selected day, and pass them to addEntries. Editing opens a dialog on a copy of the stored
 * exercise, and go-to-day asks the day controller to load the selected day.
 */
package com.zaldavik.view.exerciseview.finder;

import com.EventHandler;
import com.Callback;
import com.CategoryHeaderNode;
import com.CategoryTree;
import com.DaySavedEvent;
import com.DayNode2;
import com.DayRangeNode;
import com.EditExerciseDialog;
import com.ExerciseEntry2;
import com.ExerciseTablePanel;
import com.FilterNode;
import com.Exercise;
import com.FormPanel;
import com.GridConstraints;
import com.LineKind;
import com.LocalizedAction;
import com.ObjectHolder2;
import com.ObjectTreeNode;
import com.AppUtils;
import com.ServiceLocator;
import com.TreeClickEvent;
import com.TreeClickListener;
import com.TreeTransferHandler;
import com.Transformer;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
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
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ExerciseHistoryFinder extends JPanel implements EventHandler, TreeClickListener, Transformer, Callback, IDynamicallyLoaded
{
	private ExerciseTablePanel listener;
	private CategoryTree tree;
	private Action addToLogAction;
	private Action editAction;
	private Action addDayAction;
	private Action gotoDayAction;
	/**
	 * Shared by refreshDays and onTreeExpanded, which both report structure changes through it
	 * after refreshing a node.
	 */
	private DefaultTreeModel treeModel;
	private Icon historyIcon = ServiceLocator.getActionManager().getIcon("HistoryIcon");
	
    private static final Logger log = Logger.getLogger(ExerciseHistoryFinder.class.getName());

	public ExerciseHistoryFinder()
	{
		createActions();

		setLayout(new BorderLayout());

		tree = new CategoryTree();
		tree.setBorder(new EmptyBorder(2, 2, 2, 2));
		// Contiguous selection limits a multi-select to one run of rows, which
		// collectSelectedEntries then walks.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
		tree.addTreeListener(this);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer()
		{
			private Font normalFont;
			private Font boldFont;

			// One label is reused for every cell, so the font is reset to normal on each call and
			// made bold only for category headers. Both fonts are taken from the first rendered
			// label and cached.
			public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
				JLabel lbl = (JLabel)super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
				if(normalFont == null)
				{ // Get the default font
					normalFont = lbl.getFont();
					boldFont = normalFont.deriveFont(Font.BOLD);
				}

				lbl.setFont(normalFont);

				if(value instanceof FilterNode)
				{
					FilterNode fn = (FilterNode)value;
					lbl.setText(fn.getLabel());
					lbl.setIcon(fn.getIcon());
				}
				else if(value instanceof ObjectTreeNode)
				{
				    ExerciseEntry2 exr = (ExerciseEntry2)((ObjectTreeNode)value).item;
				    String name = exr.name;
				    // Entries with exerciseId -998 skip the usage lookup. Others get their count
				    // appended when positive; for example, "Bench press" used 5 times shows as
				    // "Bench press [5]".
				    if(exr.exerciseId != -998) {
				    	int no = ServiceLocator.getDatabase().getExerciseUsage().getCount(exr.exerciseId);
				    	if(no>0)
				    	{
				    		StringBuffer b = new StringBuffer();
				    		b.append(name);
				    		b.append(" [");
				    		b.append(no);
				    		b.append("]");
				    		name = b.toString(); 
				    	}
				    }

					lbl.setText(name);
					lbl.setIcon(null);
				}
				else if(value instanceof CategoryHeaderNode)
				{
					CategoryHeaderNode undr = (CategoryHeaderNode)value;
					String text = undr.getTitle();
					lbl.setIcon(null);
					lbl.setText(text);
					lbl.setFont(boldFont);
				}

				return lbl;
			}
		});

		// Create the root node for top level.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		treeModel = new DefaultTreeModel(root);
		// DayNode2 receives the values 1 through 10, one node each, ahead of the two range nodes.
		// refreshDays casts every root child to FilterNode, so every node added here must be one.
		for(int i = 0; i < 10; i++)root.add(new DayNode2(i + 1));
		root.add(new DayRangeNode("Last 10 Days", 10));
		root.add(new DayRangeNode("Last 30 Days", 30));
		tree.setModel(treeModel);

		tree.setTransferHandler(new TreeTransferHandler(tree, null, false));
		tree.setDragEnabled(true);

		tree.addTreeExpansionListener(new TreeExpansionListener(){
			public final void treeExpanded(TreeExpansionEvent event){ onTreeExpanded(event.getPath());}
			public final void treeCollapsed(TreeExpansionEvent event){}
		});
		
		// Enter maps to "Select", which runs add-to-log.
		tree.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Select");
		tree.getActionMap().put("Select", addToLogAction);

		FormPanel panel = new FormPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel("History:", historyIcon, SwingConstants.LEFT));
		panel.nextRow();
		final JScrollPane scrollPane = new JScrollPane(tree);
		// A zero preferred size lets the grid weights, not the tree contents, size the scroll
		// pane.
		scrollPane.setPreferredSize(new Dimension(0, 0));
		panel.addComponent(scrollPane, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1).withGridWidth(GridBagConstraints.REMAINDER));
		add(panel, BorderLayout.CENTER);

        AppUtils.bindAction(tree, addToLogAction);
        AppUtils.bindAction(tree, editAction);

		ServiceLocator.getListenerRegistry().register(this, DaySavedEvent.class);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.EXERCISE_LINE);
	}

	/**
	 * Refreshes each root filter that accepts the saved date and reports a structure change for
	 * it, so the tree redraws that filter's children. Filters that reject the date are left
	 * untouched.
	 */
	public final void refreshDays(DaySavedEvent item)
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
		for(int j = 0; j < root.getChildCount(); j++)
		{
			FilterNode fn = (FilterNode)root.getChildAt(j);
			if(fn.accepts(item.date))
			{
				fn.refresh();
				treeModel.nodeStructureChanged(fn);
			}
		}
	}

	/**
	 * Children load lazily: each expansion of a filter node refreshes it and rebuilds that subtree
	 * in the view.
	 */
	public final void onTreeExpanded(TreePath path)
	{
		Object last = path.getLastPathComponent();
		if(last instanceof FilterNode)
		{
			FilterNode node = (FilterNode)last;
			node.refresh();
			treeModel.nodeStructureChanged(node);
		}
	}

	public final void dispatch(Object... parms) {
		this.listener = (ExerciseTablePanel)parms[0];
	}

	private void createActions()
	{
		addToLogAction = new LocalizedAction("AddToLog")
		{
			public final void actionPerformed(ActionEvent e) {
				handleAddToLog(ExerciseHistoryFinder.this);
			}
		};

		editAction = new LocalizedAction("EditExercise")
		{
			public final void actionPerformed(ActionEvent e)
			{
				handleEditExercise(ExerciseHistoryFinder.this);
			}
		};

		Action refreshAction =  new LocalizedAction("Refresh")
		{
			public final void actionPerformed(ActionEvent e)
			{
			}
		};

		addDayAction = new LocalizedAction("AddDay")
		{
			public final void actionPerformed(ActionEvent e)
			{
				addDay();
			}
		};

		gotoDayAction = new LocalizedAction("GotoDay")
		{
			public final void actionPerformed(ActionEvent e)
			{
				gotoDay();
			}
		};
	}

	/**
	 * Acts only when the lead selection is a DayNode2; any other node, or no selection, does
	 * nothing.
	 */
	public final void gotoDay()
	{
		TreePath tp = tree.getSelectionPath();
		if(tp != null)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)tp.getLastPathComponent();
			if(root != null && root instanceof DayNode2)
			{
				DayNode2 dn = (DayNode2)root;
				ServiceLocator.getDayController().loadDay(dn.getDate());
			}
		}
	}
	
	/**
	 * Uses the same collection as add-to-log, and an empty result skips the panel call.
	 */
	public final void addDay()
	{
		List items = collectSelectedEntries();
		if(items.size() > 0)listener.addEntries(items);
	}

	public final void handleEvent(ObjectHolder2 evt)
	{
		// Registered only for DaySavedEvent, so this cast matches the registration.
		DaySavedEvent item = (DaySavedEvent)evt;
		refreshDays(item);
	}

	/**
	 * The menu follows the lead selected node: exercises get add-to-log and edit, category headers
	 * get add-to-log, and days get go-to-day and add-day. Any other node type shows an empty menu,
	 * and with no selection nothing is shown.
	 */
	public final void onPopup(TreeClickEvent e)
	{
		TreePath tp = tree.getSelectionPath();
		if(tp != null)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)tp.getLastPathComponent();
			JPopupMenu pop = new JPopupMenu();
			if(root instanceof ObjectTreeNode)
			{
				pop.add(new JMenuItem(addToLogAction));
				pop.add(new JSeparator());
				pop.add(new JMenuItem(editAction));
			}
			else if(root instanceof CategoryHeaderNode)
			{
				pop.add(new JMenuItem(addToLogAction));
			}
			else if(root instanceof DayNode2)
			{
				pop.add(new JMenuItem(gotoDayAction));
				pop.add(new JMenuItem(addDayAction));
			}

			pop.show(tree, e.x, e.y);
		}
	}

	/**
	 * The first pass copies every selected exercise node. Only when that finds none does it fall
	 * back to the lead selection. If that is a day node, each direct child that is an exercise
	 * node is copied, so a day with 3 logged exercises yields 3 entries. Any other selection
	 * returns an empty list. Each entry is built with the ExerciseEntry2 copy constructor rather
	 * than passing the node's own item.
	 */
	public final List collectSelectedEntries()
	{
		TreePath[] paths = tree.getSelectionPaths();
		List<ExerciseEntry2> rcds = new ArrayList<ExerciseEntry2>();
		
		if(paths != null)
		{ // paths is null when nothing is selected
			for(TreePath p : paths)
			{
				Object tp = p.getLastPathComponent();
				if(tp instanceof ObjectTreeNode){
					ObjectTreeNode node = (ObjectTreeNode)tp;
					rcds.add(new ExerciseEntry2((ExerciseEntry2)node.item));
				}
			}
		}

		if(rcds.size() == 0)
		{ // No exercise selected: take all exercises of the selected day
			TreePath tp = tree.getSelectionPath();
			if(tp != null)
			{ // if nothing is selected treePath is null
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)tp.getLastPathComponent();
				if(root != null && root instanceof DayNode2)
				{
					DayNode2 dn = (DayNode2)root;
					for(int i = 0; i < dn.getChildCount(); i++)
					{
						DefaultMutableTreeNode child = (DefaultMutableTreeNode)dn.getChildAt(i);
						if(child instanceof ObjectTreeNode){
						    ExerciseEntry2 item = (ExerciseEntry2)((ObjectTreeNode)child).item;
							rcds.add(new ExerciseEntry2(item));
						}
					}
				}
			}
		}
		return rcds;
	}

	/**
	 * Returns the entry held by the lead node itself, not a copy. It returns null when nothing, or
	 * a node that is not an exercise, is selected.
	 */
	public final ExerciseEntry2 getSelectedEntry()
	{
	    ExerciseEntry2 rcd = null;
		TreePath tp = tree.getSelectionPath();
		if(tp != null)
		{
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)tp.getLastPathComponent();
			if(root != null && root instanceof ObjectTreeNode){
				ObjectTreeNode node = (ObjectTreeNode)root;
				rcd = (ExerciseEntry2)node.item;
			}
		}
		return rcd;
	}

	public final void onDoubleClick() {
		addToLogAction.actionPerformed(null);
	}

	/**
	 * Answers status-text queries with the selected entry's name while the tree has focus. Any
	 * other key, including EXERCISE_LINE, gives null.
	 */
	public final Object transform(Object key) {
		Object result = null;
		if(tree.hasFocus()) {
			ExerciseEntry2 entry = getSelectedEntry();
			if(entry != null && key == LineKind.STATUS_TEXT)result = entry.name;
		}
		return result;
	}

	private void submitSelection()
	{
		List items = collectSelectedEntries();
		if(items.size() > 0)listener.addEntries(items);
	}

	private void editSelected()
	{
	    // Looks the exercise up by the entry's exerciseId and edits a copy. Nothing opens when the
	    // selection is not an exercise node or the id is no longer stored.
	    ExerciseEntry2 ent = getSelectedEntry();
		if(ent != null)
		{
		    Exercise exr = ServiceLocator.getDatabase().getExercise().findItem(ent.exerciseId);
		    if(exr != null) {
		    	Exercise copy = new Exercise(exr);
		    	EditExerciseDialog dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), copy);
		    	dialog.setVisible(true);
		    }
		}
	}


	public static void handleAddToLog(ExerciseHistoryFinder p)
    {
	    p.submitSelection();
    }

	
	public static void handleEditExercise(ExerciseHistoryFinder p)
	{
		p.editSelected();
	}
}
