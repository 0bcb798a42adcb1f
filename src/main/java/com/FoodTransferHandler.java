/*
 * Turns the selected nodes of a food tree into a transferable list of food lines and passes
 * dropped food lines to an importer. Ingredient nodes give a new FoodEntry built from their line,
 * and food nodes give a line that carries only the food's id and name. When neither kind is
 * selected, the first selected node decides: a category node gives its meal's lines and a day node
 * its child lines. The acceptedFlavors list is set here only when acceptDrops is true.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Drags the foods selected in a food tree; when acceptDrops is set, food lines dropped from the
 * log go to the importer.
 */
public final class FoodTransferHandler extends FlavorTransferHandler {

   public JTree tree;
   public ItemsListener2 importer;

   /**
    * When acceptDrops is false, acceptedFlavors is left as the superclass set it.
    */
   public FoodTransferHandler(JTree tree, ItemsListener2 importer, boolean acceptDrops) {
      this.tree = tree;
      this.importer = importer;
      if (acceptDrops) {
         this.acceptedFlavors = new DataFlavor[] { ItemTransferable.foodListAltFlavor };
      }
   }

   public final boolean importData(JComponent c, Transferable t) {
      try {
         // A flavor or I/O failure is printed and swallowed, and the importer then receives
         // nothing.
         List<FoodEntry> foodLines = (List<FoodEntry>)t.getTransferData(ItemTransferable.foodListFlavor);
         importer.acceptItems(foodLines);
      } catch (UnsupportedFlavorException ufe) {
         ufe.printStackTrace();
      } catch (IOException ioe) {
         ioe.printStackTrace();
      }
      // the dropped lines stay in the log
      return false;
   }

   public final Transferable createTransferable(JComponent c) {
      List<FoodEntry> foodLines = new ArrayList<FoodEntry>();
      TreePath[] selectionPaths = tree.getSelectionPaths();
      // With nothing selected, no transferable is made, so Swing starts no drag.
      if (selectionPaths == null) {
         return null;
      }
      for (TreePath path : selectionPaths) {
         Object node = path.getLastPathComponent();
         if (node instanceof FoodItemNode) {
            foodLines.add(new FoodEntry(((FoodItemNode)node).ingredient));
         } else if (node instanceof DataTreeNode) {
            Food2 food = ((DataTreeNode)node).data;
            FoodEntry e = new FoodEntry();
            e.foodId = food.id;
            e.name = food.name;
            foodLines.add(e);
         }
      }
      // The fallback reads only getSelectionPath(), the first selected path, so other selected
      // category or day nodes are ignored.
      if (foodLines.size() == 0) {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
         if (node instanceof CategoryTreeNode) {
            Recipe menu = ServiceLocator.getDatabase().getFoodMenu().loadMeal(((CategoryTreeNode)node).getCategoryId());
            // A category whose meal does not load leaves the list empty, and it is still sent
            // under foodListFlavor.
            if (menu != null) {
               for (FoodEntry foodLine : (List<FoodEntry>)menu.ingredients) {
                  foodLines.add(new FoodEntry(foodLine));
               }
            }
         } else if (node instanceof DayNode) {
            for (int i = 0; i < node.getChildCount(); i++) {
               Object child = node.getChildAt(i);
               if (child instanceof FoodItemNode) {
                  foodLines.add(new FoodEntry(((FoodItemNode)child).ingredient));
               }
            }
            // A day goes out under its own flavor so a receiver can tell a whole day from loose
            // lines; an empty day still yields a transferable.
            return new ItemTransferable(foodLines, ItemTransferable.dayFoodListFlavor);
         }
      }
      // Any other node with nothing collected yields an empty list.
      return new ItemTransferable(foodLines, ItemTransferable.foodListFlavor);
   }
}
