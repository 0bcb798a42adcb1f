/*
 * Edits which user food categories contain one food. A list shows the categories now linked to the
 * food, and a category tree below it supplies new ones. The Add and Remove actions change an
 * in-memory list model, and each change sets the public modified flag. save writes the whole list
 * back and notifies registered listeners, but only when that flag is set. The list model is
 * created only by reload, so reload must run before the list is used; until then both actions stay
 * disabled because no list entry can be selected.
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

import net.sourceforge.retroweaver.runtime.java.lang.Integer_;

public final class CategoryPanel extends JPanel implements RefreshableView {

    /**
     * Set by each add or remove that reaches the model and cleared by reload; save checks it to
     * skip a panel with no changes.
     */
    public boolean modified;
    private Food2 foodRepository;

    private Action addAction;
    private Action removeAction;

    private JButton addButton;
    private JButton removeButton;

    /**
     * Null until reload calls createListModel, and replaced with a fresh model on every reload.
     */
    private CategoryListModel model;
    private FoodCategoryTreePanel categoryTree;
    private ClickableList categoryList;


    public CategoryPanel(FoodItemDialog editForm) {
        foodRepository = editForm.food;
        modified = false;
        initComponents();
    }


    /**
     * The actions must exist before createControls wraps them in toolbar buttons, and
     * updateActionStates runs last so both actions start in the right state. At that point model
     * is still null, but the list has no selection, so the short-circuit in updateActionStates
     * never reaches model.getSize().
     */
    private void initComponents() {
        createActions();
        createControls();
        layoutComponents();
        addListeners();
        updateActionStates();
    }


    private void createActions() {
        addAction = new NamedAction("AddCategory") {
            public final void actionPerformed(ActionEvent e) {
                addCategory();
            }
        };
        removeAction = new NamedAction("RemoveCategory") {
            public final void actionPerformed(ActionEvent e) {
                removeCategory();
            }
        };
    }


    private void createControls() {
        addButton = new ToolbarButton(addAction);
        removeButton = new ToolbarButton(removeAction);

        categoryTree = new FoodCategoryTreePanel();
        categoryTree.init("User Categories:", "Category", false, ServiceLocator.getDatabase().getFoodCategories(), true);
        categoryTree.reloadTree();

        categoryList = new ClickableList();
    }


    /**
     * Builds a model that reads the food's current category ids from the database and shows each
     * id as its full category path.
     */
    private void createListModel() {
        model = new CategoryListModel();
        categoryList.setModel(model);
        categoryList.setCellRenderer(new DefaultListCellRenderer() {
            public final Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
                int catId = ((Integer) value).intValue();
                // Starts empty, so an id that is not found renders as an empty cell.
                String name = "";
                MenuFolder category;
                // build the full path by walking up the parent chain
                while (catId != -1 && (category = ServiceLocator.getDatabase().getFoodCategories().findById(catId)) != null) {
                    // Prepending keeps the root first: for Fruit under Produce, whose parentId is
                    // -1, the text becomes 'Fruit>' and then 'Produce>Fruit>', keeping the
                    // trailing separator; the walk also stops if an id on the chain is no longer
                    // found.
                    name = category.name + ">" + name;
                    catId = category.parentId;
                }
                // Passes the built path rather than the Integer, so the default label shows
                // readable text.
                return super.getListCellRendererComponent(list, name, index, isSelected, cellHasFocus);
            }
        });
    }


    private void layoutComponents() {
        // control panel
        JPanel controlPanel = new JPanel();
        controlPanel.add(addButton);
        controlPanel.add(removeButton);

        // details panel
        FormPanel detailsPanel = new FormPanel();
        detailsPanel.addLabel("Categories containing this food:");
        detailsPanel.nextRow();
        JScrollPane scrollPane = new JScrollPane(categoryList);
        // The list and the tree both get weight 1,1, so they share any extra space in the form.
        detailsPanel.addComponent(scrollPane, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1));
        scrollPane.setPreferredSize(new Dimension(200, 150));

        detailsPanel.nextRow();

        // This section places the two buttons in a row that stretches horizontally between the
        // list and the tree.
        detailsPanel.openSection(new GridConstraints().withFill(GridBagConstraints.HORIZONTAL).withWeightX(1));
        detailsPanel.add(removeButton);
        detailsPanel.add(addButton);
        detailsPanel.closeSection();
        detailsPanel.nextRow();

        detailsPanel.addComponent(categoryTree, new GridConstraints().withFill(GridBagConstraints.BOTH).withWeight(1, 1));
        categoryTree.setPreferredSize(new Dimension(200, 150));

        // combine
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(5, 5, 5, 5));
        add(detailsPanel, BorderLayout.CENTER);
    }


    private void addListeners() {
        categoryList.addClickListener(new ItemSelectionListener() {
            public final void onPopup(CellClickEvent e) {
            }


            public final void onDoubleClick(CellClickEvent e) {
            }
        });
        categoryList.addListSelectionListener(new ListSelectionListener() {
            public final void valueChanged(ListSelectionEvent e) {
                // Keeps the tree in step with the list so the selected category is shown in place;
                // an emptied selection leaves the tree as it is.
                if (!categoryList.isSelectionEmpty()) {
                    int id = ((Integer) categoryList.getSelectedValue()).intValue();
                    categoryTree.selectCategory(id);
                }
                updateActionStates();
            }
        });
        // A tree selection only affects whether Add is enabled.
        categoryTree.tree.addTreeSelectionListener(new TreeSelectionListener() {
            public final void valueChanged(TreeSelectionEvent e) {
                updateActionStates();
            }
        });
    }


    /**
     * Remove needs a selected list entry in a non-empty model; Add needs a tree selection that
     * resolves to a category object.
     */
    private void updateActionStates() {
        removeAction.setEnabled(!categoryList.isSelectionEmpty() && model.getSize() != 0);
        addAction.setEnabled(!categoryTree.tree.isSelectionEmpty() && categoryTree.getSelectedCategory() != null);
    }


    private void addCategory() {
        MenuFolder category = categoryTree.getSelectedCategory();
        if (category != null) {
            // The model ignores an id that is already listed, yet modified is still set below.
            model.add(category.folderId);
            updateActionStates();
            modified = true;
        }
    }


    private void removeCategory() {
        if (!categoryList.isSelectionEmpty()) {
            int id = ((Integer) categoryList.getSelectedValue()).intValue();
            model.remove(id);
            if (model.getSize() > 0) {
                // Clamps the old index into the shorter list: with three entries and index 2
                // removed, the size becomes 2 and min(1, 2) picks the new last entry, while an
                // index of -1 becomes 0 through max. The remaining selection is then mirrored into
                // the tree.
                categoryList.setSelectedIndex(Math.max(0, Math.min(model.getSize() - 1, categoryList.getSelectedIndex())));
                id = ((Integer) categoryList.getSelectedValue()).intValue();
                categoryTree.selectCategory(id);
            }
            updateActionStates();
            modified = true;
        }
    }


    /**
     * Discards unsaved edits by reloading the ids from the database and clearing the flag.
     */
    public final void reload() {
        createListModel();
        modified = false;
    }


    public static boolean isSupported() {
        return true;
    }


    /**
     * Does nothing unless an add or remove happened since construction or the last reload.
     */
    public final void save() {
        if (modified) {
            // save the changes 
            model.persist();
            // notify others that a change has been made
            RecordWrapper event = new RecordWrapper(this, foodRepository);
            ServiceLocator.getListenerRegistry().notifyListeners(event);
        }
    }


    public final void onStop() {
    }


    public final void onStart() {
    }


    /**
     * Holds the category ids linked to the food as Integer objects, in the order they were loaded
     * and then added.
     */
    private final class CategoryListModel extends AbstractListModel {
        List ids;


        {
            // Runs at construction, so each new model starts from the stored links for the current
            // food id.
            ids = ServiceLocator.getDatabase().getFoodCategories().findIdsByItem(foodRepository.id);
        }


        /**
         * Deletes every stored link for this food, then calls addItem for each id now in the list.
         */
        public final void persist() {
            TreeNodeDao ds = ServiceLocator.getDatabase().getFoodCategories();
            // Reads the stored links again rather than using ids, so links removed from the list
            // are deleted too; because every stored link is deleted before the adds, an id kept in
            // the list is deleted and then added back.
            List idRows = ds.findIdsByItem(foodRepository.id);

            for (Iterator iter = idRows.iterator(); iter.hasNext();) {
                Integer id = (Integer) iter.next();
                ds.deleteItem(id.intValue(), foodRepository.id);
            }
            for (Iterator iter = ids.iterator(); iter.hasNext();) {
                Integer id = (Integer) iter.next();
                ds.addItem(id.intValue(), foodRepository.id);
            }
        }


        public final void add(int categoryId) {
            // Duplicates are rejected by value, so adding the same category twice leaves a single
            // entry.
            if (!ids.contains(Integer_.valueOf(categoryId))) {
                ids.add(Integer_.valueOf(categoryId));
                fireContentsChanged(this, 0, ids.size());
            }
        }


        public final void remove(int categoryId) {
            // The boxed argument selects List.remove(Object), which removes the matching value and
            // not the element at index categoryId; an absent id changes nothing but still fires
            // the event.
            ids.remove(new Integer(categoryId));
            fireContentsChanged(this, 0, ids.size());
        }


        public final Object getElementAt(int i) {
            return ids.get(i);
        }


        public final int getSize() {
            return ids.size();
        }
    }
}
