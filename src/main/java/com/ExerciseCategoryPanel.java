/*
 * Edits which user categories an exercise belongs to: a list shows the category ids held for the
 * exercise, and a category tree below it picks categories to add. Add and remove only change an
 * in-memory CategoryListModel and set modified; save() then rewrites the exercise's database links
 * and notifies listeners. reload() must run before the list shows anything, since it builds the
 * model from the database and clears modified. Selecting a list entry selects the same category in
 * the tree, and each selection change in either view refreshes which actions are enabled.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public final class ExerciseCategoryPanel extends JPanel implements RefreshableView {

    private Exercise exercise;
    private ExerciseCategoryTreePanel categoryTree;
    private ClickableList categoryList;
    private CategoryListModel categoryListModel;
    private Action addAction;
    private Action removeAction;
    private JButton addButton;
    private JButton removeButton;
    /**
     * Set by any add or remove and cleared by reload(); save() writes nothing while it is false.
     */
    public boolean modified;

    public ExerciseCategoryPanel(EditExerciseDialog dialog) {
        this.exercise = dialog.exercise;
        this.modified = false;
        init();
    }

    private void init() {
        // Actions come first because the toolbar buttons made in createComponents() wrap them.
        createActions();
        createComponents();
        layoutComponents();
        addListeners();
        // No list model exists yet at this point; the call still works because an empty list
        // selection short-circuits before the model's size is read.
        updateActionState();
    }

    private void createActions() {
        addAction = new LocalizedAction("AddCategory") {
        public final void actionPerformed(ActionEvent event) {
            addCategory();
        }
        };
        removeAction = new LocalizedAction("RemoveCategory") {
        public final void actionPerformed(ActionEvent event) {
            removeCategory();
        }
        };
    }

    private void createComponents() {
        addButton = new ToolbarButton(addAction);
        removeButton = new ToolbarButton(removeAction);
        categoryTree = new ExerciseCategoryTreePanel();
        categoryTree.setup("User Categories:", "Category", false, ServiceLocator.getDatabase().getExerciseCategories(), true);
        categoryTree.reloadTree();
        categoryList = new ClickableList();
        categoryList.setVisibleRowCount(5);
        categoryTree.setPreferredSize(new Dimension(400, 100));
    }

    /**
     * Called from reload(): each call builds a new model, whose initializer rereads the exercise's
     * category ids from the database, so unsaved edits are dropped.
     */
    private void createListModel() {
        categoryListModel = new CategoryListModel();
        categoryList.setModel(categoryListModel);
        categoryList.setCellRenderer(new DefaultListCellRenderer() {
        public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Each entry is a category id, and the renderer shows its full path by walking parent
            // links until id -1 or an id that is not found. For folder 7 named Legs whose parent 3
            // is Strength at the top, the text becomes Legs> and then Strength>Legs>.
            int id = ((Integer)value).intValue();
            String temp = "";
            while (id != -1) {
                MenuFolder folder = ServiceLocator.getDatabase().getExerciseCategories().findById(id);
                if (folder == null) break;
                temp = folder.name+">"+temp;
                id = folder.parentId;
            }
            return super.getListCellRendererComponent(list, temp, index, isSelected, cellHasFocus);
        }
        });
    }

    private void layoutComponents() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        FormPanel outerPanel = new FormPanel();
        outerPanel.addLabel("Categories containing this exercise:");
        outerPanel.nextRow();
        JScrollPane scrollPane = new JScrollPane(categoryList);
        GridConstraints gc;
        gc = new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1);
        outerPanel.addComponent(scrollPane, gc);
          scrollPane.setPreferredSize(new Dimension(200, 150));

        outerPanel.nextRow();
        outerPanel.openSection(new GridConstraints().withFill(GridBagConstraints.HORIZONTAL).withWeightX(1));
        outerPanel.add(removeButton);
        outerPanel.add(addButton);
        outerPanel.closeSection();
        outerPanel.nextRow();
        outerPanel.addComponent(categoryTree,
            new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1));
          categoryTree.setPreferredSize(new Dimension(200, 150));

        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(5, 5, 5, 5));
        add(outerPanel, BorderLayout.CENTER);
    }

    private void addListeners() {
        categoryList.addClickListener(new ItemSelectionListener() {
            public final void onPopup(CellClickEvent event) {
            }

            public final void onDoubleClick(CellClickEvent event) {
            }
        });
        categoryList.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent event) {
                // Keeps the tree in step with the list, so the highlighted category is also
                // selected below.
                if (!categoryList.isSelectionEmpty()) {
                    int id = ((Integer)categoryList.getSelectedValue()).intValue();
                    categoryTree.selectCategory(id);
                }
                updateActionState();
            }
        });
        categoryTree.categoryTree.addTreeSelectionListener(new TreeSelectionListener() {
            public final void valueChanged(TreeSelectionEvent event) {
                updateActionState();
            }
        });
    }

    private void updateActionState() {
        // Remove needs a selected list entry; add needs a tree selection that maps to a category.
        removeAction.setEnabled(!categoryList.isSelectionEmpty() && categoryListModel.getSize() != 0);
        addAction.setEnabled(!categoryTree.categoryTree.isSelectionEmpty() && categoryTree.getSelectedCategory() != null);
    }

    private void addCategory() {
        MenuFolder mf = categoryTree.getSelectedCategory();
        if (mf != null) {
            // addId ignores an id that is already present, though modified is still set.
            categoryListModel.addId(mf.folderId);
            updateActionState();
            modified = true;
        }
    }

    private void removeCategory() {
        if (!categoryList.isSelectionEmpty()) {
            int selectedId = ((Integer)categoryList.getSelectedValue()).intValue();

            categoryListModel.removeId(selectedId);
            // Reselects a neighbour after removal by clamping the selected index into 0..size-1.
            // If index 2 is still reported after the last of three entries is removed, it becomes
            // 1. An empty list leaves nothing selected.
            if (categoryListModel.getSize() > 0) {
                categoryList.setSelectedIndex(Math.max(0, Math.min(
                    categoryListModel.getSize()-1, categoryList.getSelectedIndex())));
                selectedId = ((Integer)categoryList.getSelectedValue()).intValue();
                categoryTree.selectCategory(selectedId);
            }
            updateActionState();
            modified = true;
        }
    }

    public final void reload() {
        createListModel();
        modified = false;
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    public static boolean isAvailable() {
        return true;
    }

    /**
     * Does nothing unless something was added or removed since the last reload().
     */
    public final void save() {
        if (modified) {
            categoryListModel.save();
            ServiceLocator.getListenerRegistry().notifyListeners(
                new ExerciseCategoriesChangedEvent(this, exercise)
            );
        }
    }

    /**
     * Holds the ids of the categories containing the exercise until they are saved.
     */
    private final class CategoryListModel extends AbstractListModel {
        /**
         * Integer category ids, loaded from the database by the initializer below when the model
         * is built.
         */
        public List ids;
{
    ids = ServiceLocator.getDatabase().getExerciseCategories().findIdsByItem(exercise.id);
}

/**
 * Replaces all links: every category currently linked to the exercise in the database is unlinked
 * first, and then each id in the list is linked again, so the stored links end up matching the
 * list.
 */
public final void save() {
    TreeNodeDao dao = ServiceLocator.getDatabase().getExerciseCategories();
    Iterator iter2;
    for (iter2 = (
        ServiceLocator.getDatabase().
            getExerciseCategories().findIdsByItem(exercise.id)
    ).iterator(); iter2.hasNext(); ) {
        Integer categoryId = (Integer)iter2.next();
        dao.deleteItem(categoryId.intValue(), exercise.id);
    }
    Iterator iter1;
    for (iter1 = ids.iterator(); iter1.hasNext(); ) {
        Integer categoryId = (Integer)iter1.next();
        dao.addItem(categoryId.intValue(), exercise.id);
    }
}

public final void addId(int id) {
    if (!ids.contains(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id))) {
        ids.add(net.sourceforge.retroweaver.runtime.java.lang.Integer_.valueOf(id));
        // The event covers the whole list rather than only the added row.
        fireContentsChanged(this, 0, ids.size());
    }
}

public final void removeId(int id) {
    // Passing an Integer object picks List.remove(Object), which removes the entry with that id; a
    // plain int would remove by index instead.
    ids.remove(new Integer(id));
    fireContentsChanged(this, 0, ids.size());
}

public final Object getElementAt(int index) {
    // Returns the Integer id that the renderer and the listeners cast back.
    return ids.get(index);
}

public final int getSize() {
    return ids.size();
}
    }
}
