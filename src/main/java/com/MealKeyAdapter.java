/*
 * Handles key presses on the meal table while a MEAL line is selected and no cell is being edited.
 * Without the platform shortcut modifier, a starting key creates an empty food entry for that
 * meal, hands it to the transfer handler, moves the selection to the row below and begins editing
 * there. With the modifier, the arrow keys change whether the meal's id is in the owner's
 * selected-id set and then rebuild.
 */
package com;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public final class MealKeyAdapter extends KeyAdapter
{
    public void keyPressed(final KeyEvent keyEvent) {
        if (IngredientEditor.getTable(this.owner).getSelectedRow() != -1) {
            final MealLine o = (MealLine)IngredientEditor.getRows(this.owner).get(IngredientEditor.getTable(this.owner).getSelectedRow());
            if (o.lineType != LineType.MEAL) {
                return;
            }
            final MealLine o2 = o;
            if (IngredientEditor.getTable(this.owner).isEditing()) {
                return;
            }
            // The modifier is Meta on macOS and Ctrl elsewhere; this branch runs only when that
            // modifier is not held.
            if ((AppUtils.isMacOs() || !keyEvent.isControlDown()) && (!AppUtils.isMacOs() || !keyEvent.isMetaDown())) {
                // Letters, Enter and F2 start a new food line in this meal
                if (o2.lineType != LineType.MEAL || (keyEvent.getKeyCode() < 65 || keyEvent.getKeyCode() > 90) && keyEvent.getKeyCode() != 10 && keyEvent.getKeyCode() != 113) {
                    return;
                }
                final int selectedRow = IngredientEditor.getTable(this.owner).getSelectedRow();
                final FoodEntry foodLine = new FoodEntry();
                // Removing the meal's id is the same set change that the modifier + right arrow
                // path makes.
                IngredientEditor.getSelectedMealIds(this.owner).remove(Integer.valueOf(o2.mealId));
                foodLine.mealId = o2.mealId;
                final ArrayList<FoodPosition> list = new ArrayList<FoodPosition>();
                // The entry is positioned at the meal line's index and passed to the transfer
                // handler as a one-item list.
                list.add(new FoodPosition(foodLine, o2.index));
                IngredientEditor.getTransferHandler(this.owner).setItems(list);
                IngredientEditor.getMealList(this.owner).clearSelection();
                // The row just under the meal row receives the selection and the editor, in column
                // 1.
                final int n = selectedRow + 1;
                IngredientEditor.getTable(this.owner).clearSelection();
                IngredientEditor.getTable(this.owner).getSelectionModel().setSelectionInterval(n, n);
                IngredientEditor.getTable(this.owner).getSelectionModel().setLeadSelectionIndex(n);
                IngredientEditor.getTable(this.owner).getColumnModel().getSelectionModel().setSelectionInterval(1, 1);
                IngredientEditor.getTable(this.owner).getColumnModel().getSelectionModel().setLeadSelectionIndex(1);
                // The key event goes to editCellAt so the editor can act on the key that started
                // editing.
                IngredientEditor.getTable(this.owner).editCellAt(n, 1, keyEvent);
                IngredientEditor.getTransferHandler(this.owner).refresh();
                return;
            }
            // Modifier + right arrow expands the meal, modifier + left arrow collapses it
            if (o2.lineType == LineType.MEAL && keyEvent.getKeyCode() == 39) {
                IngredientEditor.getSelectedMealIds(this.owner).remove(Integer.valueOf(o2.mealId));
                this.owner.rebuild(true);
            }
            else if (o2.lineType == LineType.MEAL && keyEvent.getKeyCode() == 37) {
                IngredientEditor.getSelectedMealIds(this.owner).add(Integer.valueOf(o2.mealId));
                this.owner.rebuild(true);
            }
        }
    }

    public final IngredientEditor owner;
    
    public MealKeyAdapter(final IngredientEditor owner) {
        this.owner = owner;
    }
}
