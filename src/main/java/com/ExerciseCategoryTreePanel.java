/*
 * A Swing panel showing a titled tree of folders (FolderNode) and items (GroupTreeNode) backed by
 * a TreeNodeDao, with cut, copy, paste, delete, rename and new-folder actions when editable. setup
 * must run first to build the tree, renderer, listeners, actions and transfer handler; reloadTree
 * must then run before any refresh, delete or paste, since these use treeModel and rootNode. Cut,
 * copy and delete go through collectSelection, which records the common parent folder, the
 * selected folder nodes and the item ids, and sets clipboardMode. pasteSelected and deleteSelected
 * consume that shared state and reset the mode. Selection changes recompute action enablement from
 * getSelectionState, and expanding a node re-reads it from the data source.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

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

import lombok.extern.java.Log;

/**
 * Receives popup and double-click events from its own tree as a TreeClickListener, and lists of
 * dropped or chosen items through itemsChanged as an ItemsListener.
 */
@Log
public class ExerciseCategoryTreePanel extends JPanel
  implements TreeClickListener, ItemsListener {

  public CategoryTree categoryTree;
  public DefaultTreeModel treeModel;  
  public FolderNode rootNode;
  /**
   * Passed only to the root FolderNode built in reloadTree.
   */
  public boolean hideEmpty;  
  public Action cutAction;
  public Action copyAction;
  public Action pasteAction;  
  public Action newAction;  
  public Action newCategoryAction;    
  public Action renameAction;  
  public Action deleteAction;

  /**
   * Paste is enabled only when this is not NONE; deleteSelected and pasteSelected set it back to
   * NONE.
   */
  public ClipboardMode clipboardMode;
  public FolderNode selectedCategory; // parent category of the copied nodes
  /**
   * Holds FolderNode objects, not ids, while selectedItemIds holds Integer ids; both are emptied
   * at the start of every collectSelection.
   */
  public Set selectedCategories;      // contains multiple copied categories
  public Set selectedItemIds;         // contains multiple copied item ids

  public FormPanel contentPanel;

  /**
   * Gates the key bindings, the popup menu content and the enabled state of every action.
   */
  public boolean editable;
  
  /**
   * All folder and item reads and writes go through this object.
   */
  public TreeNodeDao dataSource;
  public String iconName;
  
  /**
   * Leaves the panel empty; setup builds all components and must be called before the panel is
   * used.
   */
  public ExerciseCategoryTreePanel() {
    ServiceLocator.getActionManager().getIcon("CategoryIcon");
    editable = false;
  }

  public final void setup(String title, String iconKey, boolean hideEmpty,
      TreeNodeDao dataSource, boolean editable) {

    this.dataSource = dataSource;
    this.editable = editable;
    this.iconName = iconKey;
    // Resetting the clipboard state here means calling setup again discards any pending cut or
    // copy.
    clipboardMode = ClipboardMode.NONE;
    selectedCategories = new HashSet();
    selectedItemIds = new HashSet();
    this.hideEmpty = hideEmpty;

    setLayout(new BorderLayout());

    Icon icon = ServiceLocator.getActionManager().getIcon(iconName);

    categoryTree = new CategoryTree();

    TreeSelectionModel selection = categoryTree.getSelectionModel();
    // Multi-selection is limited to contiguous rows; collectSelection further requires that all
    // selected nodes share one parent.
    selection.setSelectionMode(
        TreeSelectionModel.CONTIGUOUS_TREE_SELECTION);

    categoryTree.setRootVisible(true);
    categoryTree.setShowsRootHandles(false);
    categoryTree.setCellRenderer(new DefaultTreeCellRenderer() {

      public final Component getTreeCellRendererComponent(
          JTree tree,
          Object value,
          boolean sel,
          boolean expanded,
          boolean leaf,
          int row,
          boolean hasFocus) {

        JLabel label = (JLabel) super.getTreeCellRendererComponent(
            tree, value, sel, expanded, leaf, row, hasFocus);

        // FilterNodes show their own label, using getIcon when expanded and getDisplayIcon when
        // collapsed; GroupTreeNodes show the group name with no icon; other nodes keep the default
        // rendering.
        if (value instanceof FilterNode) {
          FilterNode node = (FilterNode) value;
          label.setText(node.getLabel());
          if (expanded) {
            label.setIcon(node.getIcon());
          } else {
            label.setIcon(node.getDisplayIcon());
          }
        } else
        if (value instanceof GroupTreeNode) {
          GroupTreeNode node = (GroupTreeNode) value;
          label.setText(node.group.name);
          label.setIcon(null);
        }

        return label;
      }
    });

    categoryTree.setDragEnabled(true);

    categoryTree.setExpandsSelectedPaths(true);
    categoryTree.addTreeSelectionListener(new TreeSelectionListener() {

      public final void valueChanged(TreeSelectionEvent e) {
        updateActionStates();
      }
    });
    categoryTree.addTreeExpansionListener(new TreeExpansionListener() {

      public final void treeExpanded(TreeExpansionEvent e) {
        // Re-reads the expanded node so its children reflect current data; collapsing does
        // nothing.
        refreshNode(e.getPath());
      }
      public final void treeCollapsed(TreeExpansionEvent e) {

      }
    });
    categoryTree.addTreeListener(this);

    // Maps Enter to the action key "Select" in the tree's input map; what it runs depends on the
    // ActionMap entry of that name.
    categoryTree.getInputMap().put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "Select");

    categoryTree.setBorder(new EmptyBorder(2, 2, 2, 2));

    contentPanel = new FormPanel();
    contentPanel.add(new JLabel(title, icon, SwingConstants.LEFT));
    contentPanel.nextRow();

    JScrollPane scrollPane = new JScrollPane(categoryTree);
    // A zero preferred size lets the grid weights, not the tree's content, decide how big the
    // scroll pane is.
    scrollPane.setPreferredSize(new Dimension(0, 0));
    contentPanel.addComponent(
        scrollPane,
        new GridConstraints().withFill(1).withWeight(1, 1).withGridWidth(0));

    add(contentPanel, BorderLayout.CENTER);

    // Must come before the bindings below, which would otherwise bind null actions.
    createActions();

    // Read-only panels get no key bindings, and updateActionStates keeps all their actions
    // disabled.
    if (editable) {
      AppUtils.bindAction(categoryTree, cutAction);
      AppUtils.bindAction(categoryTree, copyAction);
      AppUtils.bindAction(categoryTree, pasteAction);
      AppUtils.bindAction(categoryTree, renameAction);
      AppUtils.bindAction(categoryTree, newAction);
      AppUtils.bindAction(categoryTree, deleteAction);
    }

    categoryTree.setTransferHandler(new TreeTransferHandler(categoryTree, this, editable));

  }

  /**
   * Each action has its accelerator cleared, so menu items built from these actions show no
   * shortcut; both "New" and "NewCategory" run newCategory.
   */
  public void createActions() {
    cutAction = new LocalizedAction("Cut") {
      public final void actionPerformed(ActionEvent e) {
        cutSelected();
      }
    };
    cutAction.putValue(Action.ACCELERATOR_KEY, null);

    copyAction = new LocalizedAction("Copy") {
      public final void actionPerformed(ActionEvent e) {
        copySelected();
      }
    };
    copyAction.putValue(Action.ACCELERATOR_KEY, null);

    pasteAction = new LocalizedAction("Paste") {
      public final void actionPerformed(ActionEvent e) {
        pasteSelected();
      }
    };
    pasteAction.putValue(Action.ACCELERATOR_KEY, null);

    renameAction = new LocalizedAction("Rename") {
      public final void actionPerformed(ActionEvent e) {
        renameCategory();
      }
    };
    renameAction.putValue(Action.ACCELERATOR_KEY, null);

    newAction = new LocalizedAction("New") {
      public final void actionPerformed(ActionEvent e) {
        newCategory();
      }
    };
    newAction.putValue(Action.ACCELERATOR_KEY, null);

    newCategoryAction = new LocalizedAction("NewCategory") {
      public final void actionPerformed(ActionEvent e) {
        newCategory();
      }
    };
    newCategoryAction.putValue(Action.ACCELERATOR_KEY, null);

    deleteAction = new LocalizedAction("Delete") {
      public final void actionPerformed(ActionEvent e) {
        deleteSelected();
      }
    };
    deleteAction.putValue(Action.ACCELERATOR_KEY, null);
  }

  /**
   * Cut, copy and delete need one common parent and no root; paste and new need exactly one folder
   * and no items, and paste also needs a pending clipboard. For example, two items under one
   * folder enable cut, copy and delete but not paste, new or rename.
   */
  public final void updateActionStates() {
    SelectionState sel = getSelectionState();

    cutAction.setEnabled(
        (editable && sel.sameParent && !sel.containsRoot));
    copyAction.setEnabled(
        (editable && sel.sameParent && !sel.containsRoot));
    pasteAction.setEnabled(
        (editable && sel.folderCount == 1 && 
         sel.itemCount == 0) && 
         clipboardMode != ClipboardMode.NONE);
    renameAction.setEnabled(
        (editable && (sel.folderCount == 1 || sel.itemCount == 1) && 
         !sel.containsRoot));
    newAction.setEnabled(
        (editable && sel.folderCount == 1 && 
         sel.itemCount == 0));
    deleteAction.setEnabled(
        (editable && sel.sameParent && !sel.containsRoot));
  }

  /**
   * The root is a synthetic folder with id 0 and parent -1, which getSelectionState treats as the
   * root and selectCategory as the top of the chain; it is refreshed before being set on the tree.
   */
  public final void reloadTree() {
    rootNode = new FolderNode(
        dataSource, 
        new MenuFolder(0, -1, "Top", false), 
        iconName, 
        hideEmpty);
    treeModel = new DefaultTreeModel(rootNode);
    rootNode.refresh();
    categoryTree.setModel(treeModel);
  }

  /**
   * Only FilterNodes are re-read; nodeStructureChanged then makes the tree rebuild that node's
   * children.
   */
  public final void refreshNode(TreePath path) {
    Object node = path.getLastPathComponent();
    if (node instanceof FilterNode) {
      FilterNode folder = (FilterNode) node;
      folder.refresh();
      treeModel.nodeStructureChanged(folder);
    }
  }

  /**
   * Converts each selected GroupTreeNode into a new ExerciseEntry2 carrying the group's id and
   * name; folders in the selection are skipped.
   */
  public final List getSelectedItems() {
    TreePath[] paths = categoryTree.getSelectionPaths();
    List items = new ArrayList();

    for (int index = 0; index < paths.length; index++) {
      TreePath path = paths[index];
      Object node = path.getLastPathComponent();

      if (node instanceof GroupTreeNode) {
        GroupTreeNode groupNode = (GroupTreeNode) node;
        ExerciseEntry2 item = new ExerciseEntry2();
        item.exerciseId = groupNode.group.id;
        item.name = groupNode.group.name;
        items.add(item);
      }
    }

    return items;
  }

  /**
   * Looks only at the lead selection path; returns null when nothing is selected or the node is
   * not an item.
   */
  public final Exercise getSelectedItem() {
    Exercise item = null;
    TreePath path = categoryTree.getSelectionPath();
    if (path != null) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (node != null) {
        if (node instanceof GroupTreeNode) {
          GroupTreeNode categoryNode = (GroupTreeNode) node;
          item = categoryNode.group;
        }
      }
    }
    return item;
  }

  /**
   * Same as getSelectedItem but for folders; returns null for items or no selection.
   */
  public final MenuFolder getSelectedCategory() {
    MenuFolder category = null;
    TreePath path = categoryTree.getSelectionPath();
    if (path != null) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      if (node != null) {
        if (node instanceof FolderNode) {
          FolderNode categoryNode = (FolderNode) node;
          category = categoryNode.category;
        }
      }
    }
    return category;
  }

  /**
   * Walks up parent ids through the data source until -1 and builds the chain root-first. For
   * example, folder 7 whose parent is 3, whose parent is -1, gives [3, 7]. An unknown id anywhere
   * in the chain returns without changing the selection.
   */
  public final void selectCategory(int folderId) {
    List categoryHierarchy = new ArrayList();
    MenuFolder category = null;
    int currentId = folderId;
    for (;;) {
      if (currentId == -1) {
        break;
      }
      category = dataSource.findById(currentId);
      if (category == null) {
        return;
      }
      categoryHierarchy.add(0, 
        Integer.valueOf(category.folderId));
      currentId = category.parentId;
    }

    DefaultMutableTreeNode current = rootNode;
    // for each level of the hierarchy,
    for (int parentIndex = 0; parentIndex < categoryHierarchy.size(); parentIndex++) {
      // locate the matching child node
      for (int childIndex = 0; childIndex < current.getChildCount(); childIndex++) {
        DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) current.getChildAt(childIndex);
        if (childNode instanceof FolderNode) {
          FolderNode categoryNode = (FolderNode) childNode;
          if (categoryNode.category.folderId == (((Integer) categoryHierarchy.get(parentIndex)).intValue())) {
            // Refreshing before descending makes sure the matched node's children exist when the
            // next level is searched.
            categoryNode.refresh();
            current = categoryNode;
            break;
          }
        }
      }
    }

    // If no level matched, current is still the root, so the root gets selected.
    TreePath path = new TreePath(current.getPath());
    categoryTree.expandPath(path);
    categoryTree.setSelectionPath(path);
    categoryTree.scrollPathToVisible(path);
  }

  public void onPopup(TreeClickEvent event) {
    // Recomputing first makes the menu items' enabled state match the current selection.
    updateActionStates();

    JPopupMenu menu = buildPopupMenu();

    menu.show(categoryTree,
              event.x,
              event.y);
  }

  /**
   * Gives an empty menu when the panel is not editable or nothing is selected. A single folder
   * gets the full set, while a single item or a multi-selection gets only cut, copy and delete.
   */
  public final JPopupMenu buildPopupMenu() {
    JPopupMenu menu = new JPopupMenu();

    TreePath[] paths = categoryTree.getSelectionPaths();

    if (editable) {
      if (paths != null && paths.length > 0) {
        if (paths.length == 1) {
          Object node = paths[0].getLastPathComponent();
          if (node instanceof FolderNode) {
            menu.add(new JMenuItem(cutAction));
            menu.add(new JMenuItem(copyAction));
            menu.add(new JMenuItem(pasteAction));
            menu.add(new JMenuItem(deleteAction));
            menu.add(new JSeparator());
            menu.add(new JMenuItem(renameAction));
            menu.add(new JMenuItem(newAction));
          } else
          if (node instanceof GroupTreeNode) {
            menu.add(new JMenuItem(cutAction));
            menu.add(new JMenuItem(copyAction));
            menu.add(new JMenuItem(deleteAction));
          }
        } else { // more than one item
          menu.add(new JMenuItem(cutAction));
          menu.add(new JMenuItem(copyAction));
          menu.add(new JMenuItem(deleteAction));
        }
      }
    }

    return menu;
  }

  public void onDoubleClick() {
  }

  /**
   * Collects in DELETE mode and then resets to NONE right away, so a delete never leaves anything
   * to paste; it returns when no parent was recorded.
   */
  public final void deleteSelected() {
    collectSelection(ClipboardMode.DELETE);

    clipboardMode = ClipboardMode.NONE;
    if (selectedCategory == null) {
      return;
    }

    // Every selected folder is checked for child folders and items before anything is deleted, so
    // one non-empty folder stops the whole delete with a message.
    Iterator iter = selectedCategories.iterator();
    while (iter.hasNext()) {
      FolderNode folderNode = (FolderNode) iter.next();
      List folders = dataSource.findChildren(folderNode.category.folderId);
      if (folders.size() > 0) {
        ChartUtils.showInfo(
            ServiceLocator.getMainFrame().getFrame(),
            new StringBuffer().append("Category: '").append(folderNode.category.name).append(
                "' is not empty.\nYou can only delete empty categories.").toString());
        return;
      }
      List items = dataSource.findItemIds(folderNode.category.folderId);
      if (items.size() > 0) {
        ChartUtils.showInfo(
            ServiceLocator.getMainFrame().getFrame(),
            new StringBuffer().append("Category: '").append(folderNode.category.name).append(
                "' is not empty.\nYou can only delete empty categories.").toString());
        return;
      }
    }

    iter = selectedCategories.iterator();
    while (iter.hasNext()) {
      FolderNode category = (FolderNode) iter.next();
      dataSource.deleteById(category.category.folderId);
    }
    // Items are removed using the common parent folder's id together with each item id.
    iter = selectedItemIds.iterator();
    while (iter.hasNext()) {
      Integer foodId = (Integer) iter.next();
      dataSource.deleteItem(
        selectedCategory.category.folderId,
        foodId.intValue());
    }

    // Clears checked before refresh, the same order this class uses after every data change, and
    // then reselects the parent folder.
    selectedCategory.checked = false;
    selectedCategory.refresh();
    treeModel.nodeStructureChanged(selectedCategory);
    categoryTree.setSelectionPath(new TreePath(selectedCategory.getPath()));
  }

  /**
   * Acts only when the lead selection is a folder: it creates a user-defined folder with id 0
   * under it, takes the name from the dialog, and only when dialog.result is 0 does it insert the
   * folder, reload the parent and expand it.
   */
  public final void newCategory() {
    TreePath currentPath = categoryTree.getSelectionPath();
    if (currentPath != null) {
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
      if (selectedNode != null) {
        if (selectedNode instanceof FolderNode) {
          FolderNode folderNode = (FolderNode) selectedNode;
          MenuFolder parentFolder = folderNode.category;
          MenuFolder category = new MenuFolder(0, parentFolder.folderId, "", true);
  
          NameEntryDialog dialog = new NameEntryDialog(
              ServiceLocator.getMainFrame().getFrame(),
              "New Category",
              "Name:",
              category.name);
          dialog.pack();
          dialog.setVisible(true);
  
          if (dialog.result == 0) {
            category.name = dialog.getName();
            dataSource.insert(category);
              folderNode.checked = false;
              folderNode.refresh();
              treeModel.nodeStructureChanged(folderNode);
              treeModel.nodeChanged(folderNode);
              categoryTree.expandPath(new TreePath(folderNode.getPath()));
          }
        }
      }
    }
  }

  /**
   * Acts only on a folder; the MenuFolder is renamed in place and saved only when dialog.result is
   * 0, while nodeChanged repaints in either case.
   */
  public final void renameCategory() {
    TreePath currentPath = categoryTree.getSelectionPath();
    if (currentPath != null) {
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) currentPath.getLastPathComponent();
      if (selectedNode != null) {
        if (selectedNode instanceof FolderNode) {
          FolderNode folderNode = (FolderNode) selectedNode;
          MenuFolder folder = folderNode.category;
  
          NameEntryDialog dialog = new NameEntryDialog(
              ServiceLocator.getMainFrame().getFrame(),
              "Rename Category",
              "Name:",
              folder.name);
          dialog.pack();
          dialog.setVisible(true);
  
          if (dialog.result == 0) {
            folder.name = dialog.getName();
            dataSource.update(folder);
          }
          treeModel.nodeChanged(folderNode);
        }
      }
    }
  }

  public final void pasteSelected() {
    TreePath[] cutPaths = categoryTree.getSelectionPaths();
    // Paste runs only with a pending cut or copy and exactly one selected path that is a folder.
    if ((clipboardMode == ClipboardMode.COPY || clipboardMode == ClipboardMode.CUT) && cutPaths.length == 1) {
      TreePath pastePath = cutPaths[0];
      Object node = cutPaths[0].getLastPathComponent();
      if (node instanceof FolderNode) {
        FolderNode pasteToNode = (FolderNode) node;

        Iterator iter = selectedCategories.iterator();
        // check that we are not trying to paste a category into itself
        while (iter.hasNext()) {
          FolderNode category = (FolderNode) iter.next();
          TreePath cutNodePath = new TreePath(category.getPath());
          // Refuses a target that is a cut or copied folder or lies beneath one; this return skips
          // the reset at the end, so the clipboard stays pending for another target.
          if (cutNodePath.isDescendant(pastePath)) {
            ChartUtils.showInfo(
                ServiceLocator.getMainFrame().getFrame(), "Cannot paste into inself");
            return;
          }
        }

        iter = selectedCategories.iterator();
        while (iter.hasNext()) {
          FolderNode category = (FolderNode) iter.next();
          // COPY inserts a new folder built from the original under the target and marks it
          // user-defined; CUT reparents the existing folder and saves it.
          if (clipboardMode == ClipboardMode.COPY) {
            MenuFolder newCategory = new MenuFolder(category.category);
            newCategory.parentId = pasteToNode.category.folderId;
            newCategory.userDefined = true;
            dataSource.insert(newCategory);
          } else { // cut
            category.category.parentId = pasteToNode.category.folderId;
            dataSource.update(category.category);
          }
        }
        iter = selectedItemIds.iterator();
        while (iter.hasNext()) {
          Integer exId = (Integer) iter.next();
            if (clipboardMode == ClipboardMode.COPY) {
              dataSource.addItem(
                pasteToNode.category.folderId,
                exId.intValue());
            } else { // cut
              // A cut item is removed from its source folder only if adding it to the target
              // returned true, so an item that could not be added stays where it was.
              boolean added = dataSource.addItem(
                pasteToNode.category.folderId,
                exId.intValue());
              if (added) {
                dataSource.deleteItem(
                    selectedCategory.category.folderId,
                    exId.intValue());
              }
            }
        }
        // Both folders are reloaded, and selectCategory runs for the target first and then the
        // source, so the source folder ends up selected.
        pasteToNode.checked = false;
        selectedCategory.checked = false;
        pasteToNode.refresh();
        selectedCategory.refresh();
        treeModel.nodeStructureChanged(pasteToNode);
        treeModel.nodeStructureChanged(selectedCategory);
        selectCategory(pasteToNode.category.folderId);
        selectCategory(selectedCategory.category.folderId);
      }
    }
    // Reached whenever the early return above is not taken, so each cut or copy allows at most one
    // paste.
    clipboardMode = ClipboardMode.NONE;
  }

  public final void copySelected() {
    collectSelection(ClipboardMode.COPY);
  }

  public final void cutSelected() {
    collectSelection(ClipboardMode.CUT);
  }

  /**
   * Collect the current cut, copy or delete selection.
   * Only nodes under a single parent can be selected.
   */
  public final void collectSelection(ClipboardMode mode) {
    // reset
    selectedCategory = null;
    // The sets are cleared before anything is read, so a failed collection never mixes with an
    // earlier one.
    selectedCategories.clear();
    selectedItemIds.clear();

    TreePath[] paths = categoryTree.getSelectionPaths();
    // No selection clears any pending operation.
    if (paths == null) {
      clipboardMode = ClipboardMode.NONE;
      return;
    }

    if (paths.length != 0) {
      for (int index = 0; index < paths.length; index++) {
        TreePath path = paths[index];
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        // The first node's parent becomes the common parent, and every parent is cast to
        // FolderNode. A later node under a different parent shows a warning and returns before the
        // mode is set, leaving the nodes collected so far in the sets.
        if (selectedCategory == null) {
          selectedCategory = (FolderNode) selectedNode.getParent();
        } else if (selectedCategory.category.folderId != ((FolderNode) selectedNode.getParent()).category.folderId) {
          ChartUtils.showWarning(
              ServiceLocator.getMainFrame().getFrame(),
              "Can only cut/copy/delete from a single category");
          return;
        }

        if (selectedNode instanceof FolderNode) {
          FolderNode folderNode = (FolderNode) selectedNode;
          selectedCategories.add(folderNode);
        } else if (selectedNode instanceof GroupTreeNode) {
          GroupTreeNode groupNode = (GroupTreeNode) selectedNode;
          selectedItemIds.add(Integer.valueOf(groupNode.group.id));
        }
      }
    }
    // The mode is set only after every selected node has matched the common parent.
    clipboardMode = mode;
  }

  /**
   * Query the current selection.
   */
  public final SelectionState getSelectionState() {
    // These defaults describe an empty selection: zero counts and sameParent true.
    SelectionState state = new SelectionState();
    state.folderCount = 0;
    state.itemCount = 0;
    state.sameParent = true;
    state.containsRoot = false;
    FolderNode parentNode = null;

    TreePath[] paths = categoryTree.getSelectionPaths();

    if (paths == null || paths.length == 0) {
      return state;
    }

    for (int index = 0; index < paths.length; index++) {
      TreePath path = paths[index];
      DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) path.getLastPathComponent();

      if (parentNode == null) {
        // The root's parent is null, so selecting only the root leaves parentNode null here; a
        // root folder (id 0) sets containsRoot.
        parentNode = (FolderNode) selectedNode.getParent();
      } else
      if (parentNode.category.folderId != ((FolderNode) selectedNode.getParent()).category.folderId) {
        state.sameParent = false;
      }

      if (selectedNode instanceof FolderNode) {
        FolderNode folderNode = (FolderNode) selectedNode;
        if (folderNode.category.folderId == 0) {
          state.containsRoot = true;
        }
        state.folderCount++;
      } else if (selectedNode instanceof GroupTreeNode) {
        state.itemCount++;
      }
    }
    return state;
  }

  /**
   * Acts only when exactly one folder is selected: it adds each item's exerciseId to that folder,
   * skipping entries whose exerciseId is -998, then reloads the folder.
   */
  public final void itemsChanged(List selectedItems) {
    TreePath[] paths = categoryTree.getSelectionPaths();

    if (paths != null && paths.length == 1) {
      TreePath path = paths[0];
      Object node = path.getLastPathComponent();

      if (node instanceof FolderNode) {
        FolderNode categoryNode = (FolderNode) node;

        Iterator iter = selectedItems.iterator();
        while (iter.hasNext()) {
          ExerciseEntry2 item = (ExerciseEntry2) iter.next();
          if (item.exerciseId != -998) {
            dataSource.addItem(
                categoryNode.category.folderId,
                item.exerciseId);
          }
        }
        categoryNode.checked = false;
        categoryNode.refresh();
        treeModel.nodeStructureChanged(categoryNode);
      }
    }
  }

  /**
   * Counts and flags describing the current tree selection.
   */
  public static final class SelectionState {
    /**
     * Selected FolderNodes.
     */
    public int folderCount;
    /**
     * Selected GroupTreeNodes.
     */
    public int itemCount;
    /**
     * False once any selected node's parent id differs from the first one's.
     */
    public boolean sameParent;
    /**
     * True when the selection includes the folder with id 0.
     */
    public boolean containsRoot;
  }
}
