package com;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JPopupMenu;

/**
 * Handles double and context clicks on the table. Both do nothing while the row selection is
 * empty.
 */
public final class MealTableActionHandler implements ClickListener
{
    @Override
    public void onDoubleClick(final ClickEvent event) {
        ItemTable.getLogger().log(Level.FINEST, "doubleClick");
        if (!ItemTable.getTable(this.owner).getSelectionModel().isSelectionEmpty()) {
            int leadSelectionIndex = ItemTable.getTable(this.owner).getSelectionModel().getLeadSelectionIndex();
            final MealLine o;
            // Only a meal row reacts. This repeats the plain-key path in MealKeyAdapter, but
            // without clearing the meal list selection.
            if ((o = (MealLine)ItemTable.getRows(this.owner).get(leadSelectionIndex)).lineType == LineType.MEAL) {
                final FoodEntry foodLine = new FoodEntry();
                ItemTable.getSelectedMealIds(this.owner).remove(Integer.valueOf(o.mealId));
                foodLine.mealId = o.mealId;
                final ArrayList<FoodPosition> list = new ArrayList<FoodPosition>();
                list.add(new FoodPosition(foodLine, o.index));
                ItemTable.getTransferHandler(this.owner).addItems(list);
                // The new food line is expected just below the meal row, and editing starts in its
                // column 1.
                ++leadSelectionIndex;
                ItemTable.getTable(this.owner).clearSelection();
                ItemTable.getTable(this.owner).getSelectionModel().setSelectionInterval(leadSelectionIndex, leadSelectionIndex);
                ItemTable.getTable(this.owner).getSelectionModel().setLeadSelectionIndex(leadSelectionIndex);
                ItemTable.getTable(this.owner).getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
                ItemTable.getTable(this.owner).getColumnModel().getSelectionModel().setLeadSelectionIndex(1);
                ItemTable.getTable(this.owner).editCellAt(leadSelectionIndex, 1, event);
                ItemTable.getTransferHandler(this.owner).endEdit();
            }
        }
    }

    @Override
    public void onContextClick(final ClickEvent event) {
        ItemTable.getLogger().log(Level.FINEST, "contextClick");
        if (!ItemTable.getTable(this.owner).getSelectionModel().isSelectionEmpty()) {
            ItemTable.getTable(this.owner).getSelectionModel().getLeadSelectionIndex();
            final FoodEntry selectedFoodLine;
            // With no selected food line, or foodId -998, the paste item keeps whatever enabled
            // state it had before.
            if ((selectedFoodLine = this.owner.getSelectedFoodLine()) != null && selectedFoodLine.foodId != -998) {
                final Food2 r;
                // Paste is enabled only when the food's recipe exists and has at least one
                // ingredient.
                if ((r = ServiceLocator.getDatabase().getRecipeDao().getItem(selectedFoodLine.foodId)) != null && r.ingredients.size() > 0) {
                    ItemTable.getPasteMenuItem(this.owner).setEnabled(true);
                }
                else {
                    ItemTable.getPasteMenuItem(this.owner).setEnabled(false);
                }
            }
            final JPopupMenu contextMenu = ItemTable.getTransferHandler(this.owner).getContextMenu();
            // The event's column and row are used here as the popup's x and y pixel coordinates.
            contextMenu.show(ItemTable.getTable(this.owner), event.column, event.row);
        }
    }

    public final ItemTable owner;
    
    public MealTableActionHandler(final ItemTable owner) {
        this.owner = owner;
    }
}
