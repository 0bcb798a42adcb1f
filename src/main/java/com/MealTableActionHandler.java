/*
 * Reacts to double clicks and context clicks on the owner's meal table. A double click on a MEAL
 * line starts a new food entry in that meal and opens the editor on column 1 of the row below. A
 * context click sets the paste item's enabled state from the selected food and shows the transfer
 * handler's popup menu at the click point.
 */
package com;

import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JPopupMenu;

public final class MealTableActionHandler implements Persistable
{
    @Override
    public void onDoubleClick(final CellClickEvent event) {
        IngredientEditor.getLogger().log(Level.FINEST, "doubleClick");
        // Nothing happens with an empty selection; otherwise the lead row decides, and only a MEAL
        // lead row goes on.
        if (!IngredientEditor.getTable(this.owner).getSelectionModel().isSelectionEmpty()) {
            int leadSelectionIndex = IngredientEditor.getTable(this.owner).getSelectionModel().getLeadSelectionIndex();
            final MealLine o;
            if ((o = (MealLine)IngredientEditor.getRows(this.owner).get(leadSelectionIndex)).lineType == LineType.MEAL) {
                final FoodEntry foodLine = new FoodEntry();
                IngredientEditor.getSelectedMealIds(this.owner).remove(Integer.valueOf(o.mealId));
                foodLine.mealId = o.mealId;
                final ArrayList<FoodPosition> list = new ArrayList<FoodPosition>();
                // The new entry is tagged with the meal id and placed at the meal line's index,
                // then handed to the transfer handler as a one-item list.
                list.add(new FoodPosition(foodLine, o.index));
                IngredientEditor.getTransferHandler(this.owner).setItems(list);
                // The row after the meal row is selected together with column 1, so editCellAt
                // opens the cell at that row and column.
                ++leadSelectionIndex;
                IngredientEditor.getTable(this.owner).clearSelection();
                IngredientEditor.getTable(this.owner).getSelectionModel().setSelectionInterval(leadSelectionIndex, leadSelectionIndex);
                IngredientEditor.getTable(this.owner).getSelectionModel().setLeadSelectionIndex(leadSelectionIndex);
                IngredientEditor.getTable(this.owner).getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
                IngredientEditor.getTable(this.owner).getColumnModel().getSelectionModel().setLeadSelectionIndex(1);
                IngredientEditor.getTable(this.owner).editCellAt(leadSelectionIndex, 1, event);
                IngredientEditor.getTransferHandler(this.owner).refresh();
            }
        }
    }

    @Override
    public void onPopup(final CellClickEvent event) {
        IngredientEditor.getLogger().log(Level.FINEST, "contextClick");
        if (!IngredientEditor.getTable(this.owner).getSelectionModel().isSelectionEmpty()) {
            IngredientEditor.getTable(this.owner).getSelectionModel().getLeadSelectionIndex();
            final FoodEntry selectedFoodLine;
            // When no food line is selected, or its food id is -998, the paste item keeps its
            // current state.
            if ((selectedFoodLine = this.owner.getSelectedFoodLine()) != null && selectedFoodLine.foodId != -998) {
                final Food2 r;
                // The item is enabled only for a food found in the database that has at least one
                // ingredient.
                if ((r = ServiceLocator.getDatabase().getFood().getItem(selectedFoodLine.foodId)) != null && r.ingredients.size() > 0) {
                    IngredientEditor.getPasteMenuItem(this.owner).setEnabled(true);
                }
                else {
                    IngredientEditor.getPasteMenuItem(this.owner).setEnabled(false);
                }
            }
            final JPopupMenu contextMenu = IngredientEditor.getTransferHandler(this.owner).getPopupMenu();
            contextMenu.show(IngredientEditor.getTable(this.owner), event.x, event.y);
        }
    }

    public final IngredientEditor owner;
    
    public MealTableActionHandler(final IngredientEditor owner) {
        this.owner = owner;
    }
}
