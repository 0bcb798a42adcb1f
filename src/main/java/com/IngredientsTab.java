/*
 * Shows an editor for the ingredient list of the food model taken from the dialog, with Insert and
 * Delete buttons below it that reuse the editor's own actions. The editor is given this panel as
 * its list view, and the list-changing methods here edit model.ingredients in place and then
 * rebuild the editor. The sequence counter gives each inserted or renumbered entry a new uniqueId.
 * onStop commits any cell edit that is still open before the editor's totals are copied into the
 * model.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

// Referenced classes of package com:
//            FoodItemDialog, MenuDialogHost, EditablePanel, FoodItemRecord, 
//            ItemTable, AppContext, ToolButton, FoodLine, 
//            ItemTransfer

public final class IngredientsTab extends JPanel
    implements ItemListView, RefreshableView
{

    /**
     * Shared with the dialog by reference, so changes to its ingredients list here are seen
     * wherever that model is used.
     */
    private Food2 model;
    private IngredientEditor editor;
    private JButton insertButton;
    private JButton deleteButton;
    /**
     * Only ever increases and is never reset, so ids handed out by one panel do not repeat until
     * the int wraps.
     */
    private int sequence;

    public IngredientsTab(FoodItemDialog dialog)
    {
        model = dialog.food;
        buildUi();
    }

    private void buildUi()
    {
        createComponents();
        layoutComponents();
    }

    private void createComponents()
    {
        editor = new IngredientEditor();
        editor.listView = this;
        editor.setBorder(new CompoundBorder(new EmptyBorder(5, 5, 0, 5), editor.getBorder()));
        // A zero preferred size keeps the editor's contents from inflating the panel's preferred
        // size, while the center region still gets all the remaining space.
        editor.setPreferredSize(new Dimension(0, 0));
        // The buttons wrap the same Insert and Delete action objects that the popup menu adds.
        insertButton = new ToolbarButton(editor.getActionMap().get("Insert"));
        deleteButton = new ToolbarButton(editor.getActionMap().get("Delete"));
    }

    private void layoutComponents()
    {
        JPanel buttons = new JPanel();
        buttons.add(insertButton);
        buttons.add(deleteButton);
        setLayout(new BorderLayout());
        add(editor, "Center");
        add(buttons, "South");
    }

    public final Map getDataMap()
    {
        return ServiceLocator.getDatabase().getFood().getItemMap();
    }

    public final List getSelectedItems()
    {
        return model.ingredients;
    }

    public final void setItems(List items)
    {
        List list = model.ingredients;
        // Works from the last item to the first, so each recorded position applies to the list as
        // the later items have already left it.
        for (int i = items.size() - 1; i >= 0; i--)
        {
            FoodPosition t = (FoodPosition)items.get(i);
            FoodEntry fl = t.foodLine;
            // Each restored entry gets a new id rather than keeping its old one.
            fl.uniqueId = sequence++;
            list.add(t.position, fl);
            fl.applyNutrients();
        }

        editor.rebuild(true);
    }

    public final void removeItems(List items)
    {
        // Removing from the highest index down keeps lower indices valid when the items are in
        // ascending position order; for positions 1 and 3 in [a,b,c,d], removing 3 gives [a,b,c],
        // then removing 1 gives [a,c].
        for (int i = items.size() - 1; i >= 0; i--)
        {
            FoodPosition t = (FoodPosition)items.get(i);
            model.ingredients.remove(t.position);
        }

        editor.rebuild(true);
    }

    public final void applyItems(List list, boolean flag)
    {
    }

    /**
     * Replaces the entry at index rather than adding one, so the list size stays the same and an
     * index outside the list throws.
     */
    public final void insertItem(int index, FoodEntry fl)
    {
        model.ingredients.set(index, fl);
        editor.rebuild(true);
    }

    public final List getAllItems()
    {
        return IngredientEditor.getAllItems();
    }

    public final JPopupMenu getPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        menu.add(editor.getActionMap().get("Cut"));
        menu.add(editor.getActionMap().get("Copy"));
        menu.add(editor.getActionMap().get("Paste"));
        menu.addSeparator();
        menu.add(editor.getActionMap().get("Insert"));
        menu.add(editor.getActionMap().get("Delete"));
        menu.addSeparator();
        menu.add(editor.getActionMap().get("ExpandIngredients"));
        return menu;
    }

    /**
     * Removal runs first, so the positions in insertItems refer to the list after the removed
     * entries are gone.
     */
    public final void replaceItems(List removeItems, List insertItems)
    {
        removeItems(removeItems);
        setItems(insertItems);
    }

    public final void refresh()
    {
    }

    public final void deleteItems(List list)
    {
    }

    /**
     * Adds one blank entry when the list is empty, so the editor always has a row, then gives
     * every entry a new id.
     */
    public final void ensureOneItem()
    {
        if (model.ingredients.size() == 0)
        {
            FoodEntry l = new FoodEntry();
            model.ingredients.add(l);
        }
        Iterator i = model.ingredients.iterator();
        FoodEntry l1;
        // The update clause runs after each next(), so every entry, including a newly added blank
        // one, takes the next sequence value.
        for (; i.hasNext(); l1.uniqueId = sequence++)
            l1 = (FoodEntry)i.next();

        editor.rebuild(false);
    }

    public final boolean deleteSelected()
    {
        // Ends any open cell edit first, so a value the user just typed is counted before the
        // emptiness check.
        if (editor.table.isEditing())
            editor.table.getCellEditor().stopCellEditing();
        FoodEntry fl;
        for (Iterator fit = model.ingredients.iterator(); fit.hasNext();)
        {
            fl = (FoodEntry)fit.next();
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // loop walks the same list.
            if (fl.isEmpty())
                fit.remove();
        }

        return true;
    }

    public final void onStop()
    {
        // Committing the open edit first lets the totals include it.
        if (editor.table.isEditing())
            editor.table.getCellEditor().stopCellEditing();
        // Table totals replace the stored nutrients only while the model has ingredients.
        if (!model.hasNoIngredients())
            model.nutrientValues.copyFrom(editor.totals);
    }

    public final void onStart()
    {
    }

}
