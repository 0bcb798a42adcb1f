/*
 * Toggles a meal's id in the owner's selected-meal set when the mouse is pressed on column 0 of a
 * MEAL line, then rebuilds the owner's rows; presses elsewhere change nothing.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class MealTableMouseAdapter extends MouseAdapter
{
    public void mousePressed(final MouseEvent mouseEvent) {
        final int column = IngredientEditor.getTable(this.owner).columnAtPoint(mouseEvent.getPoint());
        final int row = IngredientEditor.getTable(this.owner).rowAtPoint(mouseEvent.getPoint());
        final MealLine mealLine = (MealLine)IngredientEditor.getRows(this.owner).get(row);
        if (mealLine.lineType == LineType.MEAL && column == 0) {
            // Pressing twice on the same meal's column 0 removes and then re-adds the id,
            // returning the set to where it started.
            if (IngredientEditor.getSelectedMealIds(this.owner).contains(Integer.valueOf(mealLine.mealId))) {
                IngredientEditor.getSelectedMealIds(this.owner).remove(Integer.valueOf(mealLine.mealId));
            }
            else {
                IngredientEditor.getSelectedMealIds(this.owner).add(Integer.valueOf(mealLine.mealId));
            }
            this.owner.rebuild(true);
        }
    }

    public final IngredientEditor owner;
    
    public MealTableMouseAdapter(final IngredientEditor owner) {
        this.owner = owner;
    }
}
