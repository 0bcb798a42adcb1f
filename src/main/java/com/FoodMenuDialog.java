/*
 * Edits a food menu (a Recipe) on a copy, so the caller's object changes only when OK succeeds.
 * The constructor copies the menu, numbers the copy's entries through nextIndex and builds the
 * form. The embedded IngredientEditor then calls back through the ItemListView methods to read and
 * change the copy's ingredient list, and each change ends in a table rebuild. onOK2 validates the
 * name, writes the copy to the menu store when it differs, notifies listeners and copies it back
 * into the original.
 */
package com;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

public final class FoodMenuDialog extends OkCancelDialog implements ItemListView {
   /**
    * Next uniqueId to hand out; it only grows, so ids stay distinct across inserts and deletes
    * within one dialog.
    */
   private int nextIndex;
   private JTextField nameField;
   private IngredientEditor itemTable;
   private JButton insertButton;
   private JButton deleteButton;

   private Recipe originalMenu;
   private Recipe menuCopy;
   private MealDao menuDatabase;

   private static Class loggerClass;

   static {
      Class loggedClass;
      if((loggedClass = loggerClass) == null) {
         loggedClass = loggerClass = new FoodMenuDialog[0].getClass().getComponentType();
      }

      Logger.getLogger(loggedClass.getName());
   }

   public FoodMenuDialog(Frame owner, Recipe menu) {
      super(owner, "Edit Food Menu");
      // An id of -998 marks a menu not yet stored; the same test later picks add over update.
      if(menu.id == -998) {
         this.setTitle("New Food Menu");
      }

      this.originalMenu = menu;
      this.menuCopy = new Recipe(this.originalMenu);
      this.menuDatabase = ServiceLocator.getDatabase().getFoodMenu();
      // A menu with no ingredients gets one blank entry in the copy, so the table has a row to
      // edit.
      if(menu.ingredients.size() == 0) {
         FoodEntry entry = new FoodEntry();
         this.menuCopy.ingredients.add(entry);
      }

      // Entries are numbered 0, 1, 2 and so on in list order, which leaves nextIndex equal to the
      // entry count.
      Iterator iterator = this.menuCopy.ingredients.iterator();

      FoodEntry item;
      while(iterator.hasNext()) {
         item = (FoodEntry)iterator.next();
         item.uniqueId = this.nextIndex++;
      }

      this.buildUi();
   }

   private void buildUi() {
      this.enableHelp("MenuDialog"
                 , ServiceLocator.getMainFrame().getHelpBroker());
      this.createComponents();
      this.loadName();
      this.layoutContent();
      this.nameField.requestFocus();
   }

   private void createComponents() {
      this.nameField = new JTextField(50);
      this.itemTable = new IngredientEditor();
      this.itemTable.setPreferredSize(new Dimension(600, 400));
      this.itemTable.listView = this;
      this.insertButton = new ToolbarButton(this.itemTable.getActionMap().get("Insert"));
      this.deleteButton = new ToolbarButton(this.itemTable.getActionMap().get("Delete"));
   }

   private void loadName() {
      this.nameField.setText(this.menuCopy.name);
   }

   private void layoutContent() {
      FormPanel form;
      (form = new FormPanel()).addLabel("Name:");
      form.addComponent(this.nameField, (new GridConstraints()).withFill(2));
      form.nextRow();
      form.addComponent(this.itemTable, (new GridConstraints()).withGridWidth(2).withFill(1).withWeight(1, 1));
      form.nextRow();
      JPanel buttonPanel;
      (buttonPanel = new JPanel(new FlowLayout(1, 5, 0))).add(this.insertButton);
      buttonPanel.add(this.deleteButton);
      form.addComponent(buttonPanel, (new GridConstraints()).withGridWidth(2).withAnchor(10));
      this.centerPanel.add(form);
      this.pack();
      this.centerOnShow = true;
   }

   public final Map getDataMap() {
      return ServiceLocator.getDatabase().getFood().getItemMap();
   }

   public final List getSelectedItems() {
      return this.menuCopy.ingredients;
   }

   public final void onOK2() {
      // Stops an active cell edit first, so a value still being typed in the table is committed
      // before saving.
      if(this.itemTable.table.isEditing()) {
         this.itemTable.table.getCellEditor().stopCellEditing();
      }

      this.menuCopy.name = this.nameField.getText().trim();
      // The name is trimmed before the length test, so '  ab  ' fails while 'abc' passes.
      if(this.menuCopy.name.length() < 3) {
         ChartUtils.showMessage(this, "Name Error", "FoodMenu name must be longer than 2 characters");
         this.nameField.requestFocus();
      } else {
         // a new menu or a renamed one must not take a name that is already stored
         if((this.menuCopy.id == -998 || !this.menuCopy.name.equals(this.originalMenu.name)) && this.menuDatabase.existsByName(this.menuCopy.name)) {
            ChartUtils.showMessage(this, "Already Exists", "Menu \'" + this.nameField.getText() + "\' already exists in database");
            this.nameField.requestFocus();
         } else {
            // An unchanged menu skips the store and the notification but still finishes through
            // super.onOK2.
            if(!this.menuCopy.equals(this.originalMenu)) {
               if(this.menuCopy.id == -998) {
                  this.menuDatabase.add(this.menuCopy);
                  // The id is read after add returns, so listeners see whatever id the store left
                  // on the copy.
                  ServiceLocator.getListenerRegistry().notifyListeners(new WrappedValue(this, this.menuCopy.id));
               } else {
                  this.menuDatabase.update(this.menuCopy);
                  ServiceLocator.getListenerRegistry().notifyListeners(new WrappedValue(this, this.menuCopy.id));
               }

               // Copies the saved state into the caller's menu so it matches what was stored.
               this.originalMenu.copyFrom(this.menuCopy);
            }

            super.onOK2();
         }
      }
   }

   public final void applyItems(List items, boolean state) {
   }

   public final void deleteItems(List items) {
   }

   /**
    * Replaces the entry at index rather than shifting later ones, then redraws.
    */
   public final void insertItem(int index, FoodEntry entry) {
      this.menuCopy.ingredients.set(index, entry);
      this.itemTable.rebuild(true);
   }

   public final List getAllItems() {
      return IngredientEditor.getAllItems();
   }

   /**
    * Builds a fresh popup on each call from the table's named actions.
    */
   public final JPopupMenu getPopupMenu() {
      JPopupMenu menu;
      (menu = new JPopupMenu()).add(this.itemTable.getActionMap().get("Cut"));
      menu.add(this.itemTable.getActionMap().get("Copy"));
      menu.add(this.itemTable.getActionMap().get("Paste"));
      menu.addSeparator();
      menu.add(this.itemTable.getActionMap().get("Insert"));
      menu.add(this.itemTable.getActionMap().get("Delete"));
      menu.addSeparator();
      Action expandAction = this.itemTable.getActionMap().get("ExpandIngredients");
      menu.add(expandAction);
      return menu;
   }

   public final void refresh() {
   }

   /**
    * Removal runs before insertion, so positions in added refer to the list after the removed
    * entries are gone; each step rebuilds the table.
    */
   public final void replaceItems(List removed, List added) {
      this.removeItems(removed);
      this.setItems(added);
   }

   public final void setItems(List positions) {
      List ingredients = this.menuCopy.ingredients;

      FoodEntry entry;
      // Walks from last to first, so positions refer to the list before any of these inserts:
      // adding x at 1 and y at 3 into a,b,c first gives a,b,c,y and then a,x,b,c,y.
      for(int i = positions.size() - 1; i >= 0; --i) {
         FoodPosition position = (FoodPosition)positions.get(i);
         entry = position.foodLine;
         entry.uniqueId = this.nextIndex++;
         int index = position.position;
         ingredients.add(index, entry);
         entry.applyNutrients();
      }

      this.itemTable.rebuild(true);
   }

   public final void removeItems(List positions) {
      // Going from last to first keeps earlier indices valid when positions ascend: removing 1 and
      // 3 from a,b,c,d drops d and then b.
      for(int i = positions.size() - 1; i >= 0; --i) {
         FoodPosition position = (FoodPosition)positions.get(i);
         int index = position.position;
         this.menuCopy.ingredients.remove(index);
      }

      this.itemTable.rebuild(true);
   }
}
