/*
 * Drag source for a JList of SortableItem values that exports the selected items as new exercise
 * entries. It declares the exercise-list flavor as the one it accepts.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A transfer handler for JList where only the selected items are dragged to the target
 * components
 */
public class SelectedItemsTransferHandler extends FlavorTransferHandler {

    public JList list;

    public SelectedItemsTransferHandler(final JList list) {
        this.list = list;
        acceptedFlavors = new DataFlavor[] { ExerciseListTransferable.exerciseListFlavor };
    }

    @Override
    public Transferable createTransferable(final JComponent c) {
        // Each new ExerciseEntry2 carries only the item's serial number as exercise id, plus its
        // name. The exported flavor is exerciseFlavor, not the accepted exerciseListFlavor.
        final Object[] selection = list.getSelectedValues();
        final List lines = new ArrayList();
        for (int i = 0; i < selection.length; i++) {
            final SortableItem item = (SortableItem)selection[i];
            final ExerciseEntry2 fl = new ExerciseEntry2();
            fl.exerciseId = item.serialNumber;
            fl.name = item.name;
            lines.add(fl);
        }
        return new ExerciseListTransferable(lines, ExerciseListTransferable.exerciseFlavor);
    }
}
