/*
 * Makes the search result list a drag source only. Nothing can be dropped on it, a drag carries
 * the panel's selected items as FoodEntry objects in the food list flavor, and a copy is offered
 * only when that selection is non-empty.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;

public final class SearchTransferHandler extends ListDragHandler {
   public final SearchPanel panel;

   public SearchTransferHandler(SearchPanel panel, JList list) {
      super(list);
      this.panel = panel;
   }

   public final boolean canImport(JComponent component, DataFlavor[] flavors) {
      return false;
   }

   public final Transferable createTransferable(JComponent component) {
      List items = this.panel.getSelectedItems();
      return new ItemTransferable(items, ItemTransferable.foodListFlavor);
   }

   public final int getSourceActions(JComponent component) {
      // 1 is TransferHandler.COPY and 0 is NONE.
      return (this.panel.getSelectedItems()).size() == 0?0:1;
   }
}
