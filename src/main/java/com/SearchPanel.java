/*
 * Search box over the food store, with a text field above a list of matching foods. Each document
 * change in the field calls runSearch, which restarts the stopwatch and hands every stored item,
 * the current text, the prefix matcher and a SearchResultsHandler to the SearchWorker. The handler
 * ranks the matches and installs them as the list model. Key presses in the field are redirected
 * to the list, the list drags its selection out as FoodEntry objects, and createNew and
 * editSelected open the food dialog.
 */
package com;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SearchPanel extends JPanel implements ItemSelectionListener {
   public JTextField searchField;
   public ClickableList resultList;
   /**
    * Decides whether an item matches the query text and, as a side effect, stores a base sortKey
    * on the item for later ranking.
    */
   public Matcher searchMatcher;
   public SearchWorker searcher;
   public ResultsCallback resultsCallback;
   /**
    * Reset when a search starts and stopped by the results handler, which logs the elapsed
    * milliseconds.
    */
   public Stopwatch timer;
   /**
    * Not assigned in this class; it must be set before createNew adds a new food to it.
    */
   public IngredientEditor itemTable;
   /**
    * When true, the results handler may put the typed-text and new-food rows at the top of the
    * list.
    */
   public boolean includeSpecials;

   private static Logger log;
   private static Class loggerClass;

   static {
      Class loggedClass;
      if((loggedClass = loggerClass) == null) {
         loggedClass = loggerClass = new SearchPanel[0].getClass().getComponentType();
      }

      log = Logger.getLogger(loggedClass.getName());
   }

   public SearchPanel(boolean includeSpecials, boolean multiSelect) {
      this.includeSpecials = includeSpecials;
      this.searchField = new JTextField();
      this.timer = new Stopwatch();
      this.searchMatcher = new Matcher() {
         // Parsed query ranges (lb start, rb end, both inclusive) and name word ranges (wi start,
         // rcos end), each array sized for 100 entries.
         private int[] lb = new int[100];
         private int[] rb = new int[100];
         private int[] wi = new int[100];
         private int[] rcos = new int[100];
         private int queryRangeCount;
         private String lastQueryString;
         private Object lastQuery;

         // every word of the query must be the prefix of some word of the item's name
         public final boolean matches(Object item, Object query) {
            SortableItem sortable = (SortableItem)item;
            // Reference comparison: the parsed, upper-cased query is reused for as long as the
            // same query object is passed in.
            if(this.lastQuery != query) {
               this.lastQueryString = ((String)query).toUpperCase();
               this.queryRangeCount = AppUtils.parseRanges(this.lastQueryString, this.lb, this.rb);
               this.lastQuery = query;
            }

            String name = sortable.name;
            int rangeIndex;
            int wordCount = AppUtils.parseRanges(name, this.wi, this.rcos);
            boolean matched = false;
            // 999 remains when no range matches, including an empty query, which returns false
            // because the loop never runs.
            int sortKey = 999;
            rangeIndex = 0;

            while(rangeIndex < this.queryRangeCount) {
               int rangeLength = this.rb[rangeIndex] - this.lb[rangeIndex] + 1;
               matched = false;

               for(int wordIndex = 0; wordIndex < wordCount; ++wordIndex) {
                  // A word can match only if it is at least as long as the query range, because
                  // the range must be its prefix.
                  if(this.rcos[wordIndex] - this.wi[wordIndex] + 1 >= rangeLength) {
                     matched = true;

                     int charIndex;
                     for(charIndex = 0; charIndex < rangeLength; ++charIndex) {
                        char ch = name.charAt(this.wi[wordIndex] + charIndex);
                        // The query is already upper-case, so only the name character is
                        // converted; 'chi' matches 'Chicken' but not 'Zucchini', whose letters do
                        // not start a word.
                        if(this.lastQueryString.charAt(this.lb[rangeIndex] + charIndex) != Character.toUpperCase(ch)) {
                           matched = false;
                           break;
                        }
                     }

                     if(matched) {
                        if(wordIndex < 100) {
                           // The key favours earlier words, then shorter names: query 'chi br' on
                           // 'Chicken Breast' matches BR at word 1, giving 14 + 256 = 270. Each
                           // matching range overwrites the key, so the last range decides.
                           charIndex = wordIndex * 256;
                           sortKey = name.length();
                           sortKey += charIndex;
                        }
                        break;
                     }
                  }
               }

               // A query range that no word satisfies ends the scan, and the item fails.
               if(!matched) {
                  break;
               }

               ++rangeIndex;
            }

            sortable.sortKey = sortKey;
            return matched;
         }
      };
      this.searchField.getDocument().addDocumentListener(new SearchDocumentListener(this));
      this.searchField.addKeyListener(new SearchKeyListener(this));
      this.resultList = new ClickableList();
      this.resultList.setCellRenderer(new FoodListCellRenderer());
      this.resultList.setDragEnabled(true);
      this.resultList.setTransferHandler(new SearchTransferHandler(this, this.resultList));
      this.resultList.addClickListener(this);
      if(multiSelect) {
         // 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION and 0 is SINGLE_SELECTION.
         this.resultList.getSelectionModel().setSelectionMode(2);
      } else {
         this.resultList.getSelectionModel().setSelectionMode(0);
      }

      // This instance, assigned last, is the one runSearch passes to the worker.
      this.searchMatcher = new Matcher() {
         private int[] lb = new int[100];
         private int[] rb = new int[100];
         private int[] wi = new int[100];
         private int[] rcos = new int[100];
         private int queryRangeCount;
         private String lastQueryString;
         private Object lastQuery;

         // every word of the query must be the prefix of some word of the item's name
         public final boolean matches(Object item, Object query) {
            SortableItem sortable = (SortableItem)item;
            if(this.lastQuery != query) {
               this.lastQueryString = ((String)query).toUpperCase();
               this.queryRangeCount = AppUtils.parseRanges(this.lastQueryString, this.lb, this.rb);
               this.lastQuery = query;
            }

            String name = sortable.name;
            int rangeIndex;
            int wordCount = AppUtils.parseRanges(name, this.wi, this.rcos);
            boolean matched = false;
            int sortKey = 999;
            rangeIndex = 0;

            while(rangeIndex < this.queryRangeCount) {
               int rangeLength = this.rb[rangeIndex] - this.lb[rangeIndex] + 1;
               matched = false;

               for(int wordIndex = 0; wordIndex < wordCount; ++wordIndex) {
                  if(this.rcos[wordIndex] - this.wi[wordIndex] + 1 >= rangeLength) {
                     matched = true;

                     int charIndex;
                     for(charIndex = 0; charIndex < rangeLength; ++charIndex) {
                        char ch = name.charAt(this.wi[wordIndex] + charIndex);
                        if(this.lastQueryString.charAt(this.lb[rangeIndex] + charIndex) != Character.toUpperCase(ch)) {
                           matched = false;
                           break;
                        }
                     }

                     if(matched) {
                        if(wordIndex < 100) {
                           charIndex = wordIndex * 256;
                           sortKey = name.length();
                           sortKey += charIndex;
                        }
                        break;
                     }
                  }
               }

               if(!matched) {
                  break;
               }

               ++rangeIndex;
            }

            sortable.sortKey = sortKey;
            return matched;
         }
      };
      this.searcher = new SearchWorker();
      this.resultsCallback = new SearchResultsHandler(this);
      FormPanel form;
      (form = new FormPanel()).add(new JLabel("Search For:", ServiceLocator.getActionManager().getIcon("FindTextIcon"), 2));
      form.nextRow();
      form.addComponent(this.searchField, (new GridConstraints()).withFill(2).withWeightX(1));
      form.nextRow();
      JScrollPane scrollPane;
      (scrollPane = new JScrollPane(this.resultList)).setPreferredSize(new Dimension(0, 0));
      form.addComponent(scrollPane, (new GridConstraints()).withFill(1).withWeight(1, 1).withGridWidth(0));
      this.setLayout(new BorderLayout());
      this.add(form, "Center");
   }

   private void forwardKey(KeyEvent e) {
      // Retargeting the event lets the list run its own key handling for keys pressed while the
      // field has focus.
      e.setSource(this.resultList);
      this.resultList.dispatchEvent(e);
   }

   public final int getSelectedId() {
      Object selected;
      // A selection that is not a SortableItem, or no selection at all, yields -998.
      return (selected = this.resultList.getSelectedValue()) instanceof SortableItem?((SortableItem)selected).serialNumber:-998;
   }

   /**
    * Builds new FoodEntry objects that carry only an id and a name; the drag handler uses them
    * both to decide whether a drag may start and to fill it.
    */
   public final List getSelectedItems() {
      Object[] selectedValues = this.resultList.getSelectedValues();
      ArrayList entries = new ArrayList();
      Object[] values = selectedValues;
      int length = selectedValues.length;

      for(int i = 0; i < length; ++i) {
         Object value;
         if((value = values[i]) instanceof SortableItem) {
            SortableItem item = (SortableItem)value;
            FoodEntry entry;
            (entry = new FoodEntry()).foodId = item.serialNumber;
            entry.name = item.name;
            entries.add(entry);
         }
      }

      return entries;
   }

   /**
    * Every stored item is submitted on each change; the matcher filters and the handler ranks.
    */
   private void runSearch() {
      log.log(Level.FINE, "start search");
      this.timer.reset(true);
      ItemStore2 store = ServiceLocator.getDatabase().getFood();
      Map items = store.getItemMap();
      this.searcher.submit(items.values().iterator(), this.searchField.getText(), this.searchMatcher, this.resultsCallback);
   }

   /**
    * Empty hooks that a subclass may override; neither the class nor these two methods is final.
    */
   public void onPopup(CellClickEvent event) {
   }

   public void onDoubleClick(CellClickEvent event) {
   }

   public final void editSelected() {
      SortableItem selected;
      // Does nothing when no row is selected or the id is no longer in the store; otherwise the
      // dialog gets a Food2 built from the stored one.
      if((selected = (SortableItem)this.resultList.getSelectedValue()) != null) {
         Food2 stored;
         if((stored = ServiceLocator.getDatabase().getFood().getItem(selected.serialNumber)) != null) {
            Food2 copy = new Food2(stored);
            FoodItemDialog dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(), copy);
            dialog.setVisible(true);
         }
      }
   }

   public final void createNew() {
      // Acts only when the special new-food row is selected; the new food's name starts as the
      // search field's text.
      if(this.resultList.getSelectedValue() == IngredientEditor.NEW_FOOD_ITEM) {
         Food2 food = new Food2();
         food.name = this.searchField.getText();
         FoodItemDialog dialog = new FoodItemDialog(ServiceLocator.getMainFrame().getFrame(), food);
         OkCancelDialog baseDialog = dialog;
         dialog.setVisible(true);
         // A dialog result of 0 adds one FoodEntry for the new food to itemTable and reruns the
         // search against the updated store.
         if(baseDialog.result == 0) {
            FoodEntry entry;
            (entry = new FoodEntry()).foodId = food.id;
            entry.name = food.name;
            ArrayList entries;
            (entries = new ArrayList()).add(entry);
            this.itemTable.addItems(entries);
            this.runSearch();
         }
      }
   }

   /**
    * Static bridges let the listener classes reach runSearch and forwardKey, which are private.
    */
   public static void refresh(SearchPanel panel) {
      panel.runSearch();
   }

   public static void dispatchKey(SearchPanel panel, KeyEvent event) {
      panel.forwardKey(event);
   }

   /**
    * Exposes the logger to SearchResultsHandler for its timing message.
    */
   public static Logger getLog() {
      return log;
   }
}
