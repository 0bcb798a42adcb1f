/*
 * Modal editor that works on a copy of a Food2, so the original stays unchanged until OK succeeds.
 * populate() builds the fields and five tab panels, fills them from the copy, lays them out and
 * wires the listeners. The tabs are used as RefreshableView: the tab being left gets onStop() and
 * the new tab gets onStart(), and validation first stops the current tab so its edits reach the
 * copy. On OK, the common fields are checked, each tab commits its part, and the food is then
 * added or replaced through the food store. Listeners are notified, and the changes are copied
 * back into the original. Delete removes the food and its category links and closes the dialog
 * with deleteResultCode.
 */
package com;

import com.zaldavik.ZaldaVik;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Logger;

import javax.help.HelpBroker;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog for editing the details of a food
 */
public final class FoodItemDialog extends OkCancelDialog {

    /**
     * Takes the next free result code from OkCancelDialog's shared counter and advances it. The
     * code is therefore different from OK (0), Cancel (1) and any code claimed earlier, for
     * example 2 if no other dialog took one first.
     */
    public static final int deleteResultCode = nextResultId++;
    /**
     * Unit names for the units combo. Because the combo is made editable, the user can still type
     * a unit that is not in this list.
     */
    public static final Object[] categoryChoices;
    static {
        Logger.getLogger(FoodItemDialog.class.getName());
        categoryChoices = new Object[]{ FoodUnit.gram.name, FoodUnit.ounce.name,
            FoodUnit.pound.name, FoodUnit.milliliter.name, FoodUnit.fluidOunce.name,
            FoodUnit.cup.name, FoodUnit.tablespoon.name, FoodUnit.teaspoon.name };
    }
    // constructed components
    private JTextField nameField;
    private JTextField quantityField;
    private JComboBox unitsCombo;
    private JComboBox groupCombo;
    private JTabbedPane tabs;
    private JButton deleteButton;

    /**
     * Left untouched until OK passes every check; it then gets copyFrom(food), and the new-or-not
     * test compares against it.
     */
    private Food2 originalFood;         // new or existing
    public Food2 food;
    // tab panels
    private NutritionTablePanel nutritionTab;
    private ConversionTablePanel portionsTab;
    private IngredientsTab ingredientsTab;
    private NotesPanel notesTab;
    private CategoryPanel categoriesTab;

    /**
     * The tab that last received onStart(). The change listener needs it to call onStop() on the
     * tab being left, because by then the tab pane already reports the new selection.
     */
    private Component currentTab;
    private JButton copyButton;
    private ItemStore2 foodDao;

    
    public FoodItemDialog(Frame parent, Food2 original) {
        super(parent, "Edit Food");
        this.originalFood = original;
        useAsDefaultButton((JButton) null); // prevent enter key from triggering ok
        populate();
    }

    /**
     * The order matters. The editable copy must exist before buildComponents(), which reads its
     * flags and hands this dialog to each tab. Fields must be loaded before buildLayout(), which
     * picks the starting tab from the food and calls onStart() on it.
     */
    private void populate() {
        HelpBroker helpBroker = ServiceLocator.getMainFrame().getHelpBroker();
        enableHelp("FoodDialog", helpBroker);

        // An id of -998 is what the dialog treats as a food not yet stored; the same value later
        // routes OK to addItem and keeps Delete disabled.
        if (originalFood.id == -998) {
            setTitle("New Food");
        }
        // create editable copy
        food = new Food2(originalFood);

        foodDao = ServiceLocator.getDatabase().getFood();
        buildComponents();
        loadFields();
        buildLayout();
        addListeners();
    }

    private void buildComponents() {
        nameField = new JTextField(50);
        quantityField = new JTextField(6);
        unitsCombo = new JComboBox(categoryChoices);

        List groups = ServiceLocator.getDatabase().getFoodGroup().getFoodGroups();
        // The combo gets its own array of the NamedEntity groups, so selections map back to a
        // group id.
        groupCombo = new JComboBox(groups.toArray());

        // Shows each group's name instead of the NamedEntity object's string form.
        groupCombo.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList listBox, Object obj, int n, boolean p1, boolean p2) {
                NamedEntity ne = (NamedEntity)obj;
                return super.getListCellRendererComponent(listBox, ne.name, n, p1, p2);
            }
        }
        );

        tabs = new JTabbedPane();
        deleteButton = new JButton("Delete Food...");
        // Only foods flagged added or modified can be deleted. buildLayout() additionally disables
        // the button for an unstored food.
        deleteButton.setEnabled(food.added || food.modified);
        copyButton = new JButton("Copy...");
        copyButton.setToolTipText("Copy details from another food");

        // tweak
        unitsCombo.setEditable(true);
        // Pinning the minimum to the preferred size stops the narrow quantity field from
        // collapsing to nothing when the form is squeezed.
        quantityField.setMinimumSize(quantityField.getPreferredSize());
        // create tab panels
        nutritionTab = new NutritionTablePanel(this);
        portionsTab = new ConversionTablePanel(this);
        ingredientsTab = new IngredientsTab(this);
        categoriesTab = new CategoryPanel(this);
        notesTab = new NotesPanel(this);

        tabs.addTab("Nutrition", nutritionTab);
        tabs.addTab("Portions", portionsTab);
        tabs.addTab("Ingredients", ingredientsTab);
        tabs.addTab("Categories", categoriesTab);
        tabs.addTab("Notes", notesTab);
    }

    /**
     * The focus request is made once the dialog has its native peer, so the name field holds focus
     * when the dialog opens.
     */
    public void addNotify() {
        super.addNotify();
        nameField.requestFocus();
    }

    private void buildLayout() {
        FormPanel form = new FormPanel();

        form.addLabel("Name:");
        form.addComponent(nameField, new GridConstraints().withGridWidth(0).withFill(GridBagConstraints.HORIZONTAL));

        form.nextRow();
        form.addLabel("Quantity:");
        form.beginColumn();
        form.add(quantityField);
        form.add(unitsCombo);
        form.closeSection();

        form.nextRow();
        form.addLabel("Food Group:");
        form.add(groupCombo);

        form.nextRow();
        // Width 0 and weight 1,1 let the tab pane take the rest of the row and all spare space, so
        // resizing the dialog grows the tabs.
        GridConstraints gc = new GridConstraints().withGridWidth(0)
                .withFill(GridBagConstraints.BOTH).withWeight(1, 1);
        form.addComponent(tabs, gc);

        centerPanel.add(form);
        westPanel.add(deleteButton);
        westPanel.add(copyButton);

        if (food.id == -998) {
            deleteButton.setEnabled(false);
        }

        // Foods without ingredients open on Nutrition, recipes on Ingredients.
        if (food.hasNoIngredients()) {
            tabs.setSelectedComponent(nutritionTab);
        } else {
            tabs.setSelectedComponent(ingredientsTab);
        }

        pack();
        // The change listener fires only on later tab switches, so the starting tab must be
        // started here by hand.
        currentTab = tabs.getSelectedComponent();
        ((RefreshableView) currentTab).onStart();
        this.centerOnShow = true;
    }

    private void loadFields() {
        // fields
        nameField.setText(food.name);
        quantityField.setText(ChartUtils.formatValueOrZero(food.qty, "%s"));
        unitsCombo.setSelectedItem(food.unit);

        // select the food group in combo
        int selectIndex = 0;
        for (int i = 0; i < groupCombo.getItemCount(); i++) {
            NamedEntity group = (NamedEntity) groupCombo.getItemAt(i);
            if (group.id == food.foodGroup) {
                selectIndex = i;
                break;
            }
        }
        groupCombo.setSelectedIndex(selectIndex);
        // each tab
        nutritionTab.reloadTable();
        portionsTab.ensureOneRow();
        ingredientsTab.ensureOneItem();
        categoriesTab.reload();
        notesTab.load();
    }


    private void addListeners() {
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                deleteFood();
            }
        });
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                copyFromFood();
            }
        });

        // Stops the old tab before recording and starting the new one. Swapping these steps would
        // stop the wrong tab.
        tabs.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                ((RefreshableView) currentTab).onStop();
                currentTab = tabs.getSelectedComponent();
                ((RefreshableView) currentTab).onStart();
            }
        });
    }

    /**
     * Grabs selected food from finder and copies every field except
     * the id and name.
     */
    private void copyFromFood() {
        FoodFinderDialog dlgFinder = new FoodFinderDialog(this);
        dlgFinder.setVisible(true);
        // A finder result of 0 is taken as a confirmed pick; any other result leaves the food
        // unchanged.
        if (dlgFinder.result == 0) {
            int foodId = dlgFinder.getSelectedId();
            Food2 copySource = ServiceLocator.getDatabase().getFood().getItem(foodId);
            // A null from getItem() skips the copy entirely.
            if (copySource != null) {
                String name = nameField.getText();
                // Copying keeps this food's id, name and own-food flag: id and flag are restored
                // right after copyFrom, so an own food still counts against the trial's limit.
                int temp = food.id;
                boolean added = food.added;
                food.copyFrom(copySource);
                food.id = temp;
                food.added = added;
                // loadFields() would show the copied source's name. The name read before the copy
                // is therefore written back to both the food and the field.
                loadFields();
                food.name = name;
                nameField.setText(name);
            }
        }
    }

    private void deleteFood() {
        // Only a stored food can be deleted; for the -998 id nothing happens.
        if (food.id != -998) {
            String msg = "Delete '" + food.name + "' from database?";
            int cancel = JOptionPane.showConfirmDialog(this, msg,
                    "Delete Food",
                    JOptionPane.YES_NO_OPTION);
            // OK option to delete
            if (cancel == 0) {
                // The food row goes first, then its category links. Only after both are removed
                // are listeners told the id.
                foodDao.removeItemById(food.id);
                // remove from all categories
                ServiceLocator.getDatabase().getFoodCategories().deleteByItemId(food.id);
                ServiceLocator.getListenerRegistry().notifyListeners(new IndexedEdit2(this, food.id));

                // clear the food view if it is open
                ZaldaVik mainFrame = (ZaldaVik) ServiceLocator.getMainFrame();
                UndoManager foodView = mainFrame.loadHelp("FoodView");
                if (foodView != null) foodView.clear();

                // The caller can read deleteResultCode to tell a deletion apart from OK or Cancel.
                result = deleteResultCode;
                setVisible(false);
                dispose();
            }
        }
    }

    /**
     * Validate fields before assigning to food object
     *
     * @return true if all entered OK
     */
    private boolean validateInput() {
        // hand off to current tab
        ((RefreshableView) currentTab).onStop();
        // common fields
        food.name = nameField.getText().trim();
        // The quantity is checked afterwards, so anything that yields zero or less is rejected
        // with the quantity message.
        food.qty = ChartUtils.parseFloatOrZero(quantityField.getText());
        food.unit = (String)unitsCombo.getSelectedItem();
        // Stores the id of the selected NamedEntity, the same id loadFields() matched against.
        food.foodGroup = ((NamedEntity) groupCombo.getSelectedItem()).id;
        // validate
        if (food.name.length() < 3) {
            ChartUtils.showMessage(this, "Name Error", "Food name must be longer than 2 characters");
            nameField.requestFocus();
        } else if (food.id != -998 && food.name.equals(originalFood.name) || !foodDao.hasItem(food.name)) {
            if (food.qty <= 0) {
                ChartUtils.showMessage(this, "Invalid Quantity", "Quantity must be greater than 0");
                quantityField.requestFocus();
            } else if (food.unit.length() == 0) {
                ChartUtils.showMessage(this, "Missing Quantity", "Quantity units must be entered");
                unitsCombo.requestFocus();
            } else {
                // dont allow more than 20 new items on unlicensed user
                if (!ServiceLocator.getMainFrame().getLicense().registered) {
                    List items = foodDao.getItems();
                    if (items.size() >= 20) {
                        ChartUtils.showError(this, "Can only create 20 new foods in trial version.");
                        return false;
                    }
                }

                return true;
            }
        } else {
            String msg = "Food '" + nameField.getText() + "' already exists in database";
            ChartUtils.showMessage(this, "Already Exists", msg);
            nameField.requestFocus();
        }
        // Every failing branch ends here after focusing the field to correct, so the dialog stays
        // open.
        return false;
    }

    /**
     * OK button click - write to food and close dialog
     */
    public void onOK2() {
        // validate
        boolean isValid = validateInput();
        // let each tab validate and commit its values
        if (isValid) isValid = nutritionTab.stopEditing();
        // Each step runs only while isValid is still true. The first tab that reports a problem
        // stops the remaining tabs and the save.
        if (isValid) isValid = portionsTab.commitRows();
        if (isValid) {
            isValid = ingredientsTab.deleteSelected();
        }
        if (isValid) {
            isValid = CategoryPanel.isSupported();
        }
        if (isValid) {
            isValid = notesTab.save();
        }
        // commit food details
        if (isValid) { // no error occurred
            // only save new or changed foods
            if (!food.equals(originalFood) || food.id == -998) {
                // A food still carrying the -998 id is inserted. Any other changed food replaces
                // its stored row.
                if (food.id == -998) {
                    // add to database
                    foodDao.addItem(food);
                    ServiceLocator.getListenerRegistry().notifyListeners(new IndexedEdit2(this, food.id));
                } else { // modified
                    foodDao.replaceItem(food);
                    // if exists in favorites refresh view
                    if (ServiceLocator.getDatabase().getFoodFavorites().containsId(food.id)) {
                        // Favorites keep their own id/name copy, so a renamed food is replaced
                        // there too. NamedItemDao.replaceItem deletes and re-adds by id.
                        ServiceLocator.getDatabase().getFoodFavorites().replaceItem(new
                                SortableItem(food.id, food.name));
                        ServiceLocator.getListenerRegistry().notifyListeners(new ValueWrapper2(this));
                    }
                    
                    ServiceLocator.getListenerRegistry().notifyListeners(new IndexedEdit2(this, food.id));
                }
                // copy changes back to the original
                originalFood.copyFrom(food);
            }
            // Category changes are saved whenever the categories tab marked itself modified, even
            // if the food itself is unchanged.
            if (categoriesTab.modified) categoriesTab.save();

            // The base method sets result 0, hides and disposes the dialog. It is reached only
            // when every check above passed.
            super.onOK2();
        }
    }

    /**
     * Reads the combo directly, so it can return text the user typed and not only one of
     * categoryChoices.
     */
    public final String getSelectedUnit() {

        return (String)unitsCombo.getSelectedItem();
    }

    public void selectTab(Component tab) {
        // Switching tabs this way fires the change listener, so onStop() and onStart() run as they
        // would for a click.
        tabs.setSelectedComponent(tab);
    }

}
