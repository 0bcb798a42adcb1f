/*
 * Shows a tree of categories and the foods filed under them, read through a TreeNodeDao, and edits
 * it with cut, copy, paste, rename, new and delete via actions, a popup menu, key bindings and a
 * transfer handler. init must run first, and reloadTree then builds the root from the data source.
 * Cut, copy and delete first record the selection in selectedCategories, selectedFoodIds and
 * parentNode through collectSelection. Paste and delete read those shared fields, and
 * clipboardMode tells paste whether to move or duplicate. Each edit writes through the data
 * source, then clears the changed node's checked flag, refreshes it and notifies the tree model.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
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
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FoodCategoryTreePanel
  extends JPanel
  implements TreeClickListener, ItemsListener2
{
  public CategoryTree tree;
  public DefaultTreeModel treeModel;
  public FolderTreeNode2 rootNode; // root node of the tree
  /**
   * Passed on to the root FolderTreeNode2 when the tree is reloaded.
   */
  public boolean editable;
  public Action cutAction;
  public Action copyAction;
  public Action pasteAction;
  public Action newAction;
  public Action newCategoryAction;
  public Action renameAction;
  public Action deleteAction;
  /**
   * NONE keeps paste disabled. collectSelection sets it, and paste and delete reset it.
   */
  public ClipboardMode clipboardMode;
  /**
   * The parent folder of the last collected selection. Paste removes cut foods from it, and delete
   * removes foods from it.
   */
  public FolderTreeNode2 parentNode;
  /**
   * Holds the FolderTreeNode2 instances from the last collected selection, not folder ids.
   */
  public Set selectedCategories;
  /**
   * Holds Integer food ids from the last collected selection. A food selected twice is stored
   * once.
   */
  public Set selectedFoodIds;
  public FormPanel toolbar;

  /**
   * Every editing action's enabled state, the key bindings and the popup entries depend on this
   * flag, so false leaves the tree browse-only.
   */
  public boolean writable = false;
  public TreeNodeDao dataSource;
  public String iconPrefix;

  static
  {
    Logger.getLogger(FoodCategoryTreePanel.class.getName());
  }

  /**
   * A summary of the current selection used to enable actions. The defaults describe an empty
   * selection: nothing counted, a shared parent and no top-level node.
   */
  public static class SelectionState
  {
    public int categoryCount = 0;
    public int foodCount = 0;
    public boolean sameParent = true;
    public boolean containsTopLevel = false;
  }

  public final void init(final String title, final String iconPrefix,
    final boolean editable, final TreeNodeDao source, final boolean writable)
  {
    this.dataSource = source;
    this.writable = writable;
    this.iconPrefix = iconPrefix;
    clipboardMode = ClipboardMode.NONE;
    selectedCategories = new HashSet();
    selectedFoodIds = new HashSet();

    this.editable = editable;
    setLayout(new BorderLayout());

    Icon icon = ServiceLocator.getActionManager().getIcon(iconPrefix + "Icon");
    tree = new CategoryTree();
    // Only contiguous rows can be selected together, so a multi-selection is always a run of
    // adjacent rows.
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);
    tree.setRootVisible(true);
    tree.setShowsRootHandles(false);
    // A FilterNode shows its own label, using getIcon when expanded and getDisplayIcon when
    // collapsed. A food node shows the food's name with no icon. Any other node keeps the default
    // rendering.
    tree.setCellRenderer(new DefaultTreeCellRenderer()
    {
      public final Component getTreeCellRendererComponent(final JTree tree,
        final Object value, final boolean selected, final boolean expanded,
        final boolean leaf, final int row, final boolean hasFocus)
      {
        final JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value,
          selected, expanded, leaf, row, hasFocus);

        if (value instanceof FilterNode)
        {
          FilterNode node = (FilterNode) value;
          label.setText(node.getLabel());
          if (expanded)
          {
            label.setIcon(node.getIcon());
          }
          else
          {
            label.setIcon(node.getDisplayIcon());
          }
        }
        else if (value instanceof DataTreeNode)
        {
          label.setText((((DataTreeNode) value).data).name);
          label.setIcon(null);
        }
        return label;
      }
    });
    tree.setDragEnabled(true);
    tree.setExpandsSelectedPaths(true);
    // Every selection change re-evaluates which actions are enabled.
    tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public final void valueChanged(final TreeSelectionEvent event)
      {
        updateActionStates();
      }
    });
    // A node's children are reloaded each time it is expanded, so data changed elsewhere shows on
    // the next expand.
    tree.addTreeExpansionListener(new TreeExpansionListener()
    {
      public final void treeExpanded(final TreeExpansionEvent event)
      {
        refreshNode(event.getPath());
      }

      public final void treeCollapsed(final TreeExpansionEvent event)
      {
      }
    });
    tree.addTreeListener(this);
    tree.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "Select");
    tree.setBorder(new EmptyBorder(2, 2, 2, 2));

    toolbar = new FormPanel();
    toolbar.add(new JLabel(title, icon, SwingConstants.LEFT));
    toolbar.nextRow();

    JScrollPane pane = new JScrollPane(tree);
    // A zero preferred size lets the weighted grid cell, not the tree's own size, decide the
    // scroll pane's size.
    pane.setPreferredSize(new Dimension(0, 0));
    toolbar.addComponent(pane, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1).withGridWidth(0));
    add(toolbar, BorderLayout.CENTER);
    createActions();

    // Key bindings are added only for writable trees, and newCategoryAction is never bound to a
    // key.
    if (writable)
    {
      AppUtils.bindAction(tree, cutAction);
      AppUtils.bindAction(tree, copyAction);
      AppUtils.bindAction(tree, pasteAction);
      AppUtils.bindAction(tree, renameAction);
      AppUtils.bindAction(tree, newAction);
      AppUtils.bindAction(tree, deleteAction);
    }

    // The writable flag is passed on so the transfer handler can apply the same restriction.
    tree.setTransferHandler(new FoodTransferHandler(tree, this, writable));
  }

  /**
   * Create the actions.
   */
  public void createActions()
  {
    // Each action only forwards to one method of this panel, and each has its accelerator cleared
    // after creation.
    cutAction = new LocalizedAction("Cut")
    {
      public final void actionPerformed(final ActionEvent event)
      {
        cutSelected();
      }
    };
    cutAction.putValue(Action.ACCELERATOR_KEY, null);

    copyAction = new LocalizedAction("Copy")
    {
      public final void actionPerformed(final ActionEvent event)
      {
        copySelected();
      }
    };
    copyAction.putValue(Action.ACCELERATOR_KEY, null);

    pasteAction = new LocalizedAction("Paste")
    {
      public final void actionPerformed(final ActionEvent event)
      {
        pasteSelected();
      }
    };
    pasteAction.putValue(Action.ACCELERATOR_KEY, null);

    renameAction = new LocalizedAction("Rename")
    {
      public final void actionPerformed(final ActionEvent event)
      {
        renameCategory();
      }
    };
    renameAction.putValue(Action.ACCELERATOR_KEY, null);

    newAction = new LocalizedAction("New")
    {
      public final void actionPerformed(final ActionEvent event)
      {
        addCategory();
      }
    };
    newAction.putValue(Action.ACCELERATOR_KEY, null);

    // Runs addCategory just as newAction does. Neither the key bindings nor the popup menu use it.
    newCategoryAction = new LocalizedAction("NewCategory")
    {
      public final void actionPerformed(final ActionEvent event)
      {
        addCategory();
      }
    };
    newCategoryAction.putValue(Action.ACCELERATOR_KEY, null);

    deleteAction = new LocalizedAction("Delete")
    {
      public final void actionPerformed(final ActionEvent event)
      {
        deleteSelected();
      }
    };
    deleteAction.putValue(Action.ACCELERATOR_KEY, null);
  }

  public final void updateActionStates()
  {
    // Cut, copy and delete need every selected node under one parent and no root node. Paste and
    // new need exactly one category and no food, and paste also needs a pending cut or copy.
    // Rename needs exactly one category or exactly one food. For example, two foods in one
    // category enable cut, copy and delete but not rename, paste or new. An empty selection keeps
    // the default state, so cut, copy and delete stay enabled when writable.
    final SelectionState state = getSelectionState();
    cutAction.setEnabled(writable && state.sameParent && !state.containsTopLevel);
    copyAction.setEnabled(writable && state.sameParent && !state.containsTopLevel);
    pasteAction.setEnabled(writable && state.categoryCount == 1 &&
      state.foodCount == 0 && clipboardMode != ClipboardMode.NONE);
    renameAction.setEnabled(writable &&
      (state.categoryCount == 1 || state.foodCount == 1) && !state.containsTopLevel);
    newAction.setEnabled(writable && state.categoryCount == 1 && state.foodCount == 0);
    deleteAction.setEnabled(writable && state.sameParent && !state.containsTopLevel);
  }

  /**
   * Reload the tree.
   */
  public final void reloadTree()
  {
    // The root wraps a folder built here with id 0 and parent -1, and getSelectionState treats id
    // 0 as top level. The root is refreshed before the model is set, so its children exist when
    // the tree first displays.
    rootNode = new FolderTreeNode2(dataSource,
      new MenuFolder(0, -1, "Top", false), iconPrefix, editable);
    rootNode.refresh();
    treeModel = new DefaultTreeModel(rootNode);
    tree.setModel(treeModel);
  }

  /**
   * Refresh a tree node.
   * @param path node path
   */
  public final void refreshNode(final TreePath path)
  {
    // Only FilterNode entries reload. nodeStructureChanged then makes the tree rebuild that node's
    // child rows from the refreshed data.
    Object obj = path.getLastPathComponent();
    if (obj instanceof FilterNode)
    {
      FilterNode node = (FilterNode) obj;
      node.refresh();
      treeModel.nodeStructureChanged(node);
    }
  }

  /**
   * Get the selected food items.
   * @return the list of selected foods
   */
  public final List getSelectedFoods()
  {
    // Builds a FoodEntry holding only the id and name for each selected food node. Selected
    // categories are left out.
    TreePath[] paths = tree.getSelectionPaths();
    List entries = new ArrayList();

    for (TreePath path : paths)
    {
      Object obj = path.getLastPathComponent();
      if (obj instanceof DataTreeNode)
      {
        DataTreeNode node = (DataTreeNode) obj;
        FoodEntry entry = new FoodEntry();
        entry.foodId = node.data.id;
        entry.name = node.data.name;
        entries.add(entry);
      }
    }
    return entries;
  }

  public final Food2 getSelectedFoodItem()
  {
    // Reads only the first selection path. Returns null when nothing is selected or that node
    // isn't a food.
    Food2 food = null;
    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (node != null)
      {
        if (node instanceof DataTreeNode)
        {
          DataTreeNode node2 = (DataTreeNode) node;
          food = node2.data;
        }
      }
    }
    return food;
  }

  public final MenuFolder getSelectedCategory()
  {
    // Reads only the first selection path. Returns null when nothing is selected or that node
    // isn't a FolderTreeNode2.
    MenuFolder folder = null;
    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (node != null)
      {
        if (node instanceof FolderTreeNode2)
        {
          FolderTreeNode2 node2 = (FolderTreeNode2) node;
          folder = node2.folderData;
        }
      }
    }
    return folder;
  }

  /**
   * Select a category, expanding the path to it.
   * @param categoryId category id
   */
  public final void selectCategory(final int categoryId)
  {
    // Follows parentId links upward until -1, inserting each id at the front so the list runs from
    // the top down. For example, category 7 whose parent 3 has parent -1 gives [3, 7]. An id the
    // data source can't find ends the method without touching the selection.
    final List parents = new ArrayList();
    for (int id = categoryId; id != -1;)
    {
      MenuFolder folder = dataSource.findById(id);
      if (folder == null)
      {
        // Category not found
        return;
      }
      parents.add(0, folder.folderId);
      id = folder.parentId;
    }

    // get the root node
    DefaultMutableTreeNode node = rootNode;
    // Descends one level per id, refreshing each matched folder so its children exist for the next
    // lookup. If no child matches, the node stays where it is and the next id is searched from
    // there, so the deepest match is what gets selected.
    for (int i = 0; i < parents.size(); i++)
    {
      for (int j = 0; j < node.getChildCount(); j++)
      {
        Object obj = node.getChildAt(j);
        if (obj instanceof FolderTreeNode2)
        {
          FolderTreeNode2 subnode = (FolderTreeNode2) obj;
          if (subnode.folderData.folderId == ((Integer) parents.get(i)))
          {
            subnode.refresh();
            node = subnode;
            break;
          }
        }
      }
    }

    // The final node is expanded, selected and scrolled into view.
    TreePath path = new TreePath(node.getPath());
    tree.expandPath(path);
    tree.setSelectionPath(path);
    tree.scrollPathToVisible(path);
  }

  //
  // TreeClickListener
  //

  public void onPopup(final TreeClickEvent event)
  {
    // Action states are refreshed first so the menu items match the current selection and
    // clipboard.
    updateActionStates();
    JPopupMenu menu = buildPopupMenu();
    menu.show(tree, event.x, event.y);
  }

  public final JPopupMenu buildPopupMenu()
  {
    // A read-only tree or an empty selection gets an empty menu. A single category gets every edit
    // item. A single food, or any multi-selection, gets cut, copy and delete.
    JPopupMenu menu = new JPopupMenu();
    TreePath[] paths = tree.getSelectionPaths();
    if (writable)
    {
      if (paths != null && paths.length > 0)
      {
        if (paths.length == 1)
        {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].
            getLastPathComponent();
          if (node instanceof FolderTreeNode2)
          {
            menu.add(new JMenuItem(cutAction));
            menu.add(new JMenuItem(copyAction));
            menu.add(new JMenuItem(pasteAction));
            menu.add(new JMenuItem(deleteAction));
            menu.add(new JSeparator());
            menu.add(new JMenuItem(renameAction));
            menu.add(new JMenuItem(newAction));
          }
          else if (node instanceof DataTreeNode)
          {
            menu.add(new JMenuItem(cutAction));
            menu.add(new JMenuItem(copyAction));
            menu.add(new JMenuItem(deleteAction));
          }
        }
        else
        {
          menu.add(new JMenuItem(cutAction));
          menu.add(new JMenuItem(copyAction));
          menu.add(new JMenuItem(deleteAction));
        }
      }
    }
    return menu;
  }

  public void onDoubleClick()
  {
  }

  /**
   * Delete the selected items and food entries.
   */
  public final void deleteSelected()
  {
    // Uses collectSelection to gather the targets. The clipboard is then reset so a later paste
    // can't act on the sets just gathered for deletion.
    collectSelection(ClipboardMode.DELETE);
    clipboardMode = ClipboardMode.NONE;
    // parentNode remains null when nothing is selected.
    if (parentNode == null)
    {
      return;
    }
    // Make sure all selected categories are empty before deleting them
    Iterator it = selectedCategories.iterator();
    // Every selected category is checked for sub-categories and for food items before anything is
    // removed. The first non-empty one shows a message and aborts, so no category is deleted
    // unless all of them are empty.
    while (it.hasNext())
    {
      FolderTreeNode2 node = (FolderTreeNode2) it.next();
      List folders = dataSource.findChildren(node.folderData.folderId);
      if (folders.size() > 0)
      {
        ChartUtils.showInfo(ServiceLocator.getMainFrame().getFrame(),
          "Category: '" + node.folderData.name + "' is not empty.\n" +
            "You can only delete empty categories.");
        return;
      }

      List items = dataSource.findItemIds(node.folderData.folderId);
      if (items.size() > 0)
      {
        ChartUtils.showInfo(ServiceLocator.getMainFrame().getFrame(),
          "Category: '" + node.folderData.name + "' is not empty.\n" +
            "You can only delete empty categories.");
        return;
      }
    }

    it = selectedCategories.iterator();
    while (it.hasNext())
    {
      FolderTreeNode2 node = (FolderTreeNode2) it.next();
      dataSource.deleteById(node.folderData.folderId);
    }

    // Each selected food's entry is removed from the shared parent category through deleteItem.
    it = selectedFoodIds.iterator();
    while (it.hasNext())
    {
      int foodId = ((Integer) it.next()).intValue();
      dataSource.deleteItem(parentNode.folderData.folderId, foodId);
    }
    // The same sequence follows every edit here: clear checked, refresh, nodeStructureChanged. The
    // parent is then selected because its removed children no longer exist.
    parentNode.checked = false;
    parentNode.refresh();
    treeModel.nodeStructureChanged(parentNode);
    tree.setSelectionPath(new TreePath(parentNode.getPath()));
  }

  /**
   * Add a new category.
   */
  public final void addCategory()
  {
    // Acts only when the first selected node is a folder. The new category gets id 0 and that
    // folder as its parent. Only a dialog result of 0 saves it, and any other result leaves the
    // data unchanged.
    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if ((node != null) && (node instanceof FolderTreeNode2))
      {
        FolderTreeNode2 categoryNode = (FolderTreeNode2) node;
        MenuFolder parentCategory = categoryNode.folderData;
        MenuFolder category = new MenuFolder(0, parentCategory.folderId, "", true);

        NameEntryDialog dialog = new NameEntryDialog(
          ServiceLocator.getMainFrame().getFrame(), "New Category", "Name:", category.name);
        dialog.pack();
        dialog.setVisible(true);
        if (dialog.result == 0)
        {
          category.name = dialog.getName();
          dataSource.insert(category);
          categoryNode.checked = false;
          categoryNode.refresh();
          treeModel.nodeStructureChanged(categoryNode);
          treeModel.nodeChanged(categoryNode);
          // The parent is expanded so the newly inserted child is visible.
          tree.expandPath(new TreePath(categoryNode.getPath()));
        }
      }
    }
  }

  /**
   * Rename a category.
   */
  public final void renameCategory()
  {
    TreePath path = tree.getSelectionPath();
    if (path != null)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if ((node != null) && (node instanceof FolderTreeNode2))
      {
        FolderTreeNode2 categoryNode = (FolderTreeNode2) node;
        // The folder object inside the node is edited in place, so nodeChanged is enough to show
        // the new name without a refresh.
        MenuFolder category = categoryNode.folderData;

        NameEntryDialog dialog = new NameEntryDialog(
          ServiceLocator.getMainFrame().getFrame(), "Rename Category", "Name:", category.name);
        dialog.pack();
        dialog.setVisible(true);
        if (dialog.result == 0)
        {
          category.name = dialog.getName();
          dataSource.update(category);
        }
        // nodeChanged also runs when the dialog is not confirmed, which simply repaints the
        // unchanged name.
        treeModel.nodeChanged(categoryNode);
      }
    }
  }

  /**
   * Paste the cut or copied items and food into the selected category.
   */
  public final void pasteSelected()
  {
    final TreePath[] paths = tree.getSelectionPaths();

    // Works only after a cut or copy and with exactly one folder selected as the target. Unless
    // the self-paste check aborts, the clipboard is cleared at the end, so a successful paste uses
    // it up.
    if ((clipboardMode == ClipboardMode.COPY) ||
        (clipboardMode == ClipboardMode.CUT))
    {
      if (paths.length == 1)
      {
        TreePath selPath = paths[0];
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
        if (selNode instanceof FolderTreeNode2)
        {
          FolderTreeNode2 selected = (FolderTreeNode2) selNode;

          // make sure the target is not one of the selected categories or below one
          Iterator it = selectedCategories.iterator();

          while (it.hasNext())
          {
            FolderTreeNode2 item = (FolderTreeNode2) it.next();
            TreePath itemPath = new TreePath(item.getPath());
            // Disallow pasting a category into itself.
            if (itemPath.isDescendant(selPath))
            {
              ChartUtils.showInfo(ServiceLocator.getMainFrame().getFrame(), "Cannot paste into inself");
              return;
            }
          }

          it = selectedCategories.iterator();

          while (it.hasNext())
          {
            FolderTreeNode2 item = (FolderTreeNode2) it.next();
            // Copy inserts a new folder record built from the original and re-parented to the
            // target. Cut re-parents the existing record and updates it.
            if (clipboardMode == ClipboardMode.COPY)
            {
              MenuFolder folder = new MenuFolder(item.folderData);
              folder.parentId = selected.folderData.folderId;
              folder.userDefined = true;
              dataSource.insert(folder);
            }
            else
            {
              item.folderData.parentId = selected.folderData.folderId;
              dataSource.update(item.folderData);
            }
          }

          // handle entries
          it = selectedFoodIds.iterator();
          while (it.hasNext())
          {
            int foodId = ((Integer) it.next()).intValue();
            if (clipboardMode == ClipboardMode.COPY)
            {
              dataSource.addItem(selected.folderData.folderId, foodId);
            }
            else
            {
              // On a cut, a food is removed from the source category only when addItem reports
              // success. A failed add therefore leaves the food where it was.
              if (dataSource.addItem(selected.folderData.folderId, foodId))
              {
                dataSource.deleteItem(parentNode.folderData.folderId, foodId);
              }
            }
          }
          // Both the target and the source are reloaded, because a cut changes both. Of the two
          // selectCategory calls, the last one leaves the source category selected.
          selected.checked = false;
          parentNode.checked = false;
          selected.refresh();
          parentNode.refresh();
          treeModel.nodeStructureChanged(selected);
          treeModel.nodeStructureChanged(parentNode);
          selectCategory(selected.folderData.folderId);
          selectCategory(parentNode.folderData.folderId);
        }
      }
    }
    clipboardMode = ClipboardMode.NONE;
  }

  /**
   * Copy the selected items and food to the clipboard.
   */
  public final void copySelected()
  {
    collectSelection(ClipboardMode.COPY);
  }

  public final void cutSelected()
  {
    collectSelection(ClipboardMode.CUT);
  }

  /**
   * Collect the selected items and food.
   * @param mode clipboard mode
   */
  public final void collectSelection(final ClipboardMode mode)
  {
    // The previous contents are cleared first, so a later failure or an empty selection never
    // leaves earlier items queued.
    parentNode = null;
    selectedCategories.clear();
    selectedFoodIds.clear();

    TreePath[] paths = tree.getSelectionPaths();
    if (paths == null)
    {
      clipboardMode = ClipboardMode.NONE;
      return;
    }
    if (paths.length != 0)
    {
      for (TreePath path : paths)
      {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (parentNode == null)
        {
          // Every selected node's parent is assumed to be a FolderTreeNode2, and the first one
          // becomes the shared parent.
          parentNode = (FolderTreeNode2) node.getParent();
        }
        else
        {
          FolderTreeNode2 cur = (FolderTreeNode2) node.getParent();
          // Parents are compared by folder id. A node under a different parent gives a warning and
          // stops without setting the requested mode, leaving whatever was added so far in the
          // sets.
          if (parentNode.folderData.folderId != cur.folderData.folderId)
          {
            ChartUtils.showWarning(ServiceLocator.getMainFrame().getFrame(),
              "Can only cut/copy/delete from a single category");
            return;
          }
        }

        if (node instanceof FolderTreeNode2)
        {
          FolderTreeNode2 item = (FolderTreeNode2) node;
          selectedCategories.add(item);
        }
        else if (node instanceof DataTreeNode)
        {
          DataTreeNode item = (DataTreeNode)node;
          selectedFoodIds.add(Integer.valueOf(item.data.id));
        }
      }
    }
    clipboardMode = mode;
  }

  /**
   * Get information about the current selection.
   * @return the selection state
   */
  public final SelectionState getSelectionState()
  {
    // Follows the same parent walk as collectSelection but has no side effects: a mixed parent
    // only sets sameParent to false. The local parentNode shadows the field, so the clipboard's
    // parent is left untouched.
    SelectionState state = new SelectionState();
    FolderTreeNode2 parentNode = null;
    TreePath[] paths;
    if ((paths = tree.getSelectionPaths()) != null)
    {
      if (paths.length != 0)
      {
        for (TreePath path : paths)
        {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
          if (parentNode == null)
          {
            parentNode = (FolderTreeNode2) node.getParent();
          }
          else
          {
            FolderTreeNode2 cur = (FolderTreeNode2) node.getParent();
            if (parentNode.folderData.folderId != cur.folderData.folderId)
            {
              state.sameParent = false;
            }
          }

          if (node instanceof FolderTreeNode2)
          {
            FolderTreeNode2 item = (FolderTreeNode2) node;
            // Folder id 0 is the root built by reloadTree. Selecting it alongside a food gives
            // categoryCount 1, foodCount 1 and containsTopLevel true, which turns every edit
            // action off.
            if (item.folderData.folderId == 0)
            {
              state.containsTopLevel = true;
            }
            ++state.categoryCount;
          }
          else if (node instanceof DataTreeNode)
          {
            ++state.foodCount;
          }
        }
      }
    }
    return state;
  }

  //
  // ItemsListener2 methods
  //

  public final void acceptItems(final List items)
  {
    // Files each received FoodEntry under the one selected folder. Nothing happens unless exactly
    // one folder is selected, and entries whose foodId is -998 are skipped.
    TreePath[] paths = tree.getSelectionPaths();

    if (paths != null && paths.length == 1)
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[0].getLastPathComponent();
      if (node instanceof FolderTreeNode2)
      {
        FolderTreeNode2 parentNode = (FolderTreeNode2) node;
        for (Iterator it = items.iterator(); it.hasNext(); )
        {
          FoodEntry entry = (FoodEntry) it.next();
          if(entry.foodId != -998)
          {
            dataSource.addItem(parentNode.folderData.folderId, entry.foodId);
          }
        }
        parentNode.checked = false;
        parentNode.refresh();
        treeModel.nodeStructureChanged(parentNode);
      }
    }
  }
}
