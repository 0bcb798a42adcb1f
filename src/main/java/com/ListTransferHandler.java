package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/** Encapsulates clipboard and drag-and-drop transfer for the IngredientEditor
 *  class. Used to copy/move rows of the IngredientEditor from one list of
 *  objects to another list of objects.
 * 
 *  Only supports copy and move operations.
 */
public final class ListTransferHandler extends TransferHandler {
    private final IngredientEditor model;

    /**
     * true exports day items under dayFoodListFlavor; false exports the food lines of the items.
     */
    public boolean useAltList;

    public ListTransferHandler(IngredientEditor table) {
        this.model = table;
    }

    /* (non-Javadoc)
     @see javax.swing.TransferHandler#canImport(javax.swing.JComponent, java.awt.datatransfer.DataFlavor[])
     */
    public final boolean canImport(JComponent c, DataFlavor[] flavors) {
        boolean result = false;

        for (DataFlavor flavor : flavors) {
            // Flavors are compared by identity, so only these exact flavor instances are accepted.
            if (flavor == ItemTransferable.foodListFlavor
                    || flavor == ItemTransferable.dayFoodListFlavor) {
                result = true;
            }
        }
        return result;
    }

    /* (non-Javadoc)
     @see javax.swing.TransferHandler#exportDone(javax.swing.JComponent, java.awt.datatransfer.Transferable, int)
     */
    public final void exportDone(JComponent c, Transferable t, int action) {
        super.exportDone(c, t, action);

        // Source rows are cleared only after a move; a copy leaves them in place.
        if (action == TransferHandler.MOVE) {
            model.clearAfterMove();
        }
    }

    /* (non-Javadoc)
     @see javax.swing.TransferHandler#createTransferable(javax.swing.JComponent)
     */
    public final Transferable createTransferable(JComponent c) {
        ItemTransferable result;

        if (useAltList) {
            List items = model.getDayItems();
            result = new ItemTransferable(items,
                    ItemTransferable.dayFoodListFlavor);
        } else {
            List items = model.getFoodItems();
            List foodLines = new ArrayList();

            // Only the foodLine of each ItemTransfer is exported, under foodListAltFlavor.
            for (FoodPosition item : (List<FoodPosition>) items) {
                foodLines.add(item.foodLine);
            }

            result = new ItemTransferable(foodLines,
                    ItemTransferable.foodListAltFlavor);
        }
        return result;
    }

    /* (non-Javadoc)
     @see javax.swing.TransferHandler#getSourceActions(javax.swing.JComponent)
     */
    public final int getSourceActions(JComponent c) {
        return TransferHandler.COPY_OR_MOVE;
    }

    /* (non-Javadoc)
     @see javax.swing.TransferHandler#importData(javax.swing.JComponent, java.awt.datatransfer.Transferable)
     */
    public final boolean importData(JComponent c, Transferable t) {
        boolean result = false;
        List contents;
        try {
            // foodListFlavor adds the foods at the current row, while dayFoodListFlavor adds each
            // line to its own meal. foodListFlavor is checked first.
            if (t.isDataFlavorSupported(ItemTransferable.foodListFlavor)) {
                contents = (List) t.getTransferData(ItemTransferable.foodListFlavor);
                model.addItems(contents);
            } else if (t
                    .isDataFlavorSupported(ItemTransferable.dayFoodListFlavor)) {
                contents = (List) t
                        .getTransferData(ItemTransferable.dayFoodListFlavor);
                model.addDayFoods(contents);
            }
            result = true;
        } catch (UnsupportedFlavorException ufe) {
        } catch (IOException ioe) {
        }
        return result;
    }
}
