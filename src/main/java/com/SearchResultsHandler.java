/*
 * Ranks the matches of a finished search, adds the special rows and shows the list in the panel.
 * Keys start from the matcher's value and are lowered for use counts and for items in the
 * favorites store before sorting.
 */
package com;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public final class SearchResultsHandler implements ResultsCallback {
   public final SearchPanel panel;

    SearchResultsHandler(SearchPanel panel) {
        this.panel = panel;
    }

   public final void onResults(Object query, List results) {
      RefCountCache useCounts = ServiceLocator.getDatabase().getFoodUsage();
      NamedItemDao namedItems = ServiceLocator.getDatabase().getFoodFavorites();
      String text = (String)query;
      boolean exists = false;
      Iterator iterator = results.iterator();

      // exact matches go first; frequently used and listed items move up
      while(iterator.hasNext()) {
         SortableItem item;
         if((item = (SortableItem)iterator.next()).name.equals(query)) {
            // Integer.MIN_VALUE; the comparison is case-sensitive, so typing 'apple' does not give
            // this key to 'Apple'.
            item.sortKey = -2147483648;
         } else {
            // Each use lowers the key by 1024 and a favorite by 2097152: key 270 with 3 uses and a
            // favorite entry becomes 270 - 3072 - 2097152 = -2099954.
            item.sortKey -= useCounts.getCount(item.serialNumber) << 10;
            item.sortKey -= namedItems.containsId(item.serialNumber)?2097152:0;
         }
      }

      Collections.sort(results);
      this.panel.timer.stop();
      SearchPanel.getLog().log(Level.FINE, String.valueOf((new StringBuffer()).append(results.size()).append(" in ").append(this.panel.timer.elapsedTime).append("ms")));
      if(ServiceLocator.getDatabase().getFood().hasItem(text)) {
         exists = true;
      } else if(this.panel.includeSpecials) {
         results.add(0, IngredientEditor.TYPED_TEXT_ITEM);
         results.add(1, IngredientEditor.NEW_FOOD_ITEM);
      }

      this.panel.resultList.setModel(new ItemListModel(this, results));
      // A stored name selects the first row. Otherwise, with results, the first row after the
      // special entries is selected when they were added.
      if(exists) {
         if(results.size() <= 0) {
            return;
         }
      } else if(results.size() > 0) {
         this.panel.resultList.setSelectedIndex(this.panel.includeSpecials ? 2 : 0);
         return;
      }

      this.panel.resultList.setSelectedIndex(0);
   }
}
