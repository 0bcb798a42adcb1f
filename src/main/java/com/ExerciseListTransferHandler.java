package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * This class handles importing and exporting exercise lines to and from an exercise panel.
 * It uses ExerciseListTransferable to create the transferable data
 *
 */
public final class ExerciseListTransferHandler extends TransferHandler {

    private final ExerciseTablePanel foodSource;
    private boolean exporting;

    public ExerciseListTransferHandler(final ExerciseTablePanel foodSource) {
        super();
        this.foodSource = foodSource;
    }

    /**
     * Determines whether the data flavor attached to the Transferable object is supported,
     * ie, exercises or whole day exercises
     */
    @Override
    public final boolean canImport(final JComponent c, final DataFlavor[] flavors) {
        // Flavors are compared by identity, so only the shared constants in
        // ExerciseListTransferable are recognised; an equal flavor built elsewhere is refused.
        boolean result = false;
        for (final DataFlavor type : flavors) {
            if (type == ExerciseListTransferable.exerciseFlavor
                    || type == ExerciseListTransferable.exerciseListFlavor
                    || type == ExerciseListTransferable.dayExerciseFlavor) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Call back method that removes exported/dragged entries
     */
    @Override
    public final void exportDone(final JComponent source, final Transferable data,
            final int action) {
        super.exportDone(source, data, action);
        // Only a MOVE removes the dragged entries from the source; a COPY leaves them in place.
        if (action == MOVE) {
            foodSource.removeExportedEntries();
        }
    }

    /**
     * Creates a Transferable data containing all the exercises of the day
     * or selected exercises.
     */
    @Override
    public final Transferable createTransferable(final JComponent c) {
        Transferable trans;
        // When exporting is set, the whole day's lines are sent with the day flavor; otherwise
        // only the current selection is sent.
        if (exporting) {
            final List dayLines = foodSource.getDayExerciseLines();
            trans = new ExerciseListTransferable(dayLines,
                    ExerciseListTransferable.dayExerciseFlavor);
        }
        else {
            final List entries = foodSource.getSelectedEntries();
            final List repLines = new ArrayList();
            // Each selected entry is unwrapped to its exercise line, keeping selection order; an
            // empty selection sends an empty list.
            for (final Iterator iterator = entries.iterator(); iterator.hasNext();) {
                final ExerciseEntry fl = (ExerciseEntry)iterator.next();
                repLines.add(fl.exerciseLine);
            }
            trans = new ExerciseListTransferable(repLines,
                    ExerciseListTransferable.exerciseListFlavor);
        }
        return trans;
    }

    /**
     * Call back method that determines the type of export, ie, MOVE, COPY or COPY_OR_MOVE
     * we only allow copy or move.
     */
    @Override
    public final int getSourceActions(final JComponent c) {
        // The drop target picks copy or move from these two.
        return COPY_OR_MOVE;
    }

    /**
     * Imports data dropped onto the component.
     */
    @Override
    public final boolean importData(final JComponent comp, final Transferable data) {
        boolean result = false;
        try {
            // Individual exercises are checked first, so a transferable offering both flavors is
            // added as individual exercises.
            if (data.isDataFlavorSupported(ExerciseListTransferable.exerciseFlavor)) {
                // dropping individual exercises
                final List list = (List)data.getTransferData(ExerciseListTransferable.exerciseFlavor);
                foodSource.addEntries(list);
            }
            else if (data.isDataFlavorSupported(ExerciseListTransferable.dayExerciseFlavor)) {
                // dropping whole day exercises
                final List list = (List)data.getTransferData(ExerciseListTransferable.dayExerciseFlavor);
                foodSource.addEntries(list);
            }
            result = true;
        }
        catch (final UnsupportedFlavorException e) {
            // Do nothing
        }
        catch (final IOException e) {
            // Do nothing
        }
        // Stays false when a flavor or I/O error is thrown, so the drop is reported as failed.
        return result;
    }

}
