/*
 * A Swing panel that shows saved meals as a tree and lets the user send their foods to an
 * ingredient editor, edit a food or a meal, create and delete meals, and drop foods onto a meal.
 * The constructor builds the actions first, then the tree, its renderer and its model, and fills
 * the root from the meal DAO before registering for events. Each action goes through a static
 * handle method to a private method that reads the current tree selection. The target editor
 * arrives only through dispatch, so adding to it depends on dispatch having run. Expanding a
 * filter node reloads its children.
 */
package com.zaldavik.view.foodview.finder;

import com.Transformer;
import com.Callback;
import com.TreeClickListener;
import com.TreeClickEvent;
import com.ToolbarButton;
import com.FoodMenuDialog;
import com.GridConstraints;
import com.CategoryTree;
import com.EventHandler;
import com.ServiceLocator;
import com.WrappedValue;
import com.FoodEntry;
import com.LineKind;
import com.MealDao;
import com.AppUtils;
import com.FormPanel;
import com.ObjectHolder2;
import com.CategoryTreeNode;
import com.FoodItemDialog;
import com.ItemsListener2;
import com.LocalizedAction;
import com.Recipe;
import com.Food2;
import com.FoodItemNode;
import com.FoodTransferHandler;
import com.SortableItem;
import com.IngredientEditor;
import com.FilterNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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

import com.mulberrysoft.utils.IDynamicallyLoaded;

public class FoodMenuFinder extends JPanel implements EventHandler, TreeClickListener, Transformer, Callback, IDynamicallyLoaded, ItemsListener2 {
//
// private variables
//
	private Icon menuIcon = ServiceLocator.getActionManager().getIcon("MenuIcon");
	/**
	 * Contiguous selection mode lets several neighbouring food nodes be selected at once, which
	 * getSelectedItems then collects.
	 */
	private CategoryTree tree;
	/**
	 * Hidden root whose children are one CategoryTreeNode per meal returned by the DAO;
	 * populateTree rebuilds them.
	 */
	private DefaultMutableTreeNode rootNode;
	private DefaultTreeModel treeModel;
	/**
	 * Editor that receives added foods; it is assigned only in dispatch.
	 */
	private IngredientEditor itemTable;
	private MealDao mealDao;
	private JButton newMenuButton;

	private Action addAction;
	private Action editFoodAction;
	private Action editMenuAction;
	private Action newMenuAction;
	private Action deleteMenuAction;

	private static final Logger logger = Logger.getLogger(FoodMenuFinder.class.getName());

//
// constructors
//

	public FoodMenuFinder() {
		// Must run first: the new-menu button and the Enter key binding below read these action
		// fields, and they would get null otherwise.
		createActions();

		setLayout(new BorderLayout());
		tree = new CategoryTree();
		tree.setBorder(new EmptyBorder(2, 2, 2, 2));
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
		tree.addTreeListener(this);
		// With the root hidden, root handles stay on so the top-level meal nodes can still be
		// expanded.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);

		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
				JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

				// Filter nodes take one icon while expanded and their display icon while
				// collapsed.
				if (value instanceof FilterNode) {
					FilterNode node = (FilterNode) value;
					label.setText(node.getLabel());
					if (expanded)
						label.setIcon(node.getIcon());
					else
						label.setIcon(node.getDisplayIcon());
				} else if (value instanceof FoodItemNode) {
					// A food node shows its usage count in brackets, e.g. a name "Rice" with count
					// 3 renders as "Rice [3]"; a count of 0, or a foodId of -998, leaves the bare
					// name.
					String suffix = "";
					FoodEntry ingredient = ((FoodItemNode) value).ingredient;
					String label2 = ingredient.name;
					int foodId = ingredient.foodId;
					if (foodId != -998) {
						int count = ServiceLocator.getDatabase().getFoodUsage().getCount(foodId);

						if (count > 0)
							suffix = " [" + count + "]";
					}
					label.setText(label2 + suffix);
					// The icon is cleared so food rows show no default leaf icon.
					label.setIcon(null);
				}
				return label;
			}
		});
		rootNode = new DefaultMutableTreeNode();
		treeModel = new DefaultTreeModel(rootNode);
		newMenuButton = new ToolbarButton(newMenuAction);
		// The DAO must be set before populateTree, which reads from it.
		mealDao = ServiceLocator.getDatabase().getFoodMenu();
		populateTree();
		// The model is filled before it is attached, so the tree first appears with every meal
		// already listed.
		tree.setModel(treeModel);
		tree.setTransferHandler(new FoodTransferHandler(tree, this, true));
		tree.setDragEnabled(true);
		tree.addTreeExpansionListener(new TreeExpansionListener() {
			public final void treeExpanded(TreeExpansionEvent event) {
				// Children of a filter node are reloaded every time it is expanded rather than
				// once.
				nodeExpanded(event.getPath());
			}

			public final void treeCollapsed(TreeExpansionEvent event) {
			}
		});
		// Enter on the tree runs the same add action as a double-click.
		tree.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Select");
		tree.getActionMap().put("Select", addAction);

		FormPanel panel = new FormPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.add(new JLabel("Menus:", menuIcon, SwingConstants.LEFT));
		panel.nextRow();
		JScrollPane pane = new JScrollPane(tree);
		pane.setPreferredSize(new Dimension(0, 0));
		panel.addComponent(pane, new GridConstraints().withFill(1).withWeight(1, 1).withGridWidth(0));
		panel.nextRow();
		panel.addComponent(newMenuButton, new GridConstraints().withFill(1).withWeightX(1).withGridWidth(0));

		add(panel, BorderLayout.CENTER);
		AppUtils.bindAction(tree, addAction);
		AppUtils.bindAction(tree, editFoodAction);

		// WrappedValue events reach handleEvent, which rebuilds the whole tree.
		ServiceLocator.getListenerRegistry().register(this, WrappedValue.class);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.STATUS_TEXT);
		ServiceLocator.getEventDispatcher().addNotifier(this, LineKind.FOOD_LINE);
	}

//
// private methods
//

	private void populateTree() {
		// Children are cleared first so repeated calls replace rather than duplicate the meal
		// nodes.
		rootNode.removeAllChildren();
		List<SortableItem> meals = mealDao.listAll();

		for (SortableItem item : meals) {
			rootNode.add(new CategoryTreeNode(item));
		}
	}

	public final void refresh() {
		populateTree();
		// Without this notification the JTree would keep showing the nodes it had before the
		// rebuild.
		treeModel.nodeStructureChanged(rootNode);
	}

	public final void nodeExpanded(TreePath path) {
		Object comp = path.getLastPathComponent();

		if (comp instanceof FilterNode) {
			FilterNode filterNode = (FilterNode) comp;
			filterNode.refresh();
			treeModel.nodeStructureChanged(filterNode);
		}
	}

	/**
	 * The first argument must be an IngredientEditor, or the cast throws.
	 */
	public final void dispatch(Object... params) {
		itemTable = (IngredientEditor) params[0];
	}

	private void createActions() {
		addAction = new LocalizedAction("AddToLog") {
			public final void actionPerformed(ActionEvent e) {
				handleAddToLog(FoodMenuFinder.this);
			}
		};

		editFoodAction = new LocalizedAction("EditFood") {
			public final void actionPerformed(ActionEvent e) {
				handleEditFood(FoodMenuFinder.this);
			}
		};

		editMenuAction = new LocalizedAction("EditMenu") {
			public final void actionPerformed(ActionEvent e) {
				handleEditMenu(FoodMenuFinder.this);
			}
		};

		newMenuAction = new LocalizedAction("NewMenu") {
			public final void actionPerformed(ActionEvent e) {
				handleNewMenu(FoodMenuFinder.this);
			}
		};

		deleteMenuAction = new LocalizedAction("DeleteMenu") {
			public final void actionPerformed(ActionEvent e) {
				handleDeleteMenu(FoodMenuFinder.this);
			}
		};
	}

	/**
	 * The event's content is ignored; any event triggers a full rebuild.
	 */
	public final void handleEvent(ObjectHolder2 source) {
		refresh();
	}

	/**
	 * The menu follows the current selection, not the clicked point; a selected node of another
	 * type gets an empty popup, and with no selection nothing is shown.
	 */
	public final void onPopup(TreeClickEvent e) {
		TreePath selPath = tree.getSelectionPath();

		if (selPath != null) {
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
			JPopupMenu popup = new JPopupMenu();

			if (selNode instanceof FoodItemNode) {
				popup.add(new JMenuItem(addAction));
				popup.add(new JSeparator());
				popup.add(new JMenuItem(editFoodAction));
			} else if (selNode instanceof CategoryTreeNode) {
				popup.add(new JMenuItem(addAction));
				popup.add(new JSeparator());
				popup.add(new JMenuItem(editMenuAction));
				popup.add(new JMenuItem(deleteMenuAction));
			}
			popup.show(tree, e.x, e.y);
		}
	}

	/**
	 * Collects a new FoodEntry for each selected food node; when none is selected, it falls back
	 * to the lead selected meal and returns its stored ingredients, e.g. a meal with two
	 * ingredients yields a list of two.
	 */
	public final List getSelectedItems() {
		TreePath[] paths = tree.getSelectionPaths();
		List<FoodEntry> list = new ArrayList<FoodEntry>();

		// getSelectionPaths() returns null when nothing is selected
		if (paths != null) {
			for (TreePath path : paths) {
				Object comp = path.getLastPathComponent();

				if (comp instanceof FoodItemNode) {
					FoodItemNode ingredient = (FoodItemNode) comp;
					list.add(new FoodEntry(ingredient.ingredient));
				}
			}
		}

		if (list.size() == 0) {
			TreePath path = tree.getSelectionPath();

			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

				if (node != null && node instanceof CategoryTreeNode) {
					CategoryTreeNode categoryNode = (CategoryTreeNode) node;
					Recipe meal;

					// A meal that no longer loads leaves the list empty.
					if ((meal = ServiceLocator.getDatabase().getFoodMenu().loadMeal(categoryNode.getCategoryId())) != null) {
						for (FoodEntry s : (List<FoodEntry>) meal.ingredients) {
							list.add(new FoodEntry(s));
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Returns the node's own entry, not a new one, and null unless the lead selection is a food
	 * node.
	 */
	public final FoodEntry getSelectedEntry() {
		FoodEntry ingredient = null;
		TreePath path = tree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

			if (node != null) {
				if (node instanceof FoodItemNode) {
					FoodItemNode ingredientNode = (FoodItemNode) node;
					ingredient = ingredientNode.ingredient;
				}
			}
		}
		return ingredient;
	}

	public final void onDoubleClick() {
		addAction.actionPerformed(null);
	}

	/**
	 * Supplies the status text only while the tree has focus and a food is selected; any other
	 * request gets null.
	 */
	public final Object transform(Object param) {
		if ((tree.hasFocus())) {
			FoodEntry ingredient = getSelectedEntry();

			if (ingredient != null && param == LineKind.STATUS_TEXT)
				return ingredient.name;
		}
		return null;
	}

//
// handler implementation
//

	private void addSelectedToLog() {
		List items = getSelectedItems();

		// An empty selection never reaches the editor.
		if (items.size() > 0)
			itemTable.addItems(items);
	}

	private void editSelectedFood() {
		FoodEntry ingredient;
		if ((ingredient = getSelectedEntry()) != null) {
			// The food is reloaded by id, and the dialog edits a new Food2 built from it.
			Food2 food = ServiceLocator.getDatabase().getFood().getItem(ingredient.foodId);

			if (food != null) {
				Food2 copy = new Food2(food);
				FoodItemDialog dlg = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(), copy);
				dlg.setVisible(true);
			}
		}
	}

	private void editSelectedMenu() {
		TreePath path = tree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

			if (node != null && node instanceof CategoryTreeNode) {
				CategoryTreeNode categoryNode = (CategoryTreeNode) node;
				Recipe meal = mealDao.loadMeal(categoryNode.getCategoryId());
				FoodMenuDialog dlg = new FoodMenuDialog(ServiceLocator.getMainFrame().getFrame(), meal);
				dlg.setVisible(true);

				// The tree is rebuilt only when the dialog reports a result of 0.
				if (dlg.result == 0)
					refresh();
			}
		}
	}

	private void newMenu() {
		Recipe meal = new Recipe();
		FoodMenuDialog dlg = new FoodMenuDialog(ServiceLocator.getMainFrame().getFrame(), meal);

		dlg.setVisible(true);
		// Unlike editing, the tree is rebuilt whatever the dialog's outcome.
		populateTree();
		treeModel.nodeStructureChanged(rootNode);
	}

	private void deleteMenu() {
		TreePath path = tree.getSelectionPath();

		if (path != null) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

			if (node != null && node instanceof CategoryTreeNode) {
				CategoryTreeNode categoryNode = (CategoryTreeNode) node;
				Recipe meal;

				if ((meal = mealDao.loadMeal(categoryNode.getCategoryId())) != null) {
					// After the stored meal is deleted, only its node is removed, with no reload
					// from the DAO.
					mealDao.delete(meal.id);
					rootNode.remove(node);
					treeModel.nodeStructureChanged(rootNode);
				}
			}
		}
	}

	/**
	 * Appends dropped foods to the meal only when exactly one meal node is selected; items must be
	 * FoodEntry objects, and entries with foodId -998 are skipped.
	 */
	public final void acceptItems(List items) {
		TreePath paths[] = tree.getSelectionPaths();

		if (paths != null && paths.length == 1) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();

			if (node instanceof CategoryTreeNode) {
				CategoryTreeNode categoryNode = (CategoryTreeNode) node;
				Recipe meal;

				if ((meal = ServiceLocator.getDatabase().getFoodMenu().loadMeal(categoryNode.getCategoryId())) != null) {
					for (Object item : items) {
						FoodEntry entry;
						if ((entry = (FoodEntry) item).foodId != -998)
							meal.ingredients.add(entry);
					}
					// The meal is saved before its node is refreshed, so the reloaded node shows
					// the added ingredients.
					ServiceLocator.getDatabase().getFoodMenu().update(meal);
					categoryNode.checked = false;
					categoryNode.refresh();
					treeModel.nodeStructureChanged(categoryNode);
				}
			}
		}
	}

	/**
	 * Each static handler forwards to the matching private method, so the anonymous actions need
	 * no access to private members.
	 */
	public static void handleAddToLog(FoodMenuFinder menuFinder) {
		menuFinder.addSelectedToLog();
	}

	public static void handleEditFood(FoodMenuFinder menuFinder) {
		menuFinder.editSelectedFood();
	}

	public static void handleEditMenu(FoodMenuFinder menuFinder) {
		menuFinder.editSelectedMenu();
	}

	public static void handleNewMenu(FoodMenuFinder menuFinder) {
		menuFinder.newMenu();
	}

	public static void handleDeleteMenu(FoodMenuFinder menuFinder) {
		menuFinder.deleteMenu();
	}
}
