/*
 * On a header click over the column with model index 0, either empties the owner's
 * selected-meal-id set or adds every MEAL line's id to it, then rebuilds the owner's rows.
 */
package com;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class MealHeaderMouseAdapter extends MouseAdapter
{
    public void mouseClicked(final MouseEvent event) {
        final JTableHeader tableHeader = (JTableHeader)event.getSource();
        final TableColumnModel columnModel = tableHeader.getColumnModel();
        final int viewIndex = columnModel.getColumnIndexAtX(event.getX());
        final int index;
        // Mapping the view column to its model index keeps the test correct after columns are
        // reordered; -1 means no column lies under the click.
        if (viewIndex != -1 && (index = columnModel.getColumn(viewIndex).getModelIndex()) == 0) {
            final int x = event.getX();
            // n is the distance up from the header's bottom edge: in a 20-pixel header, x 5, y 4
            // gives n 16 > 5 and empties the set, while x 15, y 10 gives n 10 and fills it.
            final int n = tableHeader.getHeight() - event.getY();
            // A click in the lower left half of the header cell clears the expanded meals,
            // anywhere else marks every meal
            if (n > x) {
              IngredientEditor.getSelectedMealIds(this.owner).clear();
            }
            else {
                for (final MealLine o : (List<MealLine>)IngredientEditor.getRows(this.owner)) {
                    final MealLine mealLine;
                    if ((mealLine = o).lineType != LineType.MEAL) {
                        continue;
                    }
                    final MealLine o2 = mealLine;
                    IngredientEditor.getSelectedMealIds(this.owner).add(Integer.valueOf(o2.mealId));
                }
            }
            this.owner.rebuild(true);
        }
    }

    public final IngredientEditor owner;
    
    public MealHeaderMouseAdapter(final IngredientEditor owner) {
        this.owner = owner;
    }
}
