/*
 * Reorders the matches found for a typed name and installs them as the model of the owner's meal
 * list, then picks the starting selection. Each item's sort key is adjusted for an exact name
 * match, its count in the database's food-usage cache and its presence among the food favorites,
 * and then the list is sorted once. Afterwards, when no food has exactly that name, two fixed
 * entries are put ahead of the sorted results.
 */
package com;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

public final class ExerciseSortCallback implements ResultsCallback
{
    public void onResults(final Object o, final List list) {
        final RefCountCache costProvider = ServiceLocator.getDatabase().getFoodUsage();
        final NamedItemDao priceProvider = ServiceLocator.getDatabase().getFoodFavorites();
        final String s = (String)o;
        // Exact name matches go first; the rest are weighted by cost and discount
        for (final Object item : list) {
            final SortableItem foodCount = (SortableItem)item;
            if (foodCount.name.equals(o)) {
                foodCount.sortKey = Integer.MIN_VALUE;
            }
            else {
                final SortableItem foodCount2 = foodCount;
                // Each recorded use lowers the key by 1024 (the count shifted left 10 bits), so an
                // item used 3 times drops by 3072.
                foodCount2.sortKey -= costProvider.getCount(foodCount.serialNumber) << 10;
                // A favorite drops by a further 2097152, the same as 2048 uses, moving it in the
                // same direction as an exact match.
                foodCount.sortKey -= (priceProvider.containsId(foodCount.serialNumber) ? 2097152 : 0);
            }
        }
        Collections.sort(list);
        IngredientEditor.getTimer(this.owner).stop();
        IngredientEditor.getLogger().log(Level.FINEST, list.size() + " in " + IngredientEditor.getTimer(this.owner).elapsedTime + "ms");
        boolean b = false;
        if (ServiceLocator.getDatabase().getFood().hasItem(s)) {
            b = true;
        }
        else {
            list.add(0, IngredientEditor.TYPED_TEXT_ITEM);
            list.add(1, IngredientEditor.NEW_FOOD_ITEM);
        }
        IngredientEditor.getMealList(this.owner).setModel(new ListContentModel(this, list));
        if (b) {
            if (list.size() <= 0) {
                return;
            }
        }
        else if (list.size() > 0) {
            // The two inserted entries hold indexes 0 and 1, so index 2 is the first sorted
            // result.
            IngredientEditor.getMealList(this.owner).setSelectedIndex(2);
            return;
        }
        IngredientEditor.getMealList(this.owner).setSelectedIndex(0);
    }

    public final IngredientEditor owner;
    
    public ExerciseSortCallback(final IngredientEditor owner) {
        this.owner = owner;
    }
}
