/*
 * Shows the stored exercise routines as a tree and sends exercise lines from it to the log panel
 * that dispatch stores. Each routine from RoutineDao becomes a FolderTreeNode under a hidden root.
 * FilterNode children are refreshed each time one is expanded, and the renderer labels exercise
 * nodes with their usage counts. Popup items, Enter and double-click fire actions that reach the
 * private methods through the static run helpers. Routine changes go through the DAO and are then
 * pushed to the shared DefaultTreeModel with nodeStructureChanged. itemsChanged appends incoming
 * entries to the single selected routine and saves it.
 */
package com.zaldavik.view.exerciseview.finder;

import com.Callback;
import com.CategoryTree;
import com.Routine;
import com.ExerciseEntry2;
import com.ExerciseRoutineDialog;
import com.ExerciseTablePanel;
import com.EditExerciseDialog;
import com.EventHandler;
import com.FilterNode;
import com.FolderTreeNode;
import com.AppUtils;
import com.Exercise;
import com.FormPanel;
import com.GridConstraints;
import com.ItemsListener;
import com.LineKind;
import com.LocalizedAction;
import com.ObjectHolder2;
import com.ObjectTreeNode;
import com.RoutineDao;
import com.ServiceLocator;
import com.SortableItem;
import com.TaggedValue;
import com.ToolbarButton;
import com.Transformer;
import com.TreeClickEvent;
import com.TreeClickListener;
import com.TreeTransferHandler;
import com.mulberrysoft.utils.IDynamicallyLoaded;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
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

public class ExerciseRoutineFinder extends JPanel implements
		EventHandler, TreeClickListener, Transformer, Callback,
		IDynamicallyLoaded, ItemsListener {
	private Icon routineIcon;
	private CategoryTree routineTree;
	/**
	 * rootNode is the hidden root of treeModel; reloadRoutines changes its children without
	 * telling the model, so callers must follow it with nodeStructureChanged.
	 */
	private DefaultMutableTreeNode rootNode;
	private DefaultTreeModel treeModel;
	/**
	 * Set only through dispatch in this class; addSelectionToLog dereferences it, so nothing can
	 * be logged before dispatch runs.
	 */
	private ExerciseTablePanel selectionListener;
	private RoutineDao routineStore;
	private JButton newRoutineButton;

	private Action addToLogAction;
	private Action editExerciseAction;
	private Action editRoutineAction;
	private Action newRoutineAction;
	private Action deleteRoutineAction;

	private static final Logger LOGGER = Logger
			.getLogger(ExerciseRoutineFinder.class.getName());

	@SuppressWarnings("unchecked")
	public ExerciseRoutineFinder() {
		routineIcon = ServiceLocator.getActionManager().getIcon("RoutineIcon");

		// Runs before the toolbar button and key bindings are made, since those capture the action
		// references.
		initActions();

		setLayout(new BorderLayout());

		routineTree = new CategoryTree();
		routineTree.setBorder(new EmptyBorder(2, 2, 2, 2));
		// Contiguous selection allows several adjacent rows, which getSelectedEntries collects
		// together.
		routineTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
		routineTree.addTreeListener(this);
		// With the root hidden and root handles shown, each routine appears as an expandable
		// top-level row.
		routineTree.setRootVisible(false);
		routineTree.setShowsRootHandles(true);

		// FilterNode rows take their label and choose getIcon when expanded or getDisplayIcon when
		// collapsed. ObjectTreeNode rows show the entry name with its usage count and no icon; for
		// example, a name "Squat" with count 12 renders "Squat [12]", and a count of 0 leaves the
		// bare name.
		routineTree.setCellRenderer(new DefaultTreeCellRenderer() {
			public final Component getTreeCellRendererComponent(JTree tree,
					Object obj, boolean isSelected, boolean expanded,
					boolean leaf, int row, boolean hasFocus) {
				JLabel label = (JLabel) super.getTreeCellRendererComponent(
						tree, obj, isSelected, expanded, leaf, row, hasFocus);

				if (obj instanceof FilterNode) {
					FilterNode filterNode = (FilterNode) obj;

					label.setText(filterNode.getLabel());

					if (expanded) {
						label.setIcon(filterNode.getIcon());
					} else {
						label.setIcon(filterNode.getDisplayIcon());
					}
				} else if (obj instanceof ObjectTreeNode) {
					ObjectTreeNode objectNode = (ObjectTreeNode) obj;
					ExerciseEntry2 entry = objectNode.item;
					String name = entry.name;

					int count;
					// Short-circuit order matters: for exerciseId -998 the usage lookup is skipped
					// and count is never assigned, and the suffix is added only when count is
					// positive.
					if (entry.exerciseId != -998
							&& (count = ServiceLocator.getDatabase().getExerciseUsage()
									.getCount(entry.exerciseId)) > 0) {
						name = name + " [" + count + "]";
					}

					label.setText(name);
					label.setIcon(null);
				}

				return label;
			}
		});

		rootNode = new DefaultMutableTreeNode();
		this.treeModel = new DefaultTreeModel(rootNode);
		newRoutineButton = new ToolbarButton(newRoutineAction);

		routineStore = ServiceLocator.getDatabase().getExerciseRoutine();
		// The tree is filled before setModel, so the first display needs no separate change
		// notice.
		reloadRoutines();

		routineTree.setModel(treeModel);
		// The transfer handler receives this panel, which implements ItemsListener, and drag is
		// switched on for the tree.
		routineTree.setTransferHandler(new TreeTransferHandler(routineTree,
				this, true));
		routineTree.setDragEnabled(true);

		// Every expansion reloads that FilterNode's children and tells the model its structure
		// changed; collapsing does nothing.
		routineTree.addTreeExpansionListener(new TreeExpansionListener() {

			@Override
			public final void treeCollapsed(TreeExpansionEvent event) {

			}

			@Override
			public final void treeExpanded(TreeExpansionEvent event) {
				ExerciseRoutineFinder.this.expandRoutine(event.getPath());
			}

		});

		routineTree.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Select");
		routineTree.getActionMap().put("Select", addToLogAction);

		FormPanel panel = new FormPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel("Routines:", routineIcon, SwingConstants.LEFT));
		panel.nextRow();
		JScrollPane pane = new JScrollPane(routineTree);
		// A 0x0 preferred size lets the grid weights size the scroll pane instead of the tree's
		// contents.
		pane.setPreferredSize(new Dimension(0, 0));
		panel.addComponent(pane,
				new GridConstraints().withFill(GridBagConstraints.BOTH)
						.withWeight(1, 1).withGridWidth(0));
		panel.nextRow();
		// Fill value 1 is GridBagConstraints.HORIZONTAL, so the button stretches across the width
		// but keeps its height.
		panel.addComponent(newRoutineButton, new GridConstraints().withFill(1)
				.withWeightX(1).withGridWidth(0));

		add(panel, BorderLayout.CENTER);

		AppUtils.bindAction(routineTree, addToLogAction);
		AppUtils.bindAction(routineTree, editExerciseAction);

		ServiceLocator.getListenerRegistry().register(this, TaggedValue.class);

		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.EXERCISE_LINE);
	}

	/**
	 * Discards all existing routine nodes and rebuilds them from routineStore.getAll in the order
	 * returned, so expansion state is not kept.
	 */
	private void reloadRoutines() {
		rootNode.removeAllChildren();

		List<SortableItem> list = routineStore.getAll();

		for (SortableItem item : list) {
			FolderTreeNode routineNode = new FolderTreeNode(item);
			rootNode.add(routineNode);
		}
	}

	public final void refresh() {
		reloadRoutines();
		treeModel.nodeStructureChanged(rootNode);
	}

	public final void expandRoutine(TreePath path) {
		Object lastPathComponent = path.getLastPathComponent();

		if (lastPathComponent instanceof FilterNode) {
			FilterNode node = (FilterNode) lastPathComponent;
			node.refresh();
			treeModel.nodeStructureChanged(node);
		}
	}

	public final void dispatch(Object... args) {
		selectionListener = (ExerciseTablePanel) args[0];
	}

	private void initActions() {
		addToLogAction = new LocalizedAction("AddToLog") {
			public final void actionPerformed(ActionEvent e) {
				ExerciseRoutineFinder.runAddToLog(ExerciseRoutineFinder.this);
			}
		};

		editExerciseAction = new LocalizedAction("EditExercise") {
			public final void actionPerformed(ActionEvent e) {
				ExerciseRoutineFinder.runEditExercise(ExerciseRoutineFinder.this);
			}
		};

		editRoutineAction = new LocalizedAction("EditRoutine") {
			public final void actionPerformed(ActionEvent e) {
				ExerciseRoutineFinder.runEditRoutine(ExerciseRoutineFinder.this);
			}
		};

		newRoutineAction = new LocalizedAction("NewRoutine") {
			public final void actionPerformed(ActionEvent e) {
				ExerciseRoutineFinder.runNewRoutine(ExerciseRoutineFinder.this);
			}
		};

		deleteRoutineAction = new LocalizedAction("DeleteRoutine") {
			public final void actionPerformed(ActionEvent e) {
				ExerciseRoutineFinder.runDeleteRoutine(ExerciseRoutineFinder.this);
			}
		};
	}

	/**
	 * Any event delivered here reloads the whole tree; the holder is ignored.
	 */
	public final void handleEvent(ObjectHolder2 holder) {
		refresh();
	}

	/**
	 * The menu follows the lead selection path, not the clicked point, and nothing is shown when
	 * there is no selection. A selected node that is neither kind still shows an empty menu.
	 */
	public final void onPopup(TreeClickEvent event) {
		TreePath tp = routineTree.getSelectionPath();

		if (tp != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp
					.getLastPathComponent();
			JPopupMenu menu = new JPopupMenu();
			if (node instanceof ObjectTreeNode) {
				menu.add(new JMenuItem(addToLogAction));
				menu.add(new JSeparator());
				menu.add(new JMenuItem(editExerciseAction));
			} else if (node instanceof FolderTreeNode) {
				menu.add(new JMenuItem(addToLogAction));
				menu.add(new JSeparator());
				menu.add(new JMenuItem(editRoutineAction));
				menu.add(new JMenuItem(deleteRoutineAction));
			}

			menu.show(routineTree, event.x, event.y);
		}
	}

	/**
	 * Copies the entry of each selected exercise node. If none is selected and the lead path ends
	 * at a routine, it copies every line of that routine from the database instead. For example, a
	 * routine with three lines selected alone yields three new entries. The copies keep callers
	 * from changing the tree's or routine's own objects.
	 */
	public final List getSelectedEntries() {
		TreePath[] rows = routineTree.getSelectionPaths();
		List list = new ArrayList();

		if (rows != null) {
			for (TreePath row : rows) {
				Object leaf = row.getLastPathComponent();

				if (leaf instanceof ObjectTreeNode) {
					ObjectTreeNode node = (ObjectTreeNode) leaf;
					list.add(new ExerciseEntry2(node.item));
				}
			}
		}

		if (list.size() == 0) {
			TreePath path = routineTree.getSelectionPath();

			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
						.getLastPathComponent();

				if (node == null)
					return list;

				if (node instanceof FolderTreeNode) {
					FolderTreeNode meal = (FolderTreeNode) node;

					Routine routine = ServiceLocator.getDatabase().getExerciseRoutine()
							.getRoutine(meal.getId());

					if (routine != null) {
						for (Object object : routine.exerciseLines) {
							ExerciseEntry2 ingredient = (ExerciseEntry2) object;
							list.add(new ExerciseEntry2(ingredient));
						}
					}
				}
			}
		}

		return list;
	}

	/**
	 * Looks only at the lead selection and returns the node's own item, not a copy; any routine or
	 * other node gives null.
	 */
	public final ExerciseEntry2 getSelectedItem() {
		ExerciseEntry2 exercise = null;

		TreePath path = routineTree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (node == null)
				return exercise;

			if (node instanceof ObjectTreeNode) {
				ObjectTreeNode objectNode = (ObjectTreeNode) node;
				exercise = objectNode.item;
			}
		}

		return exercise;
	}

	/**
	 * Passes a null event, which the action ignores.
	 */
	public final void onDoubleClick() {
		addToLogAction.actionPerformed(null);
	}

	/**
	 * Gives the selected exercise name for STATUS_TEXT while the tree has focus; otherwise null.
	 */
	public final Object transform(Object key) {
		if (routineTree.hasFocus()) {
			ExerciseEntry2 food = getSelectedItem();
			if (food != null) {
				if (key == LineKind.STATUS_TEXT)
					return food.name;
			}
		}
		return null;
	}

	/**
	 * An empty selection is ignored, so the listener never gets an empty list from here.
	 */
	private void addSelectionToLog() {
		List list = getSelectedEntries();
		if (list.size() == 0)
			return;
		selectionListener.addEntries(list);
	}

	/**
	 * Looks the exercise up again by its id and opens the dialog on a new Exercise built from the
	 * stored one; a missing selection or a failed lookup does nothing.
	 */
	private void editExercise() {
		ExerciseEntry2 exercise = getSelectedItem();
		if (exercise == null)
			return;

		Exercise food = ServiceLocator.getDatabase().getExercise().findItem(exercise.exerciseId);
		if (food == null)
			return;

		Exercise workingCopy = new Exercise(food);
		EditExerciseDialog dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), workingCopy);
		dialog.setVisible(true);
	}

	/**
	 * The tree is rebuilt only when the dialog's result is 0; any other result leaves it
	 * untouched.
	 */
	private void editRoutine() {
		TreePath path = routineTree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (node == null)
				return;

			if (node instanceof FolderTreeNode) {
				FolderTreeNode routine = (FolderTreeNode) node;
				Routine exerciseRoutine = routineStore.getRoutine(routine.getId());

				ExerciseRoutineDialog dialog = new ExerciseRoutineDialog(ServiceLocator.getMainFrame().getFrame(), exerciseRoutine);

				dialog.setVisible(true);

				if (dialog.result == 0) {
					refresh();
				}
			}
		}
	}

	/**
	 * Unlike editRoutine, the tree is reloaded whatever the dialog returns.
	 */
	private void newRoutine() {
		Routine routine = new Routine();
		ExerciseRoutineDialog dialog = new ExerciseRoutineDialog(
				ServiceLocator.getMainFrame().getFrame(), routine);
		dialog.setVisible(true);
		reloadRoutines();
		treeModel.nodeStructureChanged(rootNode);
	}

	/**
	 * Deletes the routine from the store and then removes just its node, without a full reload. A
	 * routine the store no longer has leaves both the store and the tree alone.
	 */
	private void deleteRoutine() {
		TreePath path = routineTree.getSelectionPath();
		if (path == null)
			return;

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
				.getLastPathComponent();
		if (node == null)
			return;

		if (node instanceof FolderTreeNode) {
			FolderTreeNode routine = (FolderTreeNode) node;

			Routine exerciseRoutine = routineStore.getRoutine(routine
					.getId());
			if (exerciseRoutine == null)
				return;

			routineStore.delete(exerciseRoutine.id);

			rootNode.remove(node);

			treeModel.nodeStructureChanged(rootNode);
		}

	}

	/**
	 * Acts only when exactly one row is selected and it is a routine still found in the database.
	 * Entries with exerciseId -998 are skipped and the rest are appended without duplicate checks.
	 * For example, three incoming entries, one with -998, add two lines. The routine is then saved
	 * and its node refreshed and re-announced to the model.
	 */
	public final void itemsChanged(List items) {
		TreePath[] rows = routineTree.getSelectionPaths();
		if (rows == null || rows.length != 1)
			return;

		Object leaf = rows[0].getLastPathComponent();

		if (leaf instanceof FolderTreeNode) {
			FolderTreeNode folderNode = (FolderTreeNode) leaf;
			Routine routine = ServiceLocator.getDatabase().getExerciseRoutine().getRoutine(
					folderNode.getId());
			if (routine == null)
				return;

			for (Object o : items) {
                            ExerciseEntry2 item = (ExerciseEntry2)o;

                            if (item.exerciseId != -998)
				    routine.exerciseLines.add(item);
			}

			ServiceLocator.getDatabase().getExerciseRoutine().update(routine);
			folderNode.checked = false;
			folderNode.refresh();
			treeModel.nodeStructureChanged(folderNode);
		}
	}

    /**
     * Static entry points used by the anonymous actions; each forwards to the matching private
     * method of the finder given.
     */
    public static void runAddToLog(ExerciseRoutineFinder finder)
    {
        finder.addSelectionToLog();
    }
    
    public static void runEditExercise(ExerciseRoutineFinder finder)
    {
        finder.editExercise();
    }
    
    public static void runEditRoutine(ExerciseRoutineFinder finder)
    {
        finder.editRoutine();
    }
    
    public static void runNewRoutine(ExerciseRoutineFinder finder)
    {
        finder.newRoutine();
    }
    
    public static void runDeleteRoutine(ExerciseRoutineFinder finder)
    {
        finder.deleteRoutine();
    }
}
