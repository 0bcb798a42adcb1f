package com;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * A search field over a result list of stored exercises. Every edit of the field starts a new
 * search, and so does a saved exercise (IndexedEdit); the results come back to ListUpdateHandler.
 */
public class ExerciseTable2 extends JPanel implements ItemSelectionListener, EventHandler {
   public JTextField searchField;
   public ClickableList itemList;
   public Matcher matcher;
   public SearchWorker searcher;
   public ResultsCallback resultsCallback;
   public Stopwatch stopwatch;
   public ExerciseTablePanel selectionListener;
   public boolean includeSpecial;

   private static Logger logger = Logger.getLogger(ExerciseTable2.class.getName());

   /**
    * includeSpecial allows the free-text and new-exercise rows at the top of the results.
    * multiSelect allows several rows to be selected.
    */
   public ExerciseTable2(boolean includeSpecial, boolean multiSelect) {
      this.includeSpecial = includeSpecial;
      this.searchField = new JTextField();
      this.stopwatch = new Stopwatch();
      this.matcher = new Matcher() {
         private int[] lb = new int[100];
         private int[] rb = new int[100];
         private int[] wi = new int[100];
         private int[] we = new int[100];
         private int queryRangeCount;
         private String lastQueryString;
         private Object lastQuery;

         // every word of the query must be the prefix of some word of the exercise's name
         public final boolean matches(Object item, Object query) {
            SortableItem sortable = (SortableItem)item;
            if(this.lastQuery != query) {
               this.lastQueryString = ((String)query).toUpperCase();
               this.queryRangeCount = AppUtils.parseRanges(this.lastQueryString, this.lb, this.rb);
               this.lastQuery = query;
            }

            String name = sortable.name;
            int wordCount = AppUtils.parseRanges(name, this.wi, this.we);
            boolean matched = false;
            int sortKey = 999;

            for(int rangeIndex = 0; rangeIndex < this.queryRangeCount; ++rangeIndex) {
               int rangeLength = this.rb[rangeIndex] - this.lb[rangeIndex] + 1;
               matched = false;

               for(int wordIndex = 0; wordIndex < wordCount && !matched; ++wordIndex) {
                  if(this.we[wordIndex] - this.wi[wordIndex] + 1 >= rangeLength) {
                     matched = true;
                     for(int charIndex = 0; charIndex < rangeLength; ++charIndex) {
                        char ch = name.charAt(this.wi[wordIndex] + charIndex);
                        if(this.lastQueryString.charAt(this.lb[rangeIndex] + charIndex) != Character.toUpperCase(ch)) {
                           matched = false;
                           break;
                        }
                     }
                     // the key is the name length plus 256 per word position of the match
                     if(matched) {
                        sortKey = name.length() + wordIndex * 256;
                     }
                  }
               }

               if(!matched) {
                  break;
               }
            }

            sortable.sortKey = sortKey;
            return matched;
         }
      };
      DocumentUpdateListener documentListener = new DocumentUpdateListener(this);
      this.searchField.getDocument().addDocumentListener(documentListener);
      this.searchField.addKeyListener(new KeyHandler(this));
      this.itemList = new ClickableList();
      this.itemList.setCellRenderer(new ItemCellRenderer());
      this.itemList.setDragEnabled(true);
      this.itemList.setTransferHandler(new ExerciseSearchTransferHandler(this, this.itemList));
      this.itemList.addClickListener(this);
      // Mode 2 is multiple-interval selection and mode 0 is single selection.
      this.itemList.getSelectionModel().setSelectionMode(multiSelect ? 2 : 0);
      this.searcher = new SearchWorker();
      this.resultsCallback = new ListUpdateHandler(this, documentListener);

      FormPanel form = new FormPanel();
      form.add(new JLabel("Search For:", ServiceLocator.getActionManager().getIcon("FindTextIcon"), 2));
      form.nextRow();
      form.addComponent(this.searchField, (new GridConstraints()).withFill(2).withWeightX(1));
      form.nextRow();
      JScrollPane scrollPane = new JScrollPane(this.itemList);
      scrollPane.setPreferredSize(new Dimension(0, 0));
      form.addComponent(scrollPane, (new GridConstraints()).withFill(1).withWeight(1, 1).withGridWidth(0));
      this.setLayout(new BorderLayout());
      this.add(form, "Center");

      ServiceLocator.getListenerRegistry().register(this, IndexedEdit.class);
   }

   /**
    * Returns -998 when nothing is selected or the selection is one of the marker rows.
    */
   public final int getSelectedExerciseId() {
      Object selected = this.itemList.getSelectedValue();
      return selected instanceof SortableItem ? ((SortableItem)selected).serialNumber : -998;
   }

   /**
    * Each selected exercise becomes a log line carrying only its id and name; marker rows are
    * left out.
    */
   public final List getSelectedItems() {
      Object[] values = this.itemList.getSelectedValues();
      List lines = new ArrayList();
      for(int i = 0; i < values.length; ++i) {
         if(values[i] instanceof SortableItem) {
            SortableItem item = (SortableItem)values[i];
            ExerciseEntry2 line = new ExerciseEntry2();
            line.exerciseId = item.serialNumber;
            line.name = item.name;
            lines.add(line);
         }
      }
      return lines;
   }

   private void runSearch() {
      logger.log(Level.FINE, "start search");
      // The stopwatch is stopped, and its time logged, when the results arrive.
      this.stopwatch.reset(true);
      this.searcher.submit(ServiceLocator.getDatabase().getExercise().getItemMap().values().iterator(), this.searchField.getText(), this.matcher, this.resultsCallback);
   }

   public void handleEvent(ObjectHolder2 event) {
      this.runSearch();
   }

   public void onPopup(CellClickEvent event) {
   }

   public void onDoubleClick(CellClickEvent event) {
   }

   public final void editExercise() {
      int id = getSelectedExerciseId();
      Exercise stored = ServiceLocator.getDatabase().getExercise().findItem(id);
      if(stored != null) {
         EditExerciseDialog dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), new Exercise(stored));
         dialog.setVisible(true);
      }
   }

   /**
    * Acts only when the new-exercise row is selected. The new exercise's name starts as the search
    * text; once saved it is added to the log and the search runs again so it can appear.
    */
   public final void newExercise() {
      if(this.itemList.getSelectedValue() == ExerciseTablePanel.NEW_EXERCISE_ITEM) {
         Exercise exercise = new Exercise();
         exercise.name = this.searchField.getText();
         EditExerciseDialog dialog = new EditExerciseDialog(ServiceLocator.getMainFrame().getFrame(), exercise);
         dialog.setVisible(true);
         if(dialog.result == 0) {
            ExerciseEntry2 line = new ExerciseEntry2();
            line.exerciseId = dialog.exercise.id;
            line.name = dialog.exercise.name;
            List lines = new ArrayList();
            lines.add(line);
            this.selectionListener.addEntries(lines);
            this.runSearch();
         }
      }
   }

   /**
    * Key presses and releases in the search field act on the result list.
    */
   public static void handleKey(ExerciseTable2 table, KeyEvent event) {
      event.setSource(table.itemList);
      table.itemList.dispatchEvent(event);
   }

   public static void onDocumentChanged(ExerciseTable2 table) {
      table.runSearch();
   }

   public static Logger getLogger() {
      return logger;
   }
}
